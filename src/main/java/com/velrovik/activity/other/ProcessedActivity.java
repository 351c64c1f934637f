/*
 * Shows the handled messages in the message center for the saved user id, fetched from a remote
 * service and reloaded by pull-to-refresh. loadData sets up PacHttpClient, registers the refresh
 * and load-more listeners, and issues a first request; onResume also starts an automatic refresh.
 * Every request goes through requestOrderRunnable. Its callback first ends the matching pull
 * gesture, then keeps the messages whose status is not "C". It then either shows them through a
 * new MsgAdapter or swaps the list for the no-data text. The "01" or "02" type only decides which
 * gesture is ended.
 */
package com.velrovik.activity.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.adapter.MsgAdapter;
import com.velrovik.entity.JpushMsgVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心的  已处理的消息
 */
public class ProcessedActivity extends BaseActivity {

    private PullToRefreshLayout refreshableView;
    /**
     * Raw messages parsed from the last successful response, before filtering.
     */
    private List<JpushMsgVO> list;
    private ListView incomplete_list;
    /**
     * Messages left after the status filter; this is the list handed to the adapter.
     */
    private List<JpushMsgVO> mylist;
    private TextView none_data;
    private Context context;
    private SharedPreferences user_info;
    /**
     * Empty string when no user id was saved; the request is still sent with it.
     */
    private String userid;

    @Override
    protected void initVarianles() {
        context=this;
        user_info = context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        userid = user_info.getString("userid","");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_order);
        incomplete_list = (ListView)findViewById(R.id.comleted_list);
        refreshableView = (PullToRefreshLayout)findViewById(R.id.refreshable_view);
        none_data=(TextView)findViewById(R.id.none_data);
        ((TextView)findViewById(R.id.content_title)).setText("已处理");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The client must be initialised before any request, because requestOrderRunnable calls
        // PacHttpClient.invokeRequest directly.
        PacHttpClientConfig build = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(build);
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestOrderRunnable("01");

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // Load-more sends the same request as refresh, and the result replaces the shown
                // rows instead of adding to them.
                requestOrderRunnable("02");

            }
        });

        // Initial fetch; the autoRefresh in onResume may fetch again right after.
        requestOrderRunnable("01");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        // Depends on the refresh listener that loadData has already registered.
        refreshableView.autoRefresh();

    }

    /**
     * Fetches the user's messages; type "01" ends a pull-down refresh and "02" ends a load-more,
     * and any other value ends neither.
     */
    private void requestOrderRunnable(final String type) {

        JSONObject jsonObjectGetMsg = JsonObjectService.setMyMessage(userid);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/JPUSHMSG0001"), jsonObjectGetMsg, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // The gesture is finished before parsing, so the indicator stops even when the
                    // data cannot be parsed.
                    if (type.equals("01")) {
                        if (refreshableView != null) {
                            refreshableView.refreshFinish(0);

                        }

                    } else if (type.equals("02")) {

                        if (refreshableView != null) {

                            refreshableView.loadmoreFinish(0);

                        }
                    }
                    list = JsonArrayService.getMyMessage(result);
                    Log.e("Tag", "未处理的消息：" + result);
                    // A null list is treated as a parse failure: a toast is shown and the current
                    // rows stay as they are.
                    if (list != null) {
                        if (list.size() > 0) {
                            mylist = new ArrayList<>();
                            for (JpushMsgVO jpushMsgVo : list) {
                                // Drops status "C"; for statuses A, C, B only the A and B messages
                                // become rows.
                                if (!jpushMsgVo.getMsgstatus().equals("C")) {
                                    mylist.add(jpushMsgVo);
                                }
                            }

                            if (mylist.size() > 0) {
                                // A fresh adapter on each response discards the previous rows
                                // entirely.
                                MsgAdapter adapter = new MsgAdapter(context, "processed");
                                incomplete_list.setAdapter(adapter);
                                adapter.addItems(mylist);
                                none_data.setVisibility(View.GONE);
                                refreshableView.setVisibility(View.VISIBLE);
                            } else {
                                // Both an empty response and a response where every message was
                                // filtered out lead to this same no-data view.
                                none_data.setVisibility(View.VISIBLE);
                                refreshableView.setVisibility(View.GONE);
                            }
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(context, "解析数据失败");
                    }

                }

                @Override
                public void onFail(String code, String failstring) {
                    if (type.equals("01")) {

                        if (refreshableView != null) {
                            refreshableView.refreshFinish(0);
                        }

                    } else if (type.equals("02")) {

                        if (refreshableView != null) {
                            refreshableView.loadmoreFinish(0);

                        }
                    }
                    // A toast appears only when checkResult returns a non-empty message for this
                    // code.
                    String resultMsg = Util.checkResult(code, failstring);
                    if (!"".equals(resultMsg)) {
                        Util.MyToast(context, resultMsg);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }
}
