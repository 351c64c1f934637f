/*
 * Shows one recycle-center order, passed in as the "Incomplete" extra, and lets the user submit
 * its tare weight before settlement. initVarianles and initViews fill the fields that loadData
 * relies on (uid, accessTicket), so they must run first. loadData asks USERP0021 for the
 * customer's past goods types and, only on success, calls getBLEOrder, which prefills the tare
 * field from the order's pound record. The tare can also be replaced by a "gw" broadcast handled
 * by the inner receiver. The settlement button posts the tare to POD0003 and, for "生活废旧" orders,
 * opens SettlementLiveActivity with the order fields and the returned gross weight.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.entity.Incomplete;
import com.velrovik.entity.PoundOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 回收中心用户的-详细订单界面
 */
public class MyBillDetailActivity extends BaseActivity {
	/**
	 * 记录皮重
	 */
	private String pi, recyclecenter;

	/**
	 * 历史回收物品类型、结算方式
	 */
	private TextView total_name, settlement_type;

	/**
	 * rid and username come from the "userid" and "name" entries in user_info and are sent with
	 * the tare submission. uid is the customer of this order and keys the history query.
	 */
	private String rid, username, uid;

	/**
	 * 皮重
	 */
	private EditText goods_pi;

	/**
	 * 访问令牌
	 */
	private String accessTicket;

	/**
	 * Order handed over by the list screen. Every request on this screen reads its oid or uid.
	 */
	private Incomplete incomplete;

	/**
	 * Latest parsed pound record. Its weight prefills the tare, and after submission its gross
	 * weight and goods name are forwarded to the settlement screen.
	 */
	private PoundOrderVO poundOrderVO;

	private IntentFilter filter;

	/**
	 * Registered in initVarianles and unregistered in onDestroy, so it receives only while this
	 * activity exists.
	 */
	private BroadcastReceiver receiver;

	private Context context;

	/**
	 * 皮重来源标记：01 来自磅单，02 来自蓝牙广播
	 */
	private String flag;

	@Override
	protected void initVarianles() {
		context = this;
		Serializable o = getIntent().getSerializableExtra("Incomplete");
		incomplete = (Incomplete) o;

		// The order is read here without a null check, so this line needs the "Incomplete" extra
		// to be present.
		uid = incomplete.getUid();
		// 0.把当前actiity添加到Activity栈中
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(MyBillDetailActivity.this);
		SharedPreferences sp = MyBillDetailActivity.this
				.getSharedPreferences("user_info", MODE_PRIVATE);
		username = sp.getString("name", "");
		rid = sp.getString("userid", "");
		recyclecenter = sp.getString("recyclecenter", "");

		filter = new IntentFilter("gw");
		receiver = new BroadcastReceiver();
		// The three-argument form exists from Android 13. RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out, and apps targeting Android 14 must pass an export flag for such
		// receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// "01" marks the tare as taken from the pound record. The receiver switches it to "02".
		flag = "01";
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mybill_detail);

		goods_pi = (EditText) findViewById(R.id.goods_pi);

		// Opens the Bluetooth screen without waiting for a result. The tare field changes only
		// through the "gw" receiver or the pound record.
		findViewById(R.id.get_car_gw).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("flag", "01");
					intent.setClass(context, BlueToothActivity.class);
					startActivity(intent);
			}
		});

		ImageButton back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView o_code = (TextView) this.findViewById(R.id.o_code);
		final TextView good_type = (TextView) this.findViewById(R.id.good_type);
		TextView orderad_textvalue = (TextView) this
				.findViewById(R.id.orderad_textvalue);
		TextView come_time = (TextView) this.findViewById(R.id.come_time);
		final TextView avgamount = (TextView) this
				.findViewById(R.id.avgamount);

		TextView cust_type = (TextView) findViewById(R.id.cust_type);
		TextView mobile_num = (TextView) findViewById(R.id.mobile_num);
		Button Settlement = (Button) findViewById(R.id.Settlement_btn);
		Button user_addr_edit = (Button) findViewById(R.id.user_addr_edit);
		TextView cancel_bill = (TextView) findViewById(R.id.cancel_bill);
		ImageView icon_customer = (ImageView) findViewById(R.id.icon_customer);
		TextView orderad_username = (TextView) findViewById(R.id.orderad_username);
		total_name = (TextView) findViewById(R.id.total_name);

		// 从偏好设置获取访问令牌
		SharedPreferences preferences = this.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		accessTicket = preferences.getString("accessTicket", "");

		settlement_type = (TextView) findViewById(R.id.settlement_type);

		cancel_bill.setVisibility(View.GONE);
		user_addr_edit.setVisibility(View.GONE);

		// 进入到结算页面
		Settlement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty value, the literal "null" and exactly "0" are rejected. "0.0" or "00"
				// pass, because this is a string comparison.
				pi = goods_pi.getText().toString().trim();
				if (pi == null || "".equals(pi) || "null".equals(pi)
						|| "0".equals(pi)) {
					Toast.makeText(context, "请先输入皮重", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (incomplete == null) {
					return;
				}
				// 提交皮重
				showDialog();
				// The dialog opened here is closed by both callbacks of addLBOrder.
				addLBOrder();
			}
		});

		if (incomplete != null) {
			String type = incomplete.getTypetext();
			if (type != null) {
				// The server may send the literal text "null", which is shown as 其他. Any type not
				// listed below keeps the layout's default icon.
				if (type.equals("null")) {
					type = "其他";
				}
				cust_type.setText("客户类型：" + type);

				if (type.equals("商超")) {
					icon_customer.setBackgroundResource(R.drawable.order_market);
				} else if (type.equals("水果店")) {
					icon_customer.setBackgroundResource(R.drawable.order_orange);
				} else if (type.equals("居民")) {
					icon_customer.setBackgroundResource(R.drawable.order_home);
				} else if (type.equals("餐饮店")) {
					icon_customer.setBackgroundResource(R.drawable.order_food);
				} else if (type.equals("烟酒店")) {
					icon_customer.setBackgroundResource(R.drawable.order_wine);
				} else if (type.equals("医药店")) {
					icon_customer.setBackgroundResource(R.drawable.order_drug);
				}
			}
			// Double.valueOf throws on a null or non-numeric amount. "12.5" becomes "12.50元". The
			// format uses the default locale, so the decimal separator may be a comma.
			avgamount.setText(String.format("%.2f",
					Double.valueOf(incomplete.getAvgamount())) + "元");
			o_code.setText("订  单  号：" + incomplete.getOcode());
			good_type.setText("订单类型：" + incomplete.getGoodtype());
			orderad_username.setText("客户姓名：" + incomplete.getUname());
			// replace removes every occurrence of "北京市", not only a leading one.
			orderad_textvalue.setText("客户地址："
					+ incomplete.getOrderadtextvalue().replace("北京市", ""));
			come_time.setText("车  牌  号：" + incomplete.getLessone());
			mobile_num.setText(incomplete.getMobilenum());
			findViewById(R.id.phone_ll).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:"
									+ incomplete.getMobilenum());
							intent.setData(data);
							startActivity(intent);
						}
					});
			// "01" maps to cash and "02" to wallet, and other codes leave the text unset. The view
			// is hidden right after in every case. A null settlement type throws here.
			if (incomplete.getSettlementtype().equals("01")) {
				settlement_type.setText("现金结算");
			} else if (incomplete.getSettlementtype().equals("02")) {
				settlement_type.setText("转钱包");
			}
			settlement_type.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		// The two requests are chained: the pound record is fetched only after the history call
		// succeeds. A failed history call leaves the tare field empty.
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);

		JSONObject object_s = JsonObjectService.getTotal(uid, accessTicket);
		try {
			PacHttpClient.invokeRequest(MyBillDetailActivity.this,
					new URL("http://www.recycle-service.example/userservice/service/USERP0021"),
					object_s, new RequestCallback() {

						@Override
						public void onSuccess(String responseBody) {
							String str = JsonArrayService.getTotal(responseBody);
							if(!str.equals("")){
								// Runs only on a non-empty result and drops its first character
								// before display.
								total_name.setText("历史回收物品类型：" + str.substring(1));
							}
							// 查询磅单信息
							getBLEOrder();
						}

						@Override
						public void onFail(String responseBody,
								String errorMessage) {
							// 解析错误码并提示错误信息
							String value = Util.checkResult(responseBody,
									errorMessage);
							if (!"".equals(value)) {
								Util.MyToast(MyBillDetailActivity.this, value);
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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class BroadcastReceiver extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "gw" extra overwrites both pi and the field, replacing anything typed or loaded.
			// A missing extra clears the field.
			pi = intent.getStringExtra("gw");
			goods_pi.setText(pi);
			flag = "02";
		}
	}
	
	/**
	 * 提交磅单皮重
	 */
	private void addLBOrder(){
		// The parameters are positional. Besides recyclecenter, oid, the tare pi, username and
		// rid, every slot is null.
		JSONObject object_s = JsonObjectService.addBLOrder(recyclecenter, incomplete.getOid(), null, null, null, null, null, null, null, null, null, null,
				pi, null, null, null, username, rid, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		try {
			PacHttpClient.invokeRequest(MyBillDetailActivity.this, new URL("http://www.recycle-service.example/userservice/service/POD0003"), object_s, new RequestCallback() {

						@Override
						public void onSuccess(String responseBody) {
							closeDialog();
							Log.e("Tag", "皮重提交成功：" + responseBody);
							// The response is parsed as a pound record. Only "生活废旧" orders move on
							// to settlement; for other goods types the screen stays after the
							// dialog closes.
							poundOrderVO = JsonArrayService.getBLEOrder(responseBody);
							Intent intent = new Intent();
							if(incomplete.getGoodtype().equals("生活废旧")){
								intent.putExtra("Incomplete", incomplete);
								intent.putExtra("oid",incomplete.getOid());
								intent.putExtra("uid",incomplete.getUid());
								intent.putExtra("addr",incomplete.getOrderadtextvalue());
								intent.putExtra("ocode",incomplete.getOcode());
								intent.putExtra("settlement_type",incomplete.getSettlementtype());
								intent.putExtra("ordertype",incomplete.getOrdertype());
								intent.putExtra("mobilenum", incomplete.getMobilenum());
								intent.putExtra("uname", incomplete.getUname());
								intent.putExtra("pi", pi);
								// "mao" carries the gross weight from the response, and "pi"
								// carries the tare that was submitted.
								intent.putExtra("mao",poundOrderVO.getGrossweight());
								intent.putExtra("goodsname",poundOrderVO.getGoodsname());
								intent.setClass(MyBillDetailActivity.this, SettlementLiveActivity.class);
								startActivity(intent);
							}
						}

						@Override
						public void onFail(String responseBody, String errorMessage) {
							closeDialog();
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
	 * 获取磅单信息
	 */
	private void getBLEOrder(){
		// Queries the pound record by order id. Its weight replaces the current tare, and the flag
		// is reset to "01".
		JSONObject object_s = JsonObjectService.getBLOrder(incomplete.getOid());
		try {
			PacHttpClient.invokeRequest(MyBillDetailActivity.this, new URL("http://www.recycle-service.example/userservice/service/POD0002"), object_s, new RequestCallback() {

						@Override
						public void onSuccess(String responseBody) {
							closeDialog();
							Log.e("Tag", "获取磅单信息：" + responseBody);
							poundOrderVO = JsonArrayService.getBLEOrder(responseBody);
							pi = poundOrderVO.getWeight();
							goods_pi.setText(pi);
							flag = "01";
						}

						@Override
						public void onFail(String responseBody, String errorMessage) {
							closeDialog();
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
