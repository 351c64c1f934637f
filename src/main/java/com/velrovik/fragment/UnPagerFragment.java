/*
 * Shows the recycler's unfinished storage-vehicle orders in a pull-to-refresh list and opens the
 * print screen for a tapped order. initView reads the recycle center from the "user_info"
 * preferences, builds the request parameters once, and wires the refresh, load-more and item-click
 * listeners. onStart then triggers a refresh on every start. Both refresh and load-more post
 * parameters to the same service endpoint, parse the reply into StorageVehicleOrderVO items, and
 * replace the shared list and adapter with the result. That list is the state that load-more
 * paging and item clicks both read.
 */
package com.velrovik.fragment;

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
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.bleprint.BlePrintActivity;
import com.velrovik.adapter.VehicleStorageAdapter;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页显示--未完成订单
 */

public class UnPagerFragment extends BaseFragment {
    private View view;
    private String accessTicket;
    private String recyclecenter;
    /**
     * Request parameters built once in initView and reused by every pull-down refresh.
     */
    private JSONObject jsonObject;
    private ListView incomplete_list;
    /**
     * Orders from the latest successful reply. It is null until a reply parses, and each refresh
     * or load-more replaces it rather than extending it.
     */
    private List<StorageVehicleOrderVO> list;
    private TextView none_data;
    private VehicleStorageAdapter mAdapter;
    private SharedPreferences user_info;
    private String userid;
    private PullToRefreshLayout refreshableView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.fragment_unhair_list, null);
        incomplete_list = (ListView) view.findViewById(R.id.comleted_list);
        refreshableView = (PullToRefreshLayout) view.findViewById(R.id.refreshable_view);
        none_data = (TextView) view.findViewById(R.id.none_data);
        //下拉刷新
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Reuses the parameters stored in the field, so a refresh always asks with the
                // same recycle center and type "03".
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Local parameters that shadow the field of the same name; the field is left
                // untouched here.
                JSONObject jsonObject;
                if (list != null) {
                    // Paging is inferred from the count held. Fewer than 10 items (e.g. 7) ends
                    // loading with no request. So does a count that is not a multiple of 10, e.g.
                    // 25 (25 % 10 = 5). A count of 20 sends a request.
                    int pages = list.size();
                    if (pages < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    //不是整页，说明没有下一页
                    if (pages % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    //还有下页
                    jsonObject = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "03");
                } else {
                    // With no list yet, a request is sent without any count check.
                    jsonObject = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "03");
                }
                loadMoreOrder(jsonObject);
            }
        });
        // Mode 0 is the private mode. Missing keys fall back to empty strings, so an unset recycle
        // center is sent as empty.
        user_info = mActivity.getSharedPreferences("user_info", 0);
        userid = user_info.getString("userid", "");
        accessTicket = user_info.getString("accessTicket", "");
        recyclecenter = user_info.getString("recyclecenter", "");
        Log.e("Tag", "回收员id：" + userid);
        //获取未完成订单列表的请求参数
        jsonObject = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "03");
        // The HTTP client is configured with this activity here, before the listeners set up in
        // this method can send a request.
        PacHttpClientConfig config = new PacHttpClientConfig(mActivity);
        PacHttpClient.init(config);
        //item的点击事件
        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the adapter, which is built from this same list on each
                // non-empty reply. The tapped order is passed whole as a Serializable extra,
                // together with its vid and type "03".
                if (list.size() > 0 && position > -1) {
                    Intent intent = new Intent();
                    intent.putExtra("bid", list.get(position).getVid());
                    intent.putExtra("type", "03");
                    intent.putExtra("incomplete", (Serializable) list.get(position));
                    intent.setClass(mActivity, BlePrintActivity.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the layout to refresh on every start, not only the first.
        refreshableView.autoRefresh();
    }

    /*******************************加载数据******************************/
    private void requestOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-service.example/userservice/service/DRIVER0054"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // Refresh is finished before parsing, so it ends whichever branch follows.
                    if (refreshableView != null)
                        refreshableView.refreshFinish(0);
                    List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(data);
                    Log.e("Tag", "数据：" + data);
                    // A null result means the reply could not be parsed; the old list is then kept
                    // and only a toast is shown.
                    if (parsed != null) {
                        list = parsed;
                        // A fresh adapter is built on each non-empty reply. An empty reply hides
                        // the list layout and shows the no-data text instead.
                        if (list.size() > 0) {
                            mAdapter = new VehicleStorageAdapter(mActivity, "WarehousingEntryActivity");
                            mAdapter.setItems(list);
                            incomplete_list.setAdapter(mAdapter);
                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(mActivity, "解析数据错误");
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    if (refreshableView != null)
                        refreshableView.refreshFinish(0);
                    // checkResult turns the code and message into display text; an empty result
                    // means no toast is shown.
                    String result = Util.checkResult(code, msg);
                    if (!"".equals(result))
                        Util.MyToast(mActivity, result);

                }
            });
        } catch (MalformedURLException e) {
            // The URL is a fixed literal, so this branch only logs the stack trace.
            e.printStackTrace();
        }
    }
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-service.example/userservice/service/DRIVER0054"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // Handled the same way as requestOrder, but it closes the load-more state
                    // instead of the refresh state. The parsed reply replaces the list rather than
                    // adding to it.
                    if (refreshableView != null)
                        refreshableView.loadmoreFinish(0);
                    List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(data);
                    Log.e("Tag", "数据：" + data);
                    if (parsed != null) {
                        list = parsed;
                        if (list.size() > 0) {
                            mAdapter = new VehicleStorageAdapter(mActivity, "WarehousingEntryActivity");
                            mAdapter.setItems(list);
                            incomplete_list.setAdapter(mAdapter);
                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);
                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.MyToast(mActivity, "解析数据错误");
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    // Load-more is closed on failure too, so the layout does not stay in its
                    // loading state.
                    if (refreshableView != null)
                        refreshableView.loadmoreFinish(0);
                    String result = Util.checkResult(code, msg);
                    if (!"".equals(result))
                        Util.MyToast(mActivity, result);

                }
            });
        } catch (MalformedURLException e) {
            // As in requestOrder, a malformed URL is only logged.
            e.printStackTrace();
        }
    }
}
