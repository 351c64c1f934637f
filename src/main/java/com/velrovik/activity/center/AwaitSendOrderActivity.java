/*
 * Lists orders from the OD0032 service for the recycle center stored in preferences, paging ten
 * orders at a time with pull-to-refresh. Tapping an order opens SendOrderActivity for it. Each
 * request body is built by centerCompletePageService from the access ticket and recycle center
 * read in initVarianles, the fixed codes "05" and "01", and a page index. onStart calls
 * autoRefresh, whose refresh callback replaces list with the first page, and load-more appends
 * later pages to list. Both paths rebuild UserOrderAdapter from the whole list.
 */
package com.velrovik.activity.center;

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
import com.velrovik.adapter.UserOrderAdapter;
import com.velrovik.entity.Incomplete;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AwaitSendOrderActivity extends BaseActivity {
	private Context context;
	private ListView comleted_list;
	private PullToRefreshLayout refreshableView;
	private UserOrderAdapter mUserOrderAdapter;
	/**
	 * Null until the first refresh succeeds; load-more only appends once it exists.
	 */
	private ArrayList<Incomplete> list;
	private TextView none_data;
	private SharedPreferences user_info;
	private String accessTicket, recyclecenter;
	/**
	 * First-page body, built in loadData and resent unchanged by each refresh.
	 */
	private JSONObject jsonObject;

	@Override
	protected void initVarianles() {
		context = this;
		user_info = getSharedPreferences("user_info", 0);
		// Missing keys default to empty strings.
		accessTicket = user_info.getString("accessTicket", "");
		recyclecenter = user_info.getString("recyclecenter", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_order);
		comleted_list = (ListView) findViewById(R.id.comleted_list);
		none_data = (TextView) findViewById(R.id.none_data);
		TextView content_title = (TextView) findViewById(R.id.content_title);
		content_title.setText("待转派订单");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
		comleted_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The order is put in a Bundle under "Incomplete", and flag "02" goes as a
				// separate extra, for SendOrderActivity.
				bundle.putSerializable("Incomplete", (Serializable) list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("flag", "02");
				intent.setClass(context, SendOrderActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
		JsonObjectService jsonService = new JsonObjectService();
		jsonObject = jsonService.centerCompletePageService(accessTicket, "05", 0, "01", recyclecenter);
		// The listener is attached only after the first-page body is assigned, so a refresh
		// through it never sends a null body.
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestOrder(jsonObject);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JSONObject json;
				// The page index is size/10, so 30 orders ask for page 3. Fewer than ten orders,
				// or a count such as 35 that is not a multiple of ten, means there is no further
				// page, and load-more ends at once.
				if (list != null) {
					int size = list.size();
					if (size < 10) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					} else if (size % 10 != 0) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					JsonObjectService jsonService = new JsonObjectService();
					json = jsonService.centerCompletePageService(accessTicket, "05", size / 10, "01", recyclecenter);

				} else {
					// With no list yet, the first page is requested.
					JsonObjectService jsonService = new JsonObjectService();
					json = jsonService.centerCompletePageService(accessTicket, "05", 0, "01", recyclecenter);
				}
				loadMoreOrder(json);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		refreshableView.autoRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 刷新请求数据
	private void requestOrder(JSONObject jsonObject) {
		URL url = null;
		try {
			url = new URL("http://www.service-host.example/userservice/service/OD0032");
			PacHttpClient.invokeRequest(AwaitSendOrderActivity.this, url, jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					if (refreshableView != null) {
						refreshableView.refreshFinish(0);
					}
					// The spinner is stopped before parsing, so it ends even when the response
					// cannot be parsed.
					ArrayList<Incomplete> parsed = JsonArrayService.incompleteson(result);
					if (parsed != null) {
						// A refresh replaces all loaded pages.
						list = parsed;
						if (list.size() > 0) {
							mUserOrderAdapter = new UserOrderAdapter(context, "AwaitSendOrderActivity");
							comleted_list.setAdapter(mUserOrderAdapter);
							mUserOrderAdapter.setItems(list);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						} else {
							// With no orders, the whole refresh layout is hidden and the
							// empty-state text is shown.
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					} else {
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String error, String message) {
					if (refreshableView != null) {
						refreshableView.refreshFinish(0);
					}
					String checkResult = Util.checkResult(error, message);
					if (!"".equals(checkResult)) {
						Util.MyToast(context, checkResult);
					}
				}
			});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}
	
	// 加载更多
	private void loadMoreOrder(JSONObject jsonObject) {
		URL url = null;
		try {
			url = new URL("http://www.service-host.example/userservice/service/OD0032");
			PacHttpClient.invokeRequest(AwaitSendOrderActivity.this, url, jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					List<Incomplete> accepted = JsonArrayService.incompleteson(result);
					Log.e("订单", "++++++" + result);
					// the previous page or the parsed page may be missing
					if (list != null && accepted != null) {
						// An empty page appends nothing but still rebuilds the adapter.
						list.addAll(accepted);
						mUserOrderAdapter = new UserOrderAdapter(context,
								"AwaitSendOrderActivity");
						comleted_list.setAdapter(mUserOrderAdapter);
						mUserOrderAdapter.setItems(list);
					}
					// Load-more is marked finished only after the list has been updated.
					if (refreshableView != null) {
						refreshableView.loadmoreFinish(0);
					}
				}

				@Override
				public void onFail(String error, String message) {
					String checkResult = Util.checkResult(error, message);
					// An empty checkResult means there is no message to show.
					if (!"".equals(checkResult)) {
						Util.MyToast(context, checkResult);
					}
					if (refreshableView != null) {
						refreshableView.loadmoreFinish(0);
					}
				}
			});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}
}
