/*
 * Shows the recycle center's vehicles awaiting a paper check as a filterable, pull-to-refresh
 * list, and opens SelfCheckPagePhotoActivity for the vehicle the user confirms. initVarianles
 * reads the user id and recycle center from the user_info preferences. The request body, built
 * from the filter text and the recycle center, is kept in the shared jsonObject field: each text
 * edit replaces it and each pull-to-refresh resends it. requestOrder and loadMoreOrder post to the
 * same service, and each successful response replaces list and the adapter, showing either the
 * rows or the no-data text. The item click reads from list, so it indexes whatever the last
 * successful response held.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.AwaitPageCarAdapter;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 待验纸车辆列表页面
 */

public class SelfCheckPageActivity extends BaseActivity {
    private Context context;                          // 上下文context
    private SharedPreferences user_info;              // 获取sharedPreference实例对象
    /**
     * Both are null until initVarianles runs, and are empty strings when the preferences lack the
     * keys.
     */
    private String userid, recyclecenter;             // 用户id, 回收中心

    private PullToRefreshLayout refreshableView;      // 下拉刷新布局

    /**
     * Request body for the current filter; it is rebuilt on every text change and resent on every
     * pull-to-refresh.
     */
    private JSONObject jsonObject;
    /**
     * Replaced, never appended to, by every successful response; it is null until the first one,
     * and onLoadMore treats null as a reason to request.
     */
    private List<OrderCheckPaperVO> list;               // 待验纸车辆数据
    private ListView incomplete_list;                   // 待验纸车辆列表
    private TextView none_data;                         // 没找到数据提示
    private EditText select;                            // 关键字筛选
    private AwaitPageCarAdapter mAdapter;               // 待验纸车辆适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userid and recyclecenter are assigned only in initVarianles, so they hold stored values
        // here only if that method has already run; otherwise userid logs as null.
        Log.e("Tag", "回收员id：" + userid);

        // Builds an unfiltered request with an empty keyword, the same body that initVarianles
        // builds.
        jsonObject = new JsonObjectService().completePageService("", recyclecenter);
    }

    /**
     * 初始化一些变量
     */
    @Override
    protected void initVarianles() {
        context = this;

        // Missing keys read as empty strings, so an empty recyclecenter is sent rather than null.
        user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userid = user_info.getString("userid", "");                                          // 用户id

        recyclecenter = user_info.getString("recyclecenter", "");

        jsonObject = new JsonObjectService().completePageService("", recyclecenter);
    }

    /**
     * 初始化视图数据
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_pager_order);
        ((TextView) findViewById(R.id.content_title)).setText("待验纸车辆");         // 标题

        refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
        incomplete_list = (ListView) findViewById(R.id.comleted_list);
        none_data = (TextView) findViewById(R.id.none_data);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select = (EditText) findViewById(R.id.select);

        /* 关键字筛选 */
        select.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a new request. The empty branch passes the same empty
                // keyword that s would give, so the stored jsonObject always matches the current
                // text for later refreshes.
                if(s.toString().length() > 0) {
                    jsonObject = new JsonObjectService().completePageService(s.toString(), recyclecenter);
                    requestOrder(jsonObject);

                } else {
                    jsonObject = new JsonObjectService().completePageService("", recyclecenter);
                    requestOrder(jsonObject);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 下拉刷新监听
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resends the last stored request body, so a refresh keeps the current filter.
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                JSONObject jsonObject2;
                if(list != null){
                    int size = list.size();

                    // Only a whole number of pages of ten triggers another request. With 7 items
                    // or 23 items loading stops at once; with 20 items a new request is built from
                    // the current filter text.
                    if (size < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    } else {
                        if (size % 10 != 0) {
                            pullToRefreshLayout.loadmoreFinish(0);
                            return;
                        } else {
                            jsonObject2 = new JsonObjectService().completePageService(select.getText().toString(), recyclecenter);
                        }
                    }
                } else{
                    // With no successful response yet, it still requests with the current filter.
                    jsonObject2 = new JsonObjectService().completePageService(select.getText().toString(), recyclecenter);
                }

                // The result replaces list and the adapter rather than adding to them.
                loadMoreOrder(jsonObject2);
            }
        });
        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the same list handed to the adapter, so positions line up; it is final
                // so the dialog listener can read it.
                final OrderCheckPaperVO incomplete = list.get(position);        // 待验纸

                Customdialog dialog = new Customdialog(context);
                Customdialog.Builder builder = dialog.new Builder(context);
                builder.setTitle("选择车辆确认")
                        .setMessage("司机姓名：" + incomplete.getCustomername() + "\n车  牌  号：" + incomplete.getLicenseno())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // putExtra needs OrderCheckPaperVO to be Serializable or
                                // Parcelable; the photo screen receives it under the key
                                // incomplete.
                                intent.putExtra("incomplete", incomplete);
                                intent.setClass(context, SelfCheckPagePhotoActivity.class);
                                startActivity(intent);
                            }
                        }, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * 初始化网络请求客户端
     */
    @Override
    protected void loadData() {
        // Configures the shared HTTP client with the application context, which outlives this
        // activity.
        PacHttpClientConfig pacHttpClientConfig = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(pacHttpClientConfig);
    }

    /**
     * 请求待验纸车辆列表
     */
    private void requestOrder(JSONObject jsonObject) {
        try {
            // Only the URL constructor can throw the MalformedURLException caught below; failures
            // reported by the client arrive in onFail instead.
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/OD0040"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "待验纸车辆：" + result);
                    // Stops the refresh indicator before parsing, so it ends even when parsing
                    // fails.
                    if(refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // A null result means the response could not be parsed and shows a toast. An
                    // empty list means no vehicle matches, which swaps the list for the no-data
                    // text.
                    List<OrderCheckPaperVO> parsed = JsonArrayService.incompletesonPrice(result);
                    if (null != parsed) {
                        list = parsed;
                        if (list.size() > 0) {
                            // A fresh adapter for each response drops the old rows instead of
                            // merging them.
                            mAdapter = new AwaitPageCarAdapter(context, "");
                            mAdapter.addItems(list);
                            incomplete_list.setAdapter(mAdapter);

                            none_data.setVisibility(View.GONE);
                            incomplete_list.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            incomplete_list.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String msg) {
                    if(refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // checkResult turns the error code and message into display text; an empty
                    // string means nothing is shown.
                    String fail = Util.checkResult(errorCode, msg);
                    if(!"".equals(fail)) {
                        Util.MyToast(context, fail);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多待验纸车辆
     */
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            // Same service and body format as requestOrder; the only difference is which indicator
            // it stops.
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/OD0040"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if(refreshableView != null) {
                        // Ends the load-more indicator, not the refresh one, on both success and
                        // failure.
                        refreshableView.loadmoreFinish(0);
                    }
                    List<OrderCheckPaperVO> parsed = JsonArrayService.incompletesonPrice(result);

                    if(null != parsed) {
                        list = parsed;
                        if (list.size() > 0) {
                            mAdapter = new AwaitPageCarAdapter(context, "");
                            mAdapter.addItems(list);
                            incomplete_list.setAdapter(mAdapter);

                            none_data.setVisibility(View.GONE);
                            incomplete_list.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            incomplete_list.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String msg) {
                    if(refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }

                    String fail = Util.checkResult(errorCode, msg);
                    if(!"".equals(fail)) {
                        Util.MyToast(context, fail);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the call in onPause so the analytics library can track how long this screen
        // is visible.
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

        // Runs on every start, including the return from SelfCheckPagePhotoActivity.
        // refreshableView is assigned in initViews and must already be set by this point.
        refreshableView.autoRefresh();
    }
}
