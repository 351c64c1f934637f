/*
 * Shows one finished order: the header comes from the Incomplete passed in the Intent, and the
 * line items are fetched from the server by the order id and the stored access ticket. The "flag"
 * extra switches the layout: "02" shows a plate-number label and a customer type and hides the
 * price fields, and any other value shows the address and a footer with the total. The loading
 * dialog is opened in loadData and closed by either request callback, and also when state is saved
 * or the activity is destroyed.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.UserOrderDetailAdapter;
import com.velrovik.entity.Incomplete;
import com.velrovik.entity.OrderDetail;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity {
	private Context context;
	private ImageButton back;
	private Incomplete incomplete;
	private String accessTicket;
	private SharedPreferences preferences;
	private ListView my_order_detail_list;
	private TextView settlement_type;
	private List<OrderDetail> list;
	private TextView total_price;
	private String flag;

	@Override
	protected void initVarianles() {
		context = this;
		// 获取订单信息
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("Incomplete");
		incomplete = (Incomplete) serializable;
		// Every later use compares this value with "02", so the extra is expected on each Intent
		// that opens this screen.
		flag = intent.getStringExtra("flag");// 02是再生活
		// 得到标识
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// An empty string is used when no ticket is stored, and it is sent with the detail request
		// anyway.
		accessTicket = preferences.getString("accessTicket", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		TextView o_code = (TextView) findViewById(R.id.o_code);
		TextView orderad_textvalue = (TextView) findViewById(R.id.orderad_textvalue);
		TextView finish_time = (TextView) findViewById(R.id.finish_time);
		TextView good_type = (TextView) findViewById(R.id.good_type);
		settlement_type = (TextView) findViewById(R.id.settlement_type);

		View foot = getLayoutInflater().inflate(R.layout.foot_public_view, null);
		total_price = (TextView) foot.findViewById(R.id.total_price);
		// 修改背景颜色
		((TextView) foot.findViewById(R.id.foot)).setBackgroundResource(R.color.gray);
		my_order_detail_list = (ListView) findViewById(R.id.my_order_detail_list);
		// The footer is added before any adapter is set, because ListView has long required
		// footers to be added before setAdapter.
		my_order_detail_list.addFooterView(foot);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (incomplete != null) {
			// 判断获取的结算类型
			if (incomplete.getSettlementtype().equals("01")) {
				settlement_type.setText("现金结算");
			} else if (incomplete.getSettlementtype().equals("02")) {
				settlement_type.setText("转钱包");
			}
			// The order number can arrive as the literal text "null", so that case is shown as
			// blank, the same as null or empty.
			if (incomplete.getOcode() != null && !"".equals(incomplete.getOcode())
					&& !"null".equals(incomplete.getOcode())) {
				o_code.setText("订单号：" + incomplete.getOcode());
			} else {
				o_code.setText("订单号：");
			}
			if (flag.equals("02")) {
				findViewById(R.id.order_price).setVisibility(View.GONE);
				orderad_textvalue.setText("车  牌  号：" + incomplete.getMobilenum());
				good_type.setText("客户类型：再生活");
			} else {
				orderad_textvalue.setText("地址：" + incomplete.getOrderadtextvalue().replace("北京市", ""));
			}
			try {
				// finishtime is read as epoch milliseconds. Empty or non-numeric text throws while
				// parsing, and the catch shows "-" instead.
				finish_time.setText("完成时间：" + simpleDateFormat.format(Long.valueOf(Long.parseLong(incomplete.getFinishtime()))));
			} catch (Exception e) {
				finish_time.setText("完成时间：-");
			}
		}
	}

	@Override
	protected void loadData() {
		// 把applicationContext传递给PacHttpClient使用
		PacHttpClientConfig config = new PacHttpClientConfig(this.getApplicationContext());
		PacHttpClient.init(config);
		if (incomplete != null) {
			showDialog();// 开启dialog
			JsonObjectService jos = new JsonObjectService();
			// The request body carries the order id and the access ticket read in initVarianles.
			JSONObject jsonObject = jos.OrderDetail(incomplete.getOid(), accessTicket);
			try {
				PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/OD0003"),
						jsonObject, new RequestCallback() {

							@Override
							public void onSuccess(String response) {
								closeDialog();
								list = JsonArrayService.orderDetail(response);
								// list can be null when the response cannot be parsed, and then
								// the list and total stay empty.
								if (my_order_detail_list != null && list != null) {
									UserOrderDetailAdapter mAdapter = new UserOrderDetailAdapter(context, flag);
									mAdapter.addItems(list);
									my_order_detail_list.setAdapter(mAdapter);
									double totalPrice = 0;
									for (OrderDetail o : list) {
										// The total is the sum of each item's total money, rounded
										// to two decimals when shown. For example, 12.5 and 3.456
										// sum to 15.956, which is shown as "合计：15.96元".
										totalPrice += o.getTotalmoney();
									}
									if (flag.equals("02")) {
										// For "02" the total is still computed and set, but its
										// view stays hidden.
										total_price.setVisibility(View.GONE);
									}
									total_price.setText("合计：" + String.format("%.2f", totalPrice) + "元");

								}
							}

							@Override
							public void onFail(String code, String errorMessage) {
								closeDialog();
								String str = Util.checkResult(code, errorMessage);
								if (!"".equals(str)) {
									Util.MyToast(context, str);
								}

							}
						});
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			// Without an order in the Intent, no request is made and the user is asked to log in
			// again.
			Util.MyToast(context, "请重新登录");
		}
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume call to MobclickAgent is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 在生命周期的各个阶段关闭dialog
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closing the dialog here means it is not left attached when the activity is being saved
		// or torn down, for example on rotation.
		closeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

}
