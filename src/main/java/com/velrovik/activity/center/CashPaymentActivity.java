/*
 * Shows the pending cash-payment orders for the stored user and recyclecenter in a searchable,
 * pull-to-refresh list, and opens PaymentActivity for a tapped order. Typing in the search box,
 * pulling down and pulling up all post a JSON body built by JsonObjectService to the same service.
 * The shared jsonObject field keeps the last body built, so a pull-down refresh repeats the latest
 * search. Each successful response replaces the list and installs a new adapter, because the
 * adapter ignores data-set observers.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.CashPaymentList;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CashPaymentActivity extends BaseActivity {

	private SharedPreferences user_info;
	private Context context;
	private String userid;
	private String recyclecenter;
	/**
	 * Holds the rows from the latest successful response. onLoadMore checks its size to decide
	 * whether another page may exist.
	 */
	private ArrayList<CashPaymentList> list;
	/**
	 * Holds the last request body built. The search watcher and onLoadMore overwrite it, and
	 * onRefresh resends it unchanged.
	 */
	private JSONObject jsonObject;
	private ListView comleted_list;
	private EditText payment_ed;
	private TextView none_data;
	private PullToRefreshLayout refreshableView;
	private BillAdapter billAdapter;

	@Override
	protected void initVarianles() {
		context = this;
		user_info = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Both values default to an empty string when they are missing and are sent as is in every
		// request body.
		userid = user_info.getString("userid", "");
		recyclecenter = user_info.getString("recyclecenter", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cash_payment);
		
		comleted_list = (ListView) findViewById(R.id.comleted_list);
		none_data = (TextView) findViewById(R.id.none_data);
		TextView content_title = (TextView) findViewById(R.id.content_title);
		payment_ed = (EditText) findViewById(R.id.payment_ed);
		
		content_title.setText("待付款订单");
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
		
		// Builds the first body from the search box text, which is what a refresh sends until the
		// user types.
		JsonObjectService jsonObjectService = new JsonObjectService();
		jsonObject = jsonObjectService.getPayMoneyList(userid,
				payment_ed.getText().toString(), recyclecenter);
		payment_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit rebuilds the body from the new text and reissues the request at once,
				// so clearing the box reloads the unfiltered list.
				if (s.toString().length() > 0) {
					JsonObjectService jsonObjectService = new JsonObjectService();
					jsonObject = jsonObjectService.getPayMoneyList(userid,
							s.toString(), recyclecenter);
					
					requestOrder(jsonObject);
				} else {
					JsonObjectService jsonObjectService = new JsonObjectService();
					jsonObject = jsonObjectService.getPayMoneyList(userid,
							"", recyclecenter);
					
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
		
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resends the last body built, so the refreshed list keeps the current search
				// filter.
				requestOrder(jsonObject);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (list!=null) {
					int listSize = list.size();
					// Fewer than ten rows, or a count that is not a multiple of ten, ends the
					// load-more gesture without a request. For example, 25 rows gives 25 % 10 = 5
					// and stops, while 20 rows goes on to fetch.
					if (listSize<10) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					if (listSize%10!=0) {
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					JsonObjectService jsonObjectService = new JsonObjectService();
					jsonObject = jsonObjectService.getPayMoneyList(userid, payment_ed.getText().toString(), recyclecenter);
				}else {
					JsonObjectService jsonObjectService = new JsonObjectService();
					jsonObject = jsonObjectService.getPayMoneyList(userid, payment_ed.getText().toString(), recyclecenter);
				}
				loadMore(jsonObject);
			}
		});

	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		// Sets up the HTTP client that requestOrder and loadMore send through.
		PacHttpClient.init(config);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts a refresh each time the activity is started, so the list is reloaded on return
		// from PaymentActivity.
		refreshableView.autoRefresh();
	}

	private void requestOrder(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(
					this,
					new URL("https://www.recycle-center.example/userservice/service/CASH0013"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							// The refresh animation is ended before parsing, so it also stops when
							// parsing fails.
							if (refreshableView != null) {
								refreshableView.refreshFinish(0);
							}
							Log.e("Tag", "待付款列表：" + result);
							// A null result means the response could not be parsed. The old
							// adapter stays in place and only a toast is shown.
							list = JsonArrayService.getPayMoneyList(result);
							if (list != null) {
								if (list.size()>0) {
									billAdapter = new BillAdapter(list, context);
									comleted_list.setAdapter(billAdapter);
									none_data.setVisibility(View.GONE);
									refreshableView.setVisibility(View.VISIBLE);
								}else {
									// An empty result hides the whole refresh layout and shows the
									// placeholder text. A later non-empty search result shows the
									// layout again.
									none_data.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
								}
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String result, String errmsg) {
							if (refreshableView != null) {
								refreshableView.refreshFinish(0);
							}
							// Util.checkResult turns the failure into a message. An empty message
							// means nothing is shown to the user.
							String msg = Util.checkResult(result, errmsg);
							if (!"".equals(msg)) {
								Util.MyToast(context, msg);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void loadMore(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(
					this,
					new URL("https://www.recycle-center.example/userservice/service/CASH0013"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							if (refreshableView != null) {
								refreshableView.loadmoreFinish(0);
							}
							// The response replaces the whole list rather than being appended to
							// it.
							list = JsonArrayService.getPayMoneyList(result);
							if (list == null) {
								Util.MyToast(context, "解析数据失败");
								return;
							}
							billAdapter = new BillAdapter(list, context);
							comleted_list.setAdapter(billAdapter);
							// Scrolls to the start of the last ten rows. For example, with 30 rows
							// the selection is position 20.
							comleted_list.setSelection(list.size()-10);
						}

						@Override
						public void onFail(String result, String errmsg) {
							if (refreshableView != null) {
								refreshableView.loadmoreFinish(0);
							}
							String msg = Util.checkResult(result, errmsg);
							if (!"".equals(msg)) {
								Util.MyToast(context, msg);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定类
	 */
	private class BillAdapter implements ListAdapter {
		
		LayoutInflater inflater;
		private List<CashPaymentList> list;
		
		BillAdapter(List<CashPaymentList> list, Context context){
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Observer registration does nothing, so the ListView is never told that the data changed.
		 * Callers install a new BillAdapter instead of changing the list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from each item's hashCode, and hasStableIds reports false, so the ListView
			// does not rely on them.
			return this.list.get(position).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views are cached in a ViewHolder tag.
			// Recycled rows reuse the holder and are only rebound.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pay_money_list,null);
				viewHolder.item_pay_money_ocode = (TextView) convertView.findViewById(R.id.item_pay_money_list_ocode);
				viewHolder.item_pay_money_uname = (TextView) convertView.findViewById(R.id.item_pay_money_list_uname);
				viewHolder.item_pay_money_time = (TextView) convertView.findViewById(R.id.item_pay_money_list_time);
				viewHolder.item_pay_money_money = (TextView) convertView.findViewById(R.id.item_pay_money_list_money);
				viewHolder.item_pay_money_username = (TextView) convertView.findViewById(R.id.item_pay_money_list_username);
				viewHolder.order_ll = (LinearLayout) convertView.findViewById(R.id.item_pay_money_ll);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			CashPaymentList incomplete = list.get(position);
			// The click listener is replaced on every bind, so a recycled row opens the order now
			// shown in it.
			viewHolder.order_ll.setOnClickListener(new myOnItemClickListener(incomplete));
			
			viewHolder.item_pay_money_ocode.setText("订单号："+incomplete.getStatement());
			viewHolder.item_pay_money_uname.setText("联系方式："+incomplete.getRecv_name());
			viewHolder.item_pay_money_username.setText("客户姓名："+incomplete.getUsername());
			viewHolder.item_pay_money_money.setText("打款金额："+incomplete.getDebit_amount());
			// A new formatter is created for each bind and uses the device's default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// creation_date is treated as a string of epoch milliseconds. Null, an empty string
			// and the literal "null" leave the time blank. Any other text that is not a number
			// makes Long.parseLong throw.
			if(incomplete.getCreation_date()!=null&&!"".equals(incomplete.getCreation_date())&&!"null".equals(incomplete.getCreation_date())){
				viewHolder.item_pay_money_time.setText("结单时间："+simpleDateFormat.format(Long.parseLong(incomplete.getCreation_date())));
			}else{
				viewHolder.item_pay_money_time.setText("结单时间：");
			}
			
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			// Reports non-empty whatever the row count. The empty state is handled by toggling the
			// none_data view instead.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so ListView item clicks never fire. Taps are handled only by
			// the listener on each row's order_ll layout.
			return false;
		}
	}
	
	/**
	 * Caches the child views of one inflated row so getView can skip findViewById when a row is
	 * recycled.
	 */
	class ViewHolder {
		LinearLayout order_ll;
		TextView item_pay_money_ocode;
		TextView item_pay_money_uname;
		TextView item_pay_money_time;
		TextView item_pay_money_money;
		TextView item_pay_money_username;
	}


	/**
	 * 监听事件
	 *
	 */
	class myOnItemClickListener implements View.OnClickListener {
		/**
		 * Keeps the order bound to the row at the time the listener was created.
		 */
		CashPaymentList Incomplete;

		myOnItemClickListener(CashPaymentList incomplete) {
			this.Incomplete = incomplete;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The order is passed whole as a Serializable extra under the key "Incomplete", which
			// PaymentActivity reads back by that same key.
			bundle.putSerializable("Incomplete", Incomplete);
			intent.putExtras(bundle);
			intent.setClass(context, PaymentActivity.class);
			startActivity(intent);
		}
	}
	
}
