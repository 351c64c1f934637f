/*
 * Shows the special-customer orders for the recycle center stored in the user_info preferences,
 * lets the user open an order for editing or create a new one, and reloads the list through a
 * pull-to-refresh layout. initVarianles reads the recycle center before initViews builds the
 * request body from it, so these two hooks must run in that order. Pulling down calls requestOrder
 * and pulling up calls loadMoreOrder. Both post account JSON to the same service and parse the
 * reply with JsonArrayService into the shared list field, which item clicks also read. An empty
 * refresh result hides the list and shows the no-data text.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.SpecailOrderReviewAdapter;
import com.velrovik.entity.SpecialStorageVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 特殊客户订单入口
 */
public class SpecailOrderEntry extends BaseActivity{

    /**
     * Holds the activity itself, so the anonymous listeners and callbacks can build intents,
     * adapters and toasts.
     */
    private Context context;
    private ListView incomplete_list;
    private String recyclecenter;
    private SpecailOrderReviewAdapter mAdapter;
    /**
     * Request body built once in initViews and reused by every pull-down refresh; it is null until
     * initViews has run.
     */
    private JSONObject jsonObject;
    private TextView none_data;

    private SharedPreferences user_info;

    /**
     * Replaced on each successful refresh and refilled in place on load more; item clicks index
     * into it, so it must hold the same rows the adapter shows.
     */
    private List<SpecialStorageVO> list;//页面列表数据

    @Override
    protected void initVarianles() {
        context = this;
        user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        // Empty string when no recycle center has been stored; the value is passed unchanged to
        // getUserAccount.
        recyclecenter = user_info.getString("recyclecenter", "");
    }

    private PullToRefreshLayout refreshableView;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_storage_page);
        TextView content_title = (TextView)findViewById(R.id.content_title);
        content_title.setText("特殊客户订单");

        incomplete_list = (ListView)findViewById(R.id.incomleteson_list);
        refreshableView = (PullToRefreshLayout)findViewById(R.id.refreshable_view);
        none_data = (TextView)findViewById(R.id.none_data);

        //前配置下拉刷新和上拉加载
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                //下拉刷新
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                //上拉加载
                JSONObject jobjDate;
                // Paging guard: fewer than 10 rows, or a count that is not a whole multiple of 10,
                // counts as the last page, so the spinner closes with no request. For example 8 or
                // 15 rows stop here, while 20 rows go on to load more.
                if (list != null)
                {
                    int size = list.size();
                    if (size < 10)
                    {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    } else  if ((size % 10) != 0)
                    {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    JsonObjectService jos = new JsonObjectService();
                    jobjDate = jos.getUserAccount(recyclecenter);
                }
                else
                {
                    // With no list yet there is nothing to check, so the request is always sent.
                    JsonObjectService jos = new JsonObjectService();
                    jobjDate = jos.getUserAccount(recyclecenter);
                }
                loadMoreOrder(jobjDate);
            }
        });

        // Set after the refresh listener is installed; onRefresh reads this field when it runs.
        JsonObjectService jos = new JsonObjectService();
        jsonObject = jos.getUserAccount(recyclecenter);

        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position indexes the list field directly, which relies on the adapter having
                // been given that same list.
                bundle.putSerializable("order",list.get(position));
                intent.putExtras(bundle);
                intent.setClass(context,SpecailOrderUpdateActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.out_storage_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新增特殊订单
                startActivity(new Intent(context,SpecailOrderCreateActivity.class));
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /*获取特殊客户订单列表*/
    private void requestOrder(JSONObject jsonObject) {
        // Only the URL constructor can throw MalformedURLException; the trace is printed and no
        // request is sent.
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recyclecenter.example/userservice/service/INWH0010"), jsonObject,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("Tag", "用户订单列表：" + result);
                            // The refresh spinner closes before parsing, so it stops even when the
                            // reply cannot be parsed.
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }

                            // A null result counts as a parse failure and only shows a toast. An
                            // empty list is a valid answer that switches to the no-data view.
                            List<SpecialStorageVO> parsed = JsonArrayService.getSpecailOrderList(result);
                            if (parsed != null) {
                                list = parsed;
                                if (list.size() > 0) {
                                    // A new adapter is built on each refresh rather than updating
                                    // the old one, so the list view shows exactly the new rows.
                                    mAdapter = new SpecailOrderReviewAdapter(context, "");
                                    mAdapter.setItems(list);
                                    incomplete_list.setAdapter(mAdapter);
                                    none_data.setVisibility(View.GONE);
                                    refreshableView.setVisibility(View.VISIBLE);
                                } else {
                                    // The whole refresh layout is hidden, not only the list, so
                                    // only the no-data text is visible.
                                    none_data.setVisibility(View.VISIBLE);
                                    refreshableView.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(context, "解析数据失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String message) {
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }
                            // Util.checkResult turns the code and message into display text; an
                            // empty result means no toast is shown.
                            String reStr = Util.checkResult(errorCode, message);
                            if (!"".equals(reStr)) {
                                Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

   /*加载更多特殊客户订单*/
    private void loadMoreOrder(JSONObject jsonObject){
        try {
            PacHttpClient.invokeRequest(this,
                new URL("http://www.recyclecenter.example/userservice/service/INWH0010"), jsonObject,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The load-more spinner closes before parsing, so it stops on every reply,
                        // including one that cannot be parsed.
                        if (refreshableView != null) {
                            refreshableView.loadmoreFinish(0);
                        }
                        List<SpecialStorageVO> pList = JsonArrayService.getSpecailOrderList(result);
                        // A reply that cannot be parsed leaves the current list and adapter as
                        // they are.
                        if (pList == null) {
                            return;
                        }
                        if (list == null) {
                            list = pList;
                        } else {
                            // The existing list object is kept and its contents are replaced by
                            // the reply's rows, so references to it stay valid.
                            list.clear();
                            list.addAll(pList);
                        }
                        mAdapter = new SpecailOrderReviewAdapter(context,"");
                        mAdapter.setItems(list);
                        incomplete_list.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFail(String errorCode, String message) {
                        if (refreshableView != null) {
                            refreshableView.loadmoreFinish(0);
                        }
                        String reStr = Util.checkResult(errorCode, message);
                        if (!"".equals(reStr)) {
                            Toast.makeText(context, reStr,Toast.LENGTH_SHORT).show();
                        }
                    }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, including on return from the create and update screens.
        // refreshableView is assigned in initViews, which must have run before this.
        refreshableView.autoRefresh();
    }
}
