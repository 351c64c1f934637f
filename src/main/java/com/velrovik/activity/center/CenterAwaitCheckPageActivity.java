/*
 * Lists the orders still waiting for a paper check at the recycle center saved under
 * "recyclecenter" in the "user_info" preferences, fetched from service OD0030. The request body
 * comes from JsonObjectService.completePageService, built from the search text and the center.
 * Typing in the search box, pulling to refresh, loading more and onStart's autoRefresh each send a
 * request. Each parsed reply replaces the shared list field and gets a new adapter. Tapping a row
 * opens a confirmation dialog, and confirming opens CenterCheckPagePhotoActivity with that row's
 * OrderCheckPaperVO.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.AwaitPageOrderAdapter;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 回收中心查未验纸页面
 */
public class CenterAwaitCheckPageActivity extends BaseActivity {
	private Context context;
	private ListView incomplete_list;
	/**
	 * The current query body, replaced on every search-text change and resent unchanged by
	 * pull-to-refresh, so a refresh keeps the last search applied.
	 */
	private JSONObject jsonObject;
	private EditText select;
	private AwaitPageOrderAdapter mAdapter;
	/**
	 * The most recently parsed result; null until a reply parses. Load-more reads its size and row
	 * taps index into it.
	 */
	private List<OrderCheckPaperVO> list;
	private String recyclecenter;
	private SharedPreferences user_info;
	private PullToRefreshLayout refreshableView;
	private TextView none_data;

	@Override
	protected void initVarianles() {
		this.context = this;
		user_info = context.getSharedPreferences("user_info",
				context.MODE_PRIVATE);
		// Falls back to an empty string when no center was saved.
		recyclecenter = user_info.getString("recyclecenter", "");
		// The starting query has empty search text, so a refresh before any typing fetches the
		// center's whole list.
		jsonObject = new JsonObjectService().completePageService("", recyclecenter);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// ** 设置 contentView 布局 */
		setContentView(R.layout.activity_pager_order);
		refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
		incomplete_list = (ListView) findViewById(R.id.incomleteson_list);
		none_data = (TextView) findViewById(R.id.none_data);
		TextView title_center = (TextView) findViewById(R.id.content_title);
		select=(EditText) findViewById(R.id.select);
		select.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke sends a new request. Clearing the field goes back to the query
				// with an empty search string.
				if (s.toString().length() > 0) {
					jsonObject = new JsonObjectService().completePageService(s.toString(), recyclecenter);
					requestOrder(jsonObject);
				} else {
					jsonObject = new JsonObjectService().completePageService("", recyclecenter);
					requestOrder(jsonObject);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		title_center.setText("未验纸列表");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Uses the field, not a new body, so the search filter in force stays applied.
				requestOrder(jsonObject);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// This local hides the field, so a load-more never changes what a later
				// pull-to-refresh sends.
				JSONObject jsonObject;
				if (list != null) {
					int num = list.size();
					// Load-more only goes on when the list size is a positive multiple of 10. For
					// example, 20 sends a request, while 9 or 23 call loadmoreFinish(0) and stop.
					// The body holds only the search text and center, with no offset taken from
					// num.
					if (num < 10) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					} else {
						if (num % 10 != 0) {
							pullToRefreshLayout.loadmoreFinish(0);
							return;
						} else {
							jsonObject = new JsonObjectService().completePageService(select.getText().toString(),
									recyclecenter);
						}
					}
				} else {
					// Nothing has parsed yet, so the plain search query is sent.
					jsonObject = new JsonObjectService().completePageService(select.getText().toString(), recyclecenter);
				}
				// loadMoreOrder replaces list rather than adding to it.
				loadMoreOrder(jsonObject);
			}
		});
		incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list, the same list handed to the adapter on the latest
				// successful parse.
				final OrderCheckPaperVO incomplete = list
						.get(position);
				Customdialog customdialog = new Customdialog(context);
				Customdialog.Builder customBuilder = customdialog.new Builder(
						context);
				customBuilder
						.setTitle("选择客户确认")
				.setMessage(
						"客户姓名：" + incomplete.getCustomername()
								+ "\n" + "联系方法：" + incomplete.getMobilenum()
								+ "\n" + "车  牌  号：" + incomplete.getLicenseno()
								+ "\n" + "毛       重：" + incomplete.getGrossweight()
								+ "公斤").setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The whole order object travels as a Serializable under the key
								// "Incomplete".
								bundle.putSerializable("Incomplete",
										incomplete);
								intent.putExtras(bundle);
								intent.setClass(context,
										CenterCheckPagePhotoActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						}, true).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		});
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config= new PacHttpClientConfig(getApplicationContext());
		// Sets up the shared HTTP client with the application context; both request methods go
		// through it.
		PacHttpClient.init(config);
	}


	/**
	 * Posts the body to OD0030. A non-null parse replaces list and sets a fresh adapter, and an
	 * empty list hides the refresh layout and shows none_data. A null parse keeps the old list and
	 * shows a toast. A failure shows a toast only when checkResult returns a non-empty message.
	 */
	private void requestOrder(JSONObject jsonObject){
		String url="http://www.recycle-service.example/userservice/service/OD0030";
		try {
			PacHttpClient.invokeRequest(this, new URL(url),jsonObject,new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					if(refreshableView!=null){

						// Stops the refresh animation before parsing, so it ends even when parsing
						// fails.
						refreshableView.refreshFinish(0);
					}
					List<OrderCheckPaperVO> parsed = JsonArrayService.incompletesonPrice(result);
					Log.e("Tag", result);
					if(parsed!=null){
						list = parsed;

						if (list.size() > 0) {
							mAdapter = new AwaitPageOrderAdapter(context, "");
							mAdapter.addItems(list);
							incomplete_list.setAdapter(mAdapter);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						} else{
							Log.e("Tag", "++++++++++++");
							none_data.setVisibility(View.VISIBLE);
							// The refresh layout is hidden while there are no results. It comes
							// back only when a later request from search typing or onStart's
							// autoRefresh returns rows.
							refreshableView.setVisibility(View.GONE);
						}
					}else{
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String code, String msg) {
					if(refreshableView!=null){
						refreshableView.refreshFinish(0);
					}
					String reCode = Util.checkResult(code, msg);
					if (!"".equals(reCode)) {
						Util.MyToast(context, reCode);
					}
				}
			});
		} catch (MalformedURLException e) {
			// Only thrown if the constant URL were malformed; no request is sent then.
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as requestOrder, but it ends the load-more indicator instead of the refresh one.
	 */
	private void loadMoreOrder(JSONObject jsonObject){
		String url="http://www.recycle-service.example/userservice/service/OD0030";
		try {
			PacHttpClient.invokeRequest(this, new URL(url),jsonObject,new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					if(refreshableView!=null){

						refreshableView.loadmoreFinish(0);
					}
					List<OrderCheckPaperVO> parsed = JsonArrayService.incompletesonPrice(result);
					if(parsed!=null){
						list = parsed;

						if (list.size() > 0) {
							mAdapter = new AwaitPageOrderAdapter(context, "");
							mAdapter.addItems(list);
							incomplete_list.setAdapter(mAdapter);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						} else{
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					}else{
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String code, String msg) {
					if(refreshableView!=null){
						refreshableView.loadmoreFinish(0);
					}
					String reCode = Util.checkResult(code, msg);
					if (!"".equals(reCode)) {
						Util.MyToast(context, reCode);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Asks the layout to refresh each time the activity starts, for example when returning
		// from the photo screen.
		refreshableView.autoRefresh();
	}

}
