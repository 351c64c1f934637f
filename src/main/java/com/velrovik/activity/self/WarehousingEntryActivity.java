/*
 * Shows the recycle center's vehicles awaiting storage entry in a pull-to-refresh list, and opens
 * the photo entry screen for a tapped vehicle. The center code comes from the user_info
 * preferences, and loadData builds the request body once. Each pull-to-refresh posts that body to
 * the DRIVER0038 service. Refresh and load-more share one parse-and-display path: the parsed list
 * replaces the list field, a new adapter is built from it, and either the list or the empty-data
 * text is shown. onStart starts a refresh each time the screen starts, and the list field is
 * shared by the load-more checks and item clicks.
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
import com.velrovik.adapter.VehicleStorageAdapter;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 待入库录入车辆（车辆入库）
 *
 */
public class WarehousingEntryActivity extends BaseActivity {

    private Context context;
    private ListView incomplete_list;

    /**
     * Recycle center code read from the user_info preferences; it is an empty string when the key
     * is absent, and it is sent in every request body.
     */
    private String recyclecenter;

    private TextView none_data;

    private PullToRefreshLayout refreshableView;
    /**
     * Request body built in loadData and reused unchanged by each pull-to-refresh.
     */
    private JSONObject jsonObject;

    private VehicleStorageAdapter mAdapter;

    /**
     * Items from the last successful response; null until one arrives, and indexed by list
     * position on item click.
     */
    private List<StorageVehicleOrderVO> list;
    private SharedPreferences user_info;

    @Override
    protected void initVarianles() {
        this.context = this;
        user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        recyclecenter = user_info.getString("recyclecenter", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_order);

        ((TextView) findViewById(R.id.content_title)).setText("待入库录入车辆");

        refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
        incomplete_list = (ListView) findViewById(R.id.comleted_list);
        none_data = (TextView) findViewById(R.id.none_data);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resends the body prepared in loadData, so a refresh always asks for the same
                // query.
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                JSONObject jsonObject;
                // Load-more goes on only when the current list size is a non-zero multiple of ten:
                // 20 items proceed, while 7 or 25 end loading at once. With no list yet, it
                // requests straight away.
                if (list != null) {
                    int size = list.size();
                    if (size < 10) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    if (size % 10 != 0) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    // Builds a new body with the same arguments loadData uses; the created
                    // instance is not kept, since getStorageVehicles is called statically.
                    new JsonObjectService();
                    jsonObject = JsonObjectService.getStorageVehicles(recyclecenter, "02");
                } else {
                    new JsonObjectService();
                    jsonObject = JsonObjectService.getStorageVehicles(recyclecenter, "02");
                }
                loadMoreOrder(jsonObject);
            }
        });

        incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped entry is passed under the key incomplete; the cast needs
                // StorageVehicleOrderVO to be Serializable or it throws.
                intent.putExtra("incomplete", (Serializable) list.get(position));
                intent.setClass(context, EntryPhtotActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Initializes the shared HTTP client with the application context before any request on
        // this screen is sent.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);

        new JsonObjectService();
        jsonObject = JsonObjectService.getStorageVehicles(recyclecenter, "02");
    }

    private void requestOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/DRIVER0038"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String content) {
                    // Ends the refresh animation before parsing, so it stops even when the
                    // response cannot be parsed.
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(content);
                    Log.e("Tag", "数据：" + content);
                    // A null result means the content could not be parsed, and only a toast is
                    // shown. An empty list instead hides the refresh layout and shows the
                    // none_data text.
                    if (parsed != null) {
                        list = parsed;
                        if (list.size() > 0) {
                            mAdapter = new VehicleStorageAdapter(context, "WarehousingEntryActivity");
                            mAdapter.addItems(list);
                            incomplete_list.setAdapter(mAdapter);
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
                public void onFail(String resultCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    // checkResult turns the code and message into user text; an empty string means
                    // nothing is shown.
                    String reStr = Util.checkResult(resultCode, errorMsg);
                    if (!"".equals(reStr)) {
                        Util.MyToast(context, reStr);
                    }

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The URL is a fixed literal, but the spinner is still stopped so the layout is not
            // left refreshing.
            if (refreshableView != null) {
                refreshableView.refreshFinish(0);
            }
        }
    }

    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/DRIVER0038"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String content) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    List<StorageVehicleOrderVO> parsed = JsonArrayService.getStorageVehicle(content);
                    Log.e("Tag", "数据：" + content);
                    if (parsed != null) {
                        // Same handling as a refresh: the new response replaces list and the
                        // adapter rather than being appended to them.
                        list = parsed;
                        if (list.size() > 0) {
                            mAdapter = new VehicleStorageAdapter(context, "WarehousingEntryActivity");
                            mAdapter.addItems(list);
                            incomplete_list.setAdapter(mAdapter);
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
                public void onFail(String resultCode, String errorMsg) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    String reStr = Util.checkResult(resultCode, errorMsg);
                    if (!"".equals(reStr)) {
                        Util.MyToast(context, reStr);
                    }

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (refreshableView != null) {
                refreshableView.loadmoreFinish(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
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
        // Refreshes on every start, so the list reloads when the user returns from the photo entry
        // screen.
        refreshableView.autoRefresh();
    }
}
