/*
 * Lists a recycle point's StorageVehicleOrderVO records in a pull-to-refresh list and opens
 * HairPhotoActivity for a tapped record. initView builds the request body once from the stored
 * recycle point id, and each onStart calls autoRefresh, which sends that body through
 * requestOrder. Load more posts a body built with the same arguments to the same endpoint, and
 * both paths replace the shown list with the response rather than append to it. A row tap reads
 * the record back from the shared list by position.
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
import com.velrovik.activity.self.HairPhotoActivity;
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

public class UnHairFragment extends BaseFragment {

    private View view;
    private ListView incomplete_list;
    /**
     * Built once in initView and reused by every refresh.
     */
    private JSONObject jsonObject;
    private PullToRefreshLayout refreshableView;
    /**
     * Replaced by each successful response from either refresh or load more, and indexed by
     * position on a row tap.
     */
    private List<StorageVehicleOrderVO> list;
    private VehicleStorageAdapter mAdapter;
    private TextView none_data;
    private SharedPreferences user_info;
    private String userid;
    private String accessTicket;
    private String recyclecenter;

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup head, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.fragment_unhair_list, null);
        incomplete_list = (ListView) view.findViewById(R.id.comleted_list);
        refreshableView = (PullToRefreshLayout) view.findViewById(R.id.refreshable_view);
        none_data = (TextView) view.findViewById(R.id.none_data);
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                JSONObject jsonObjectData = null;
                // The size guards match ten-row pages: under 10 rows, or a count that is not a
                // multiple of 10, stops the spinner without a request. Otherwise, and when no list
                // exists yet, the body uses the same recycle point and code as the first page and
                // carries no page index.
                if (list != null) {
                    int cnt = list.size();
                    if (cnt < 10) {//不到一页不能加载更多
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    if (cnt % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    JsonObjectService jsonObjectService = new JsonObjectService();
                    jsonObjectData = jsonObjectService.setStorageVehiclesPage(recyclecenter, "01");
                } else {
                    JsonObjectService jsonObjectService = new JsonObjectService();
                    jsonObjectData = jsonObjectService.setStorageVehiclesPage(recyclecenter, "01");

                }
                loadMoreOrder(jsonObjectData);
            }
        });
        // recyclecenter falls back to an empty string when it was never saved.
        user_info = mActivity.getSharedPreferences("user_info", mActivity.MODE_PRIVATE);
        userid = user_info.getString("userid", "");//回收员ID
        accessTicket = user_info.getString("accessTicket", "");
        recyclecenter = user_info.getString("recyclecenter", "");//回收点id
        Log.e("Tag", "回收员id：" + userid);
        JsonObjectService jsonObjectService = new JsonObjectService();
        // The body must exist before onStart, because autoRefresh there leads to onRefresh, which
        // sends it.
        jsonObject = jsonObjectService.setStorageVehiclesPage(recyclecenter, "01");
        PacHttpClientConfig pacHttpClientConfig = new PacHttpClientConfig(mActivity);
        PacHttpClient.init(pacHttpClientConfig);
        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped record goes out under "incomplete"; the cast requires it to implement
                // Serializable at runtime.
                intent.putExtra("incomplete", (Serializable) list.get(position));
                intent.setClass(mActivity, HairPhotoActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list reloads each time the fragment becomes started again,
        // for example after HairPhotoActivity closes.
        refreshableView.autoRefresh();
    }

    /**
     * Loads the records. On success it replaces the list and builds a new adapter; an empty
     * response shows the empty view instead, and a failed parse keeps the old list and shows a
     * toast.
     */
    private void requestOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity,
                    new URL("http://www.recyclecenter.example/userservice/service/DRIVER0054"),
                    jsonObject,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (refreshableView != null) {
                                // Both callbacks stop the refresh spinner first, whatever the
                                // outcome.
                                refreshableView.refreshFinish(0);
                            }
                            JsonArrayService jsonArrayService = new JsonArrayService();
                            List<StorageVehicleOrderVO> data = jsonArrayService.getStorageVehicle(result);
                            Log.e("Tag", "数据：" + result);
                            if (data != null) {
                                list = data;
                                if (list.size() > 0) {
                                    none_data.setVisibility(View.GONE);
                                    refreshableView.setVisibility(View.VISIBLE);
                                    // Each load creates a fresh adapter with a fixed string
                                    // argument and fills it with the new list.
                                    mAdapter = new VehicleStorageAdapter(mActivity, "WarehousingEntryActivity");
                                    mAdapter.addItems(list);
                                    incomplete_list.setAdapter(mAdapter);
                                } else {
                                    none_data.setVisibility(View.VISIBLE);
                                    refreshableView.setVisibility(View.GONE);
                                }
                            } else {
                                Util.MyToast(mActivity, "解析数据错误");
                            }

                        }

                        @Override
                        public void onFail(String errType, String errMsg) {
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }
                            String reStr = Util.checkResult(errType, errMsg);
                            if (!"".equals(reStr)) {
                                Util.MyToast(mActivity, reStr);
                            }

                        }
                    }
            );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the response as requestOrder does, except that it stops the load-more spinner; the
     * response replaces the list, so an empty response hides rows loaded before.
     */
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity,
                    new URL("http://www.recyclecenter.example/userservice/service/DRIVER0054"),
                    jsonObject,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            if (refreshableView != null) {
                                refreshableView.loadmoreFinish(0);
                            }
                            JsonArrayService jsonArrayService = new JsonArrayService();
                            List<StorageVehicleOrderVO> data = jsonArrayService.getStorageVehicle(result);
                            Log.e("Tag", "数据：" + result);
                            if (data != null) {
                                list = data;
                                if (list.size() > 0) {
                                    mAdapter = new VehicleStorageAdapter(mActivity, "WarehousingEntryActivity");
                                    mAdapter.addItems(list);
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
                        public void onFail(String errType, String errMsg) {
                            if (refreshableView != null) {
                                // The spinner also stops on failure, so a failed load does not
                                // leave it running.
                                refreshableView.loadmoreFinish(0);
                            }
                            String reStr = Util.checkResult(errType, errMsg);
                            if (!"".equals(reStr)) {
                                Util.MyToast(mActivity, reStr);
                            }
                        }
                    }
            );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }
}
