/*
 * Shows cash-payment orders with status code "01" for a date range, with their total amount and
 * count. On start it fetches the server's current date from APP0007 and uses it as both start and
 * end day, then asks CASH0015 for the sum and count. Only a count above zero builds the page-0
 * list request and triggers a pull-to-refresh, which loads CASH0016; pull-up asks for later pages
 * and appends them. Date pickers report back through a broadcast with action "time", and the
 * select button re-runs the count query once the range checks out. starday, endday, list and
 * jsonObject are shared state read and written by all these callbacks.
 */
package com.velrovik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.RecycleOrderDetailActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.adapter.PayMoneyOrderAdapter;
import com.velrovik.entity.CashPaymentOrder;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 未拨款
 */
public class UnPlayMoneyFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ListView comleted_list;
    private TextView none_data;
    private PullToRefreshLayout refreshableView;
    private PayMoneyOrderAdapter mAdapter;
    /**
     * Orders on screen and the source for row clicks by position; a refresh replaces it, and a
     * load-more swaps in a new merged list.
     */
    private List<CashPaymentOrder> list;
    private SharedPreferences user_info;
    private String userid;
    private String accessTicket;
    private String recyclecenter;
    private LinearLayout statistics_select;
    private TextView statistics_date_star;
    private TextView statistics_date_end;
    private TextView recycle_money_tv;
    private TextView recycle_money_num;
    /**
     * Parsed APP0007 response; only its "currentdate" entry is read.
     */
    private HashMap<String, String> timeMap;
    /**
     * Server date passed to the date picker so it can start from today.
     */
    private String nowDate;
    /**
     * Page-0 list request built by getOrderNum; onRefresh sends whatever it holds, and it stays
     * null until a count above zero has arrived.
     */
    private JSONObject jsonObject;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Range bounds as "yyyy-MM-dd" strings, the format onClick parses; set from the server date,
     * then from picker broadcasts.
     */
    private String starday;
    private String endday;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.fragment_recycle_money, null);
        statistics_select = (LinearLayout) view.findViewById(R.id.statistics_select);
        statistics_date_star = (TextView) view.findViewById(R.id.statistics_date_star);
        statistics_date_end = (TextView) view.findViewById(R.id.statistics_date_end);
        recycle_money_tv = (TextView) view.findViewById(R.id.recycle_money_tv);
        recycle_money_num = (TextView) view.findViewById(R.id.recycle_money_num);
        statistics_select.setOnClickListener(this);
        statistics_date_star.setOnClickListener(this);
        statistics_date_end.setOnClickListener(this);
        comleted_list = (ListView) view.findViewById(R.id.comleted_list);
        none_data = (TextView) view.findViewById(R.id.none_data);
        refreshableView = (PullToRefreshLayout) view.findViewById(R.id.refreshable_view);
        // Pull-down reloads page 0, and pull-up pages on in blocks of 10 rows.
        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Paging assumes full pages of 10: fewer than 10 rows, or a count that is not a
                // multiple of 10, means the last page is already shown, so the spinner is stopped
                // without a request.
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
                        // The next page index is the number of full pages held, counted from 0;
                        // with 20 rows, 20 / 10 = 2, which asks for the third page.
                        jsonObject2 = new JsonObjectService().getOrderList(starday, endday, recyclecenter, "01", (list_size / 10));
                    }
                } else {
                    // With no list loaded yet, pull-up asks for page 0, the same page a refresh
                    // would load.
                    jsonObject2 = new JsonObjectService().getOrderList(starday, endday, recyclecenter, "01", 0);
                }
                loadMoreOrder(jsonObject2);
            }
        });
        // Missing entries read as empty strings, so every request still goes out, built from empty
        // values.
        user_info = mActivity.getSharedPreferences("user_info", 0);
        userid = user_info.getString("userid", "");
        accessTicket = user_info.getString("accessTicket", "");
        recyclecenter = user_info.getString("recyclecenter", "");
        Log.e("Tag", "回收员id：" + userid);

        // The HTTP client must be initialised before the first invokeRequest below.
        PacHttpClientConfig config = new PacHttpClientConfig(mActivity);
        PacHttpClient.init(config);
        // The loading dialog opened here is closed in either APP0007 callback, and again in the
        // CASH0015 callbacks.
        showDialog();
        JSONObject stroageJson = JsonObjectService.getStorageVehicle();
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/APP0007"), stroageJson, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    timeMap = JsonArrayService.getNowTime(result);
                    if (timeMap != null) {
                        nowDate = timeMap.get("currentdate");
                        starday = timeMap.get("currentdate");
                        endday = timeMap.get("currentdate");
                        statistics_date_star.setText(starday);
                        statistics_date_end.setText(endday);
                        // The count query needs starday and endday, so it runs only after the
                        // server date has been parsed; the list request in turn is built inside
                        // its callback.
                        getOrderNum();
                    } else {
                        Toast.makeText(mActivity, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String exceptionCode, String exceptionMessage) {
                    closeDialog();
                    // Util.checkResult turns the failure into a message; an empty result means no
                    // toast is shown.
                    String str = Util.checkResult(exceptionCode, exceptionMessage);
                    if (!"".equals(str)) {
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // The picker reports a chosen date with action "time"; the receiver is unregistered in
        // onDestroy.
        filter = new IntentFilter();
        filter.addAction("time");
        receiver = new BroadcastReceiver();
        mActivity.registerReceiver(receiver, filter);
        comleted_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, RecycleOrderDetailActivity.class);
                // Hands the tapped order, cast to Serializable, to the detail screen under the key
                // "Incomplete".
                intent.putExtra("Incomplete", (Serializable) list.get(position));
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Fetches the order sum and count for the current range and, if any orders exist, starts the
     * list load; it runs both at start-up and from the select button.
     */
    private void getOrderNum() {
        JSONObject StatisticsJson = JsonObjectService.getOrderNum(starday, endday, recyclecenter, "01");
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/CASH0015"), StatisticsJson, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    Log.e("Tag", "订单金额：" + result);
                    CashPaymentOrder cashPaymentList = JsonArrayService.getOrderNum(result);
                    if (cashPaymentList != null) {
                        recycle_money_tv.setText("订单金额：" + cashPaymentList.getSumamount());
                        recycle_money_num.setText("订单数：" + cashPaymentList.getCountorder());
                        // A count above zero leads to the list request; a count of zero shows the
                        // empty view and never calls CASH0016.
                        if (Integer.parseInt(cashPaymentList.getCountorder()) > 0) {
                            jsonObject = new JsonObjectService().getOrderList(starday, endday, recyclecenter, "01", 0);
                            // autoRefresh calls onRefresh, which sends the jsonObject just built,
                            // so this assignment must come first.
                            refreshableView.autoRefresh();
                        } else {
                            // Hiding the list here is undone only when a later list response has
                            // rows.
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(mActivity, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String exceptionCode, String exceptionMessage) {
                    closeDialog();
                    String str = Util.checkResult(exceptionCode, exceptionMessage);
                    if (!"".equals(str)) {
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page and replaces the whole list, building a new adapter each time rather
     * than updating the old one.
     */
    private void requestOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/CASH0016"), jsonObject,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            // The refresh spinner is stopped before parsing, so it also ends when
                            // the response does not parse.
                            if (refreshableView != null) {
                                refreshableView.refreshFinish(0);
                            }
                            List<CashPaymentOrder> parsed = JsonArrayService.getPayMoneyOrder(result);
                            Log.e("Tag", "数据：" + result);
                            // A null parse result leaves the previous list and adapter in place
                            // and only shows a toast.
                            if (parsed != null) {
                                list = parsed;
                                if (list.size() > 0) {
                                    mAdapter = new PayMoneyOrderAdapter(mActivity, "");
                                    mAdapter.setItems(list);
                                    comleted_list.setAdapter(mAdapter);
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
     * Appends one more page: the old rows and the new ones are copied into a fresh list, which
     * then backs a new adapter.
     */
    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity, new URL("http://www.appserver.example/userservice/service/CASH0016"), jsonObject,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            if (refreshableView != null) {
                                refreshableView.loadmoreFinish(0);
                            }
                            List<CashPaymentOrder> more = JsonArrayService.getPayMoneyOrder(result);
                            if (more != null) {
                                if (more.size() > 0) {
                                    List<CashPaymentOrder> merged = new ArrayList<CashPaymentOrder>();
                                    if (list != null) {
                                        merged.addAll(list);
                                    }
                                    merged.addAll(more);
                                    list = merged;
                                    mAdapter = new PayMoneyOrderAdapter(mActivity, "");
                                    mAdapter.setItems(list);
                                    comleted_list.setAdapter(mAdapter);
                                    none_data.setVisibility(View.GONE);
                                    refreshableView.setVisibility(View.VISIBLE);
                                } else if (list == null || list.isEmpty()) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.statistics_date_star:
                Intent SearchIntent = new Intent(mActivity, SelectChooseDateActivity.class);
                // The flag tells the picker which bound it is editing; "01" is the start and "02"
                // the end, matching the receiver.
                SearchIntent.putExtra("nowDate", nowDate);
                SearchIntent.putExtra("flag", "01");
                startActivity(SearchIntent);
                break;
            case R.id.statistics_date_end:
                Intent intents = new Intent(mActivity, SelectChooseDateActivity.class);
                intents.putExtra("nowDate", nowDate);
                intents.putExtra("flag", "02");
                startActivity(intents);
                break;
            case R.id.statistics_select:
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                // The dates are null until the APP0007 response arrives, so a tap before then does
                // nothing.
                if (starday == null || endday == null) {
                    break;
                }
                try {
                    c1.setTime(formatter.parse(starday));
                    c2.setTime(formatter.parse(endday));
                    // compareTo is 0 for the same day, so a one-day range is accepted; only an end
                    // before the start is rejected.
                    int result = c2.compareTo(c1);
                    if (result >= 0) {
                        // A changed date only updates its label, and the data is reloaded here.
                        getOrderNum();
                    } else {
                        Toast.makeText(mActivity, "终止时间应大于起始时间", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        mActivity.unregisterReceiver(receiver);
    }

    /**
     * Applies a chosen date: flag "01" sets starday and "02" sets endday, and any other flag is
     * ignored; it only updates the label and sends no request.
     */
    class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("01".equals(intent.getStringExtra("flag"))) {
                UnPlayMoneyFragment.this.starday = intent.getStringExtra("time");
                statistics_date_star.setText(starday);
            } else if ("02".equals(intent.getStringExtra("flag"))) {
                UnPlayMoneyFragment.this.endday = intent.getStringExtra("time");
                statistics_date_end.setText(endday);
            }
        }
    }
}
