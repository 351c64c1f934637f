/*
 * Shows the approval list of driver dispatch tasks for the user's recycle center, with
 * pull-to-refresh and load-more. The user id and recycle center are read from the "user_info"
 * preferences and turned into one request body, which each refresh posts to the DRIVER0040
 * service. onStart calls autoRefresh, which fires onRefresh and so requestOrder. Load-more goes
 * through loadMoreOrder, which handles its response the same way: the parsed result becomes the
 * list field, and a new adapter is built from it. Tapping a row sends that list element to
 * CreatDriverTaskActivity as a Serializable extra.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.CreatDriverTaskApprovalAdapter;
import com.velrovik.entity.DriverOrderApprovalResultVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/*
 * 出车任务审批
 */
public class CreatDriverTaskApproval extends BaseActivity {

    private Context context;
    private SharedPreferences user_info;
    private String userid;
    private String recyclecenter;
    private PullToRefreshLayout refreshableView;
    private ListView incomplete_list;
    /**
     * Latest parsed response. It stays null until the first successful parse, and row clicks index
     * into it, so it must hold the same items the current adapter shows.
     */
    private List<DriverOrderApprovalResultVO> list;
    private TextView none_data;
    private JSONObject jsonObject;

    @Override
    protected void initVarianles() {
        context = this;
        user_info = context.getSharedPreferences("user_info", MODE_PRIVATE);
        // Missing preference keys fall back to the empty string, so the request is still built and
        // sent without a user or center.
        userid = user_info.getString("userid", "");
        recyclecenter = user_info.getString("recyclecenter", "");

        // Built once here and reused by every pull-to-refresh, so refreshes always send the userid
        // and recyclecenter read above.
        jsonObject = new JsonObjectService().getCreatApproalv(userid,recyclecenter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_order);

        refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
        incomplete_list = (ListView) findViewById(R.id.comleted_list);
        none_data = (TextView) findViewById(R.id.none_data);

        TextView title = (TextView) findViewById(R.id.content_title);
        title.setText("出车审批列表");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                JSONObject jsonObject;
                // Load-more continues only when the current size is a nonzero multiple of 10. For
                // example, 20 requests more, while 7 (below 10) or 15 (not divisible by 10) just
                // end the load-more gesture; 0 also stops because it is below 10.
                if (list != null) {
                    int size = list.size();
                    if (size < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    } else if (size % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    jsonObject = new JsonObjectService().getCreatApproalv(userid,recyclecenter);
                } else {
                    // Before any data has arrived, load-more still sends a request built from the
                    // same user and center.
                    jsonObject = new JsonObjectService().getCreatApproalv(userid,recyclecenter);
                }
                loadMoreOrder(jsonObject);
            }
        });

        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intnet = new Intent();
                // The element is cast to Serializable for the extra, so the list's element type
                // must implement it or this line throws.
                intnet.putExtra("incomplete", (Serializable) list.get(position));
                intnet.setClass(context, CreatDriverTaskActivity.class);
                startActivity(intnet);
            }
        });
    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the detail screen reloads the list.
        refreshableView.autoRefresh();
    }

    /**
     * 加载数据
     */
    private void requestOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/DRIVER0040"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String result) {
                    if (refreshableView != null) {
                        // The refresh indicator is finished before parsing, so it stops even when
                        // the body cannot be parsed.
                        refreshableView.refreshFinish(0);
                    }
                    List<DriverOrderApprovalResultVO> parsed = JsonArrayService.driverTaskOrder(result);
                    Log.e("Tag","数据："+result);
                    // A null result means the body could not be parsed. The old list and adapter
                    // are kept, and only a toast is shown.
                    if (parsed != null) {
                        list = parsed;
                        if (list.size() > 0) {
                            CreatDriverTaskApprovalAdapter adapter = new CreatDriverTaskApprovalAdapter(context,"CreatDriverTaskApproval");
                            adapter.addItems(list);
                            incomplete_list.setAdapter(adapter);

                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(context, "解析数据错误");
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // checkResult turns the code and message into display text. An empty string
                    // means nothing is shown.
                    String errorMsg = Util.checkResult(code, message);
                    if (!"".equals(errorMsg)) {
                        Util.MyToast(context, errorMsg);
                    }
                }
            });
        } catch (MalformedURLException e) {
            // A malformed URL is only printed, so no callback runs for this request.
            e.printStackTrace();
        }
    }

    /**
     * 加载数据
     */
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/DRIVER0040"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String result) {
                    if (refreshableView != null) {
                        // The load-more indicator, not the refresh one, is finished here, in both
                        // success and failure.
                        refreshableView.loadmoreFinish(0);
                    }
                    List<DriverOrderApprovalResultVO> parsed = JsonArrayService.driverTaskOrder(result);
                    Log.e("Tag","数据："+result);
                    if (parsed != null) {
                        // The parsed result replaces the list and adapter rather than being
                        // appended, so the list shows only what this response returned.
                        list = parsed;
                        if (list.size() > 0) {
                            CreatDriverTaskApprovalAdapter adapter = new CreatDriverTaskApprovalAdapter(context,"CreatDriverTaskApproval");
                            adapter.addItems(list);
                            incomplete_list.setAdapter(adapter);

                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(context, "解析数据错误");
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    if (refreshableView != null) {
                        // The load-more indicator is finished on failure as well, so the gesture
                        // never stays pending after a failed request.
                        refreshableView.loadmoreFinish(0);
                    }
                    String errorMsg = Util.checkResult(code, message);
                    if (!"".equals(errorMsg)) {
                        Util.MyToast(context, errorMsg);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
