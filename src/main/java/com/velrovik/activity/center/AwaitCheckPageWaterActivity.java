/*
 * Lists the orders returned by the WCO0003 service for the signed-in user and pages through them
 * ten at a time inside a pull-to-refresh layout. Tapping an order opens a confirmation dialog,
 * which then opens a check screen for that order. The user id read from the user_info preferences
 * goes into the first-page request body and into every load-more body. Each onStart triggers
 * autoRefresh, whose refresh callback replaces list with the first page, while load-more works out
 * the next page from list's size and appends to it. Both response paths rebuild the adapter from
 * the whole list and switch between the list and the empty-state text.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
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
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.WaterOrderAdapter;
import com.velrovik.entity.WCOrderForQualityVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class AwaitCheckPageWaterActivity extends BaseActivity {
	private Context context;
	private TextView none_data;
	private PullToRefreshLayout refreshableView;
	private ListView incomplete_list;
	private WaterOrderAdapter mAdapter;
	/**
	 * Orders shown so far: null until the first successful response, replaced by a refresh and
	 * grown by load-more.
	 */
	private List<WCOrderForQualityVO> list;
	private SharedPreferences user_info;
	private String recyclecenter,userid;
	/**
	 * First-page request body, built once in initVarianles; every refresh resends it unchanged.
	 */
	private JSONObject jsonObject;
	@Override
	protected void initVarianles() {
		context=this;
		user_info=context.getSharedPreferences("user_info", 0);
		// Missing preference keys fall back to empty strings, so requests still go out with an
		// empty user id.
		userid= user_info.getString("userid", "");
		recyclecenter= user_info.getString("recyclecenter", "");
		JsonObjectService jsonService = new JsonObjectService();
		// Page index "0" asks for the first page.
		jsonObject = jsonService.getWaterorderList(userid, "0");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logistics_pager_order);
		TextView content_title= (TextView)findViewById(R.id.content_title);
		content_title.setText("待验纸含水订单");
		findViewById(R.id.select_ll).setVisibility(View.GONE);
		refreshableView=(PullToRefreshLayout)findViewById(R.id.refreshable_view);
		incomplete_list=(ListView)findViewById(R.id.comleted_list);
		none_data=(TextView)findViewById(R.id.none_data);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestOrder(jsonObject);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JSONObject json;
				// The next page index is size/10, so with 20 orders loaded page "2" is requested.
				// Fewer than ten orders, or a count that is not a multiple of ten such as 25,
				// means the last page came back short, so loading stops without a request.
				if (list != null) {
					int size = list.size();
					if (size < 10) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					} else if(size%10!=0){
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					JsonObjectService jsonService = new JsonObjectService();
					json=jsonService.getWaterorderList(userid, (""+size/10));
				}else{
					JsonObjectService jsonService = new JsonObjectService();
					json=jsonService.getWaterorderList(userid, ("0"));
				}
				loadMoreOrder(json);
			}
		});
		incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// The order is final so the dialog's confirm handler can still reach it and hand
				// it to the next screen.
				final WCOrderForQualityVO incomplete =list.get(position);
				Customdialog mCustomdialog = new Customdialog(context);
				mCustomdialog.new Builder(context).setTitle("选择车辆确认").setMessage("客户名称："+incomplete.getNickname()+"\n车  牌  号："+
					incomplete.getLicenseno()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							// The chosen order travels under the key "incomplete" to
							// CheakPageWaterOrderActivity.
							intent.putExtra("incomplete", incomplete);
							intent.setClass(context,CheakPageWaterOrderActivity.class);
							startActivity(intent);
						}
					}, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			}
		});
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		// Both request methods send through PacHttpClient, which is configured here with the
		// application context.
		PacHttpClient.init(config);
	}
	// 刷新请求数据
	private void requestOrder(JSONObject jsonObject) {
		URL url = null;
		try {
			url = new URL(
					"http://www.service-host.example/userservice/service/WCO0003");
			PacHttpClient.invokeRequest(AwaitCheckPageWaterActivity.this, url,
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "待验纸含税订单列表：" + result);
							if (refreshableView != null) {
								// The refresh spinner is stopped before parsing, so it ends even
								// when the response cannot be parsed.
								refreshableView.refreshFinish(0);
							}
							List<WCOrderForQualityVO> parsed = JsonArrayService.getWaterOrderList(result);
							if (parsed != null) {
								// A refresh discards any loaded pages and starts list over from
								// this response.
								list = parsed;
								if (list.size() > 0) {
									// A new adapter is built on each response instead of updating
									// the old one.
									mAdapter = new WaterOrderAdapter(context,"");
									mAdapter.addItems(list);
									incomplete_list.setAdapter(mAdapter);
									none_data.setVisibility(View.GONE);
									incomplete_list.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.VISIBLE);
								} else {
									// An empty result hides the whole pull-to-refresh layout and
									// shows the empty-state text.
									none_data.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
								}
							} else {
								// A null parse leaves list and the views as they were and only
								// shows a toast.
								Util.MyToast(context, "解析数据失败");
							}
						}
						@Override
						public void onFail(String error, String message) {
							if (refreshableView != null) {
								refreshableView.refreshFinish(0);
							}
							String checkResult = Util.checkResult(error,
									message);
							// An empty string from checkResult means there is nothing to show the
							// user.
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
			url = new URL(
					"http://www.service-host.example/userservice/service/WCO0003");
			PacHttpClient.invokeRequest(AwaitCheckPageWaterActivity.this, url,
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							if (refreshableView != null) {
								refreshableView.loadmoreFinish(0);
							}
							List<WCOrderForQualityVO> more = JsonArrayService.getWaterOrderList(result);
							if (more != null) {
								if (more.size() > 0) {
									// If no refresh has succeeded yet, this page itself becomes
									// list.
									if (list == null) {
										list = more;
									} else {
										list.addAll(more);
									}
									mAdapter = new WaterOrderAdapter(context,"");
									mAdapter.addItems(list);
									incomplete_list.setAdapter(mAdapter);
									none_data.setVisibility(View.GONE);
									incomplete_list.setVisibility(View.VISIBLE);
								} else if (list == null || list.isEmpty()) {
									none_data.setVisibility(View.VISIBLE);
									incomplete_list.setVisibility(View.GONE);
								}
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}
						@Override
						public void onFail(String error, String message) {
							if (refreshableView != null) {
								refreshableView.loadmoreFinish(0);
							}
							String checkResult = Util.checkResult(error,
									message);
							if (!"".equals(checkResult)) {
								Util.MyToast(context, checkResult);
							}
						}
					});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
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

	@Override
	protected void onStart() {
		super.onStart();
		// The first page is reloaded every time the activity becomes visible, so refreshableView
		// must already be set by initViews.
		refreshableView.autoRefresh();
	}
}
