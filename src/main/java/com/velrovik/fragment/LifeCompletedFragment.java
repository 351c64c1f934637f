/*
 * Shows the recycle center's orders fetched with status code "03" in a pull-to-refresh list, ten
 * per page, and opens an order's detail screen when a row is tapped. initView wires the views,
 * reads the recycle center from the "user_info" preferences, builds the first-page request and
 * initialises PacHttpClient, and onStart then calls autoRefresh on the layout. Pull-down runs
 * requestOrder, which replaces the shared list, and pull-up runs loadMoreOrder, which appends to
 * it. Both post to the same OD0037 endpoint and, on success, build a new adapter over the grouped
 * list.
 */
package com.velrovik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.OrderDetailActivity;
import com.velrovik.adapter.UserOrderAdapter;
import com.velrovik.entity.Incomplete;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LifeCompletedFragment extends BaseFragment {

    private SharedPreferences user_info;
    private PullToRefreshLayout refreshableView;
    private ListView comleted_list;
    /**
     * First-page request (page "0"), built once in initView and reused by every pull-down refresh.
     */
    private JSONObject jsonObject;
    /**
     * Orders loaded so far: null until a response parses, replaced whole by refresh and extended
     * by load more. Row clicks index into it by position.
     */
    private ArrayList<Incomplete> list;
    private UserOrderAdapter mUserOrderAdapter;
    private TextView none_data;
    /**
     * Recycle center read from preferences, an empty string when the key is absent, and sent as-is
     * in every request.
     */
    private String recyclecenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_comleted, container, false);
        comleted_list = (ListView) view.findViewById(R.id.comleted_list);
        none_data = (TextView) view.findViewById(R.id.none_data);
        refreshableView = (PullToRefreshLayout) view.findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Always asks for the first page again, so a refresh drops any pages that pull-up
                // added.
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // This local hides the field, so building the next-page request never changes the
                // first-page request that refresh reuses.
                JSONObject jsonObject;
                if (list != null) {
                    int count = list.size();
                    // Fewer than ten orders means the first page was not full, so no more pages
                    // exist and the spinner is closed without a request.
                    if (count < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    // A count that is not a multiple of ten means the last page came back short:
                    // 25 orders stops here, while 20 goes on.
                    if (count % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    // The next page index is the number of full pages held, so 20 orders gives
                    // page "2".
                    count = count / 10;
                    jsonObject = new JsonObjectService().LifeCompletePageService("03", count + "", recyclecenter);
                } else {
                    jsonObject = new JsonObjectService().LifeCompletePageService("03", "0", recyclecenter);
                }
                loadMoreOrder(jsonObject);
            }
        });
        user_info = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        recyclecenter = user_info.getString("recyclecenter", "");
        jsonObject = new JsonObjectService().LifeCompletePageService("03", "0", recyclecenter);
        // PacHttpClient is initialised here, before onStart calls autoRefresh, with a config built
        // from the host activity.
        PacHttpClientConfig config = new PacHttpClientConfig(mActivity);
        PacHttpClient.init(config);
        comleted_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast needs Incomplete to be Serializable, and the whole order is passed as
                // one extra along with flag "02".
                bundle.putSerializable("Incomplete", (Serializable) list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("flag", "02");
                intent.setClass(mActivity, OrderDetailActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen calls autoRefresh again, not only on
        // first display.
        refreshableView.autoRefresh();
    }

    private void requestOrder(JSONObject object) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-service.example/userservice/service/OD0037"), object, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // The spinner is closed before parsing, so it stops whether parsing succeeds
                    // or not.
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    ArrayList<Incomplete> parsed = JsonArrayService.incompleteson(result);
                    // A null parse keeps the previous list and adapter and only shows a
                    // parse-failure toast.
                    if (parsed != null) {
                        list = parsed;
                        // An empty result hides the whole pull layout and shows the none_data text
                        // instead.
                        if (list.size() > 0) {
                            mUserOrderAdapter = new UserOrderAdapter(mActivity, "LifeCompletedFragment");
                            // The adapter gets the grouped form from Util.toGroup, not the flat
                            // list.
                            mUserOrderAdapter.setItems(Util.toGroup(list));
                            comleted_list.setAdapter(mUserOrderAdapter);
                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(mActivity, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // Util.checkResult turns the error into a message, and an empty string means
                    // no toast is shown.
                    String check = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(check)) {
                        Util.MyToast(mActivity, check);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void loadMoreOrder(JSONObject object) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-service.example/userservice/service/OD0037"), object, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (refreshableView != null) {
                        // Closes the pull-up spinner before parsing, on success and on parse
                        // failure alike.
                        refreshableView.loadmoreFinish(0);
                    }
                    List<Incomplete> addList = JsonArrayService.incompleteson(result);
                    if (addList == null) {
                        Util.MyToast(mActivity, "解析数据失败");
                        return;
                    }
                    // The list can still be null if no refresh has succeeded yet.
                    if (list == null) {
                        list = new ArrayList<Incomplete>();
                    }
                    list.addAll(addList);
                    // A fresh adapter is built over the whole regrouped list instead of updating
                    // the existing one.
                    mUserOrderAdapter = new UserOrderAdapter(mActivity, "LifeCompletedFragment");
                    mUserOrderAdapter.setItems(Util.toGroup(list));
                    comleted_list.setAdapter(mUserOrderAdapter);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    String check = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(check)) {
                        Util.MyToast(mActivity, check);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
