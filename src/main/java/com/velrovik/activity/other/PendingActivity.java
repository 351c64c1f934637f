/*
 * Shows the signed-in user's pushed messages whose status is "C" in a pull-to-refresh list.
 * loadData registers the refresh listener, onResume asks the layout to refresh, and each refresh
 * or load-more calls requestOrderRunnable, which fetches the whole message list for the stored
 * user id, filters it and rebuilds the adapter. Tapping an item opens a hint dialog chosen by the
 * item's message type. The item click handler indexes into clist, so it depends on the adapter
 * being built from that same list.
 */
package com.velrovik.activity.other;

import android.content.Context;
import android.content.DialogInterface;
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
import com.velrovik.Util.Customdialog;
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

public class PendingActivity extends BaseActivity
{
    private ListView incomplete_list;
    private TextView none_data;
    private PullToRefreshLayout refreshableView;

    /**
     * Last parsed response, before filtering.
     */
    private List<JpushMsgVO> list;
    /**
     * Filtered items in adapter order; position in the list view maps directly to an index here.
     */
    private List<JpushMsgVO> clist;
    private Context context;

    private SharedPreferences user_info;
    private String userid;

    @Override
    protected void initVarianles()
    {
        user_info = getSharedPreferences("user_info", 0);
        // Empty when nobody has signed in; the request is still sent with that value.
        userid = user_info.getString("userid", "");
        context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_send_order);
        ((TextView) findViewById(R.id.content_title)).setText("待处理");
        incomplete_list = (ListView) findViewById(R.id.comleted_list);
        refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
        none_data = (TextView) findViewById(R.id.none_data);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                itemdialog(clist.get(position));
            }
        });
    }

    private void itemdialog(JpushMsgVO incomplete)
    {
        // Only types "04" and "05" show a dialog; a tap on any other type does nothing.
        if (incomplete.getMsgtype().equals("04"))
        {
            new Customdialog(context)
                    .new Builder(context).setTitle("提示")
                    .setMessage("请在“出车任务审批”中处理该消息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }, true).create().show();
        }
        else if(incomplete.getMsgtype().equals("05"))
        {
            new Customdialog(context)
                    .new Builder(context).setTitle("提示")
                    .setMessage("请在“入库申请审批”中处理该消息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }, true).create().show();
        }

    }

    @Override
    protected void loadData()
    {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);

        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // "01" and "02" only choose which finish call ends the spinner; both fetch the
                // same full list, so load-more does not page.
                requestOrderRunnable("01");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                requestOrderRunnable("02");
            }
        });
    }


    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every return to the screen, so the list is refetched each time rather than kept
        // from the last visit.
        refreshableView.autoRefresh();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void requestOrderRunnable(final String type)
    {
        // The same user id is sent for both refresh and load-more requests.
        JSONObject jsonObjectGetMsg = JsonObjectService.setMyMessage(userid);
        try
        {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/JPUSHMSG0001"), jsonObjectGetMsg, new RequestCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    // The spinner is stopped before parsing so it ends even when the response
                    // cannot be parsed.
                    if (type.equals("01"))
                    {
                        if (refreshableView != null)
                            refreshableView.refreshFinish(0);
                    }
                    else if (type.equals("02"))
                    {
                        if (refreshableView != null)
                            refreshableView.loadmoreFinish(0);
                    }
                    // A null result means parsing failed; that case only shows a toast and leaves
                    // the current views as they are.
                    list = JsonArrayService.getMyMessage(content);
                    Log.e("Tag", "未处理的消息：" + content);
                    if (list != null)
                    {
                        if (list.size() > 0)
                        {
                            // Rebuilt on each success, replacing the previous items instead of
                            // appending to them.
                            clist = new ArrayList<>();
                            for (JpushMsgVO jpushMsgVo : list)
                            {
                                if (jpushMsgVo.getMsgstatus().equals("C"))
                                {
                                    clist.add(jpushMsgVo);
                                }
                            }

                            if (clist.size() > 0)
                            {
                                // A new adapter is created for each response, so the list shows
                                // only the latest filtered items.
                                MsgAdapter msgAdapter = new MsgAdapter(context, "pending");
                                incomplete_list.setAdapter(msgAdapter);
                                msgAdapter.addItems(clist);
                                none_data.setVisibility(View.GONE);
                                refreshableView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // With no "C" items the refresh layout is hidden entirely and the
                                // empty-data text is shown in its place.
                                none_data.setVisibility(View.VISIBLE);
                                refreshableView.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String code, String message)
                {
                    // Failure also stops whichever spinner was running, so the layout is not left
                    // refreshing.
                    if (type.equals("01"))
                    {
                        if (refreshableView != null)
                            refreshableView.refreshFinish(0);
                    }
                    else if (type.equals("02"))
                    {
                        if (refreshableView != null)
                            refreshableView.loadmoreFinish(0);
                    }
                    // A toast appears only when Util.checkResult returns a non-empty message for
                    // this code.
                    String str1 = Util.checkResult(code, message);
                    if (!"".equals(str1))
                    {
                        Util.MyToast(context, str1);
                    }
                }
            });
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }
}
