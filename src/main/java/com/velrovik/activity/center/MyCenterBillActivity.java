/*
 * Lists the logged-in recycle center's orders, ten per page, from service OD0039. onStart triggers
 * the layout's auto refresh; the refresh listener installed in loadData then reloads page 0
 * through requestOrder. Load-more derives the next page from the current list size and appends
 * through loadMoreOrder. Both paths share list, which backs the adapter and the item clicks.
 * Tapping an item opens MyBillDetailActivity with that order and closes this screen.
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
import com.velrovik.Util.MyActivityManage;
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
import java.util.List;

import org.json.JSONObject;

/**
 * 回收中心-订单列表界面
 */
public class MyCenterBillActivity extends BaseActivity {

	// ListView数据列表
	private ListView incomplete_list;

	// 获取的List
	private List<Incomplete> list;

	// 定义读取的偏好
	private SharedPreferences user_info;
	/**
	 * 请求服务参数对象
	 */
	private JSONObject jsonObject;

	// 访问令牌
	private String accessTicket;

	/**
	 * Shown instead of the pull layout when a refresh returns an empty list.
	 */
	private TextView none_data;

	private PullToRefreshLayout refreshableView;

	/**
	 * 回收中心
	 */
	private String recyclecenter;

	/**
	 * Rebuilt after every successful response. Setting a new adapter returns the ListView to the
	 * top.
	 */
	private UserOrderAdapter mUserOrderAdapter;

	// 本Activity的上下文
	private Context context;

	@Override
	protected void initVarianles() {
		context = this;

		// 打开我的个人信息文件
		user_info = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		accessTicket = user_info.getString("accessTicket", "");
		// 所属回收中心
		recyclecenter = user_info.getString("recyclecenter", "");
		// 0.把当前actiity添加到Activity栈中
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(MyCenterBillActivity.this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_order);

		incomplete_list = (ListView) this.findViewById(R.id.comleted_list);
		refreshableView = (PullToRefreshLayout) this.findViewById(R.id.refreshable_view);
		none_data = (TextView) this.findViewById(R.id.none_data);

		TextView title = (TextView) this.findViewById(R.id.content_title); // 页面标题
		title.setText("回收中心订单");

		incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle= new Bundle();
				// The position indexes list directly, since list is what the adapter shows. The
				// detail screen reads the order back under the same "Incomplete" key.
				bundle.putSerializable("Incomplete", (Serializable) list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("flag", "01");
				intent.setClass(context, MyBillDetailActivity.class);
				startActivity(intent);
				// This screen is finished, so the user does not come back to it from the detail
				// screen.
				finish();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);
		
		// The page-0 request is built once here and reused by every pull refresh.
		jsonObject = new JsonObjectService().centerCompletePageService(accessTicket, "05", 0, "02", recyclecenter);
		
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestOrder(jsonObject);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JSONObject jsonObject;
				// Pages hold 10 orders, so fewer than 10 or a size that is not a multiple of 10
				// means the last page is already in. Example: size 20 requests page 2, while size
				// 15 or 0 stops. With no list yet, page 0 is requested.
				if (list != null) {
					int size = list.size();
					if (size < 10) {
						// Ends the load-more spinner without sending a request.
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					if (size % 10 != 0) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					jsonObject = new JsonObjectService().centerCompletePageService(accessTicket, "05", size / 10, "02", recyclecenter);
				} else {
					jsonObject = new JsonObjectService().centerCompletePageService(accessTicket, "05", 0, "02", recyclecenter);
				}
				loadMoreOrder(jsonObject);
			}
		});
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
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen reloads from page 0.
		refreshableView.autoRefresh();
	}
	
	/**
	 * 刷新订单列表
	 * 
	 * @param jsonObject 请求参数
	 */
	private void requestOrder(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(MyCenterBillActivity.this, new URL("http://www.recycle-service.example/userservice/service/OD0039"), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String responseBody) {
					if (refreshableView != null) {
						refreshableView.refreshFinish(0);
					}
					List<Incomplete> parsed = JsonArrayService.incompleteson(responseBody);
					Log.e("Tag","数据："+responseBody);
					// A parse failure keeps the old list and shows a toast. An empty result hides
					// the pull layout and shows the placeholder.
					if (parsed != null) {
						// A refresh replaces list rather than appending, so pages loaded earlier
						// are discarded.
						list = parsed;
						int size = list.size();
						if (size > 0) {
							mUserOrderAdapter = new UserOrderAdapter(context,"MyCenterBillActivity");
							incomplete_list.setAdapter(mUserOrderAdapter);
							mUserOrderAdapter.setItems(list);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						} else {
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					} else {
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String responseBody, String errorMessage) {
					if(refreshableView!=null){
						refreshableView.refreshFinish(0);
					}
					// checkResult returns an empty string when there is nothing to show, and then
					// no toast appears.
					String value = Util.checkResult(responseBody, errorMessage);
					if (!"".equals(value)) {
						Util.MyToast(context, value);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载更多订单
	 * 
	 * @param jsonObject 请求参数
	 */
	private void loadMoreOrder(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(MyCenterBillActivity.this, new URL("http://www.recycle-service.example/userservice/service/OD0039"), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String responseBody) {
					if (refreshableView != null) {
						refreshableView.loadmoreFinish(0);
					}
					List<Incomplete> tempList = JsonArrayService.incompleteson(responseBody);
					// 首次刷新失败时列表尚未创建
					if (list == null) {
						list = tempList;
					} else if (tempList != null) {
						list.addAll(tempList);
					}
					// The adapter is rebuilt over the whole list even when nothing was appended.
					mUserOrderAdapter = new UserOrderAdapter(context,"MyCenterBillActivity");
					incomplete_list.setAdapter(mUserOrderAdapter);
					mUserOrderAdapter.setItems(list);
				}

				@Override
				public void onFail(String responseBody, String errorMessage) {
					if(refreshableView!=null){
						refreshableView.loadmoreFinish(0);
					}
					String value = Util.checkResult(responseBody, errorMessage);
					if (!"".equals(value)) {
						Util.MyToast(context, value);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
