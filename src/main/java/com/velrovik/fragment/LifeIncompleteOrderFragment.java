/*
 * Lists the recycle center's orders fetched with status code "05" in a pull-to-refresh list, ten
 * per page, and opens the photo screen for a tapped order. initView reads the user id and recycle
 * center from "user_info", builds the first-page request and sends it at once, and onStart then
 * also calls autoRefresh on the layout. Pull-down repeats the first-page request through
 * requestOrder and replaces the shared list. Pull-up works out the next page from the list size,
 * and loadMoreOrder appends that page. Both post to the OD0037 endpoint and set a new adapter over
 * the flat list.
 */
package com.velrovik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.ANewLivesPhotoActivity;
import com.velrovik.adapter.UserOrderAdapter;
import com.velrovik.entity.Incomplete;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class LifeIncompleteOrderFragment extends BaseFragment {
    private SharedPreferences user_info;
    private ListView incomplete_list;
    /**
     * First-page request, built once in initView and reused by each refresh.
     */
    private JSONObject jsonObject;
    private String userid;
    /**
     * Loaded orders, null until the first successful parse. Load more may take the parsed list
     * itself as this list.
     */
    private List<Incomplete> list;
    private PullToRefreshLayout refreshableView;
    /**
     * Host activity saved in initView and used for preferences, toasts and the click intent.
     */
    private Context context;
    private UserOrderAdapter mUserOrderAdapter;
    private TextView none_data;
    private String recyclecenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_order_incomleteson, container, false);
        incomplete_list = (ListView) view.findViewById(R.id.incomleteson_list);
        refreshableView = (PullToRefreshLayout) view.findViewById(R.id.refreshable_view);
        none_data = (TextView) view.findViewById(R.id.none_data);
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Always the page "0" request, so a refresh drops any pages appended by pull-up.
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // This local hides the field so the refresh request stays at page "0".
                JSONObject jsonObject;
                if (list != null) {
                    int count = list.size();
                    // Same paging rule as the completed list: stop unless the count is a positive
                    // multiple of ten. For example, 30 orders asks for page "3", while 35 stops at
                    // the next check.
                    if (count < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    if (count % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    count = count / 10;
                    jsonObject = new JsonObjectService().LifeCompletePageService("05", count + "", recyclecenter);
                } else {
                    // With no parsed list yet, load more falls back to page "0".
                    jsonObject = new JsonObjectService().LifeCompletePageService("05", "0", recyclecenter);
                }
                loadMoreOrder(jsonObject);
            }
        });
        user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userid = user_info.getString("userid", "");
        recyclecenter = user_info.getString("recyclecenter", "");
        // Logs the user id read from preferences. The requests themselves carry only
        // recyclecenter.
        Log.e("Tag", "回收员id：" + userid);
        jsonObject = new JsonObjectService().LifeCompletePageService("05", "0", recyclecenter);
        // Sends the first-page request right away while the view is created, and onStart below
        // also calls autoRefresh.
        requestOrder(jsonObject);
        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped order is passed as separate extras. Position indexes the flat list,
                // which is the same list the adapter was given.
                intent.putExtra("oid", list.get(position).getOid());
                intent.putExtra("uid", list.get(position).getUid());
                intent.putExtra("ocode", list.get(position).getOcode());
                intent.putExtra("settlement_type", list.get(position).getSettlementtype());
                intent.putExtra("ordertype", list.get(position).getOrdertype());
                intent.putExtra("mobilenum", list.get(position).getMobilenum());
                intent.setClass(context, ANewLivesPhotoActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    private void requestOrder(JSONObject object) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-service.example/userservice/service/OD0037"), object, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (refreshableView != null) {
                        // Closes the pull-down spinner before parsing, so it stops even when
                        // parsing fails.
                        refreshableView.refreshFinish(0);
                    }
                    List<Incomplete> parsed = JsonArrayService.incompleteson(result);
                    // Logs the raw response body on every success.
                    Log.e("Tag", "数据：" + result);
                    if (parsed != null) {
                        list = parsed;
                        if (list.size() > 0) {
                            mUserOrderAdapter = new UserOrderAdapter(mActivity, "LifeCompletedFragment");
                            // The flat list goes straight to the adapter, with no grouping step.
                            mUserOrderAdapter.setItems(list);
                            incomplete_list.setAdapter(mUserOrderAdapter);
                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result hides the pull layout and shows the none_data text
                            // instead.
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        // A null parse keeps the old list and adapter and only shows a toast.
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // The message from Util.checkResult is toasted only when it is not empty.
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
                        refreshableView.loadmoreFinish(0);
                    }
                    List<Incomplete> addList = JsonArrayService.incompleteson(result);
                    if (addList == null) {
                        Util.MyToast(context, "解析数据失败");
                        return;
                    }
                    // With nothing loaded yet, the parsed page becomes the list itself. Later
                    // pages are appended in place.
                    if (list == null) {
                        list = addList;
                    } else {
                        list.addAll(addList);
                    }
                    // A new adapter is built over the whole list instead of updating the existing
                    // one.
                    mUserOrderAdapter = new UserOrderAdapter(mActivity, "LifeCompletedFragment");
                    mUserOrderAdapter.setItems(list);
                    incomplete_list.setAdapter(mUserOrderAdapter);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    // This path toasts the raw errorCode directly, without going through
                    // Util.checkResult.
                    Util.MyToast(mActivity, errorCode);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen calls autoRefresh again on top of the
        // request sent in initView.
        refreshableView.autoRefresh();
    }
}
