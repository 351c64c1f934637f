/*
 * Lists storage-vehicle records from DRIVER0054 in a pull-to-refresh list, using a request built
 * from the recycle center and the code "02". onStart calls autoRefresh every time the fragment
 * starts, which sends the request built in initView, so the list is reloaded whenever the screen
 * comes back. Pull-up sends a request built the same way and shows the response in place of the
 * current rows. Tapping a row opens TarePhotoActivity with that record. The list field is shared
 * by both callbacks and the click handler.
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
import com.velrovik.activity.self.TarePhotoActivity;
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
 * 未完成的车辆
 */
public class UnTareFragment extends BaseFragment {

    private View view;
    private ListView incomplete_list;
    private PullToRefreshLayout refreshableView;
    private VehicleStorageAdapter mAdapter;
    /**
     * Records on screen; both the refresh and the load-more response replace it, and row clicks
     * read from it by position.
     */
    private List<StorageVehicleOrderVO> list;
    private TextView none_data;
    private SharedPreferences user_info;
    private String userid;
    private String accessTicket;
    private String recyclecenter;
    /**
     * Request built once in initView from the stored recycle center and sent on every refresh.
     */
    private JSONObject jsonObject;

    @Override
    public View initView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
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
                JSONObject jsonObject2;
                if (list != null) {
                    int list_size = list.size();
                    if (list_size < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    } else if (list_size % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    } else {
                        // The request carries only the center and "02", with no page index, so it
                        // is the same as the refresh request.
                        jsonObject2 = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "02");
                    }
                } else {
                    jsonObject2 = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "02");
                }
                loadMoreOrder(jsonObject2);
            }
        });
        // Missing preference entries read as empty strings, and the request below is built from
        // them.
        user_info = mActivity.getSharedPreferences("user_info", 0);
        userid = user_info.getString("userid", "");
        accessTicket = user_info.getString("accessTicket", "");
        recyclecenter = user_info.getString("recyclecenter", "");
        Log.e("Tag", "回收员id：" + userid);

        // Built before onStart, whose autoRefresh sends it, so the first refresh already has a
        // request.
        jsonObject = new JsonObjectService().setStorageVehiclesPage(recyclecenter, "02");
        // The HTTP client is initialised before the first request, which onStart triggers.
        PacHttpClientConfig config = new PacHttpClientConfig(mActivity);
        PacHttpClient.init(config);

        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check avoids a lookup on an empty list; a null list is not checked
                // here.
                if (list.size() > 0) {
                    Intent i = new Intent();
                    // Passes the tapped record, cast to Serializable, under the key "incomplete".
                    i.putExtra("incomplete", (Serializable) list.get(position));
                    i.setClass(mActivity, TarePhotoActivity.class);
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at every start, including a return from TarePhotoActivity, so changes made there
        // show up on return.
        refreshableView.autoRefresh();
    }

    /**
     * Sends the stored request, replaces the whole list with the parsed records and builds a new
     * adapter; a null parse result keeps the old rows and shows a toast.
     */
    private void requestOrder(JSONObject jsonObject) {

        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/DRIVER0054"), jsonObject,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            // The spinner is stopped before parsing, so it also ends when the
                            // response does not parse.
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }
                            List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(result);
                            Log.e("Tag", "数据：" + result);
                            if (parsed != null) {
                                list = parsed;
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
                        public void onFail(String exceptionCode, String exceptionMessage) {
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }
                            String str = Util.checkResult(exceptionCode, exceptionMessage);
                            if (!"".equals(str)) {
                                Util.MyToast(mActivity, str);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles pull-up with the same service and parsing as a refresh; the parsed records take the
     * place of the current list rather than being appended.
     */
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/DRIVER0054"), jsonObject,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            if (refreshableView != null) {
                                // Stops the load-more spinner rather than the refresh one, since
                                // this reply answers a pull-up.
                                refreshableView.loadmoreFinish(0);
                            }
                            List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(result);
                            Log.e("Tag", "数据：" + result);
                            if (parsed != null) {
                                // Since the response replaces the list, the next pull-up's size
                                // checks use the size of this response.
                                list = parsed;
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
                        public void onFail(String exceptionCode, String exceptionMessage) {
                            if (refreshableView != null) {
                                refreshableView.loadmoreFinish(0);
                            }
                            String str = Util.checkResult(exceptionCode, exceptionMessage);
                            if (!"".equals(str)) {
                                Util.MyToast(mActivity, str);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }
}
