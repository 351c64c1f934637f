/*
 * Places an order for a customer whose uid and order channel arrive in the launching Intent. First
 * it fetches the customer's details from USER0015, fills in name, phone and address, and only then
 * enables the order button. Confirming posts uid, the address id uaid, settlement "02", the
 * channel and the center from preferences to OD0034. A reply uid of "100000" means the customer
 * still has an unsettled order; any other value opens SendOrderActivity with the parsed Incomplete
 * and flag "01". The progress dialog shown before each request is closed in every callback, and
 * also in onSaveInstanceState and onDestroy.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.Incomplete;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/***
 * 回收中心为客户下单页面
 */
public class CenterOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView order_name;
	private TextView order_phone;
	private TextView order_time;
	private TextView order_addr;
	private Button add_order;
	private TextView content_title_activity;
	/**
	 * onClick only checks this for emptiness; the order request sends the literal "02" instead of
	 * this field.
	 */
	String SETTLEMENT = "02";
	private SharedPreferences sp;
	Context context;
	private UserbaseVO user;
	/**
	 * uaid, uname and phone stay unset until USER0015 succeeds. The button is disabled until then,
	 * so they are set before any order can be sent.
	 */
	private String addressValue="";
	private String uid,recyclecenter;
	private String uaid,uname,phone;
	private SimpleDateFormat simpleDateFormat;
	private String time;
	private String ORDERCHANNEL,accessTicket;

	@Override
	protected void initVarianles() {
		PacHttpClientConfig config= new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
		context=this;
		simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
		// The date is formatted once when the activity is created and shown as yyyy/MM/dd on the
		// time line.
		time=simpleDateFormat.format(System.currentTimeMillis());
		sp=getSharedPreferences("user_info", MODE_PRIVATE);
		recyclecenter=sp.getString("recyclecenter", "");
		accessTicket=sp.getString("accessTicket", "");
		//添加Activity方法
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_center_order);
		order_name=(TextView) findViewById(R.id.order_name);
		order_phone=(TextView) findViewById(R.id.order_phone);
		order_time=(TextView) findViewById(R.id.order_time);
		order_addr=(TextView) findViewById(R.id.order_addr);
		add_order=(Button) findViewById(R.id.add_order);
		// Stays disabled until the customer details arrive in getAddress.
		add_order.setEnabled(false);
		content_title_activity = (TextView) findViewById(R.id.content_title);
		content_title_activity.setText("下单");
		findViewById(R.id.back).setOnClickListener(this);
		uid=getIntent().getStringExtra("uid");
		ORDERCHANNEL=getIntent().getStringExtra("ORDERCHANNEL");
		// Covers the user-info request; getAddress closes it on success or failure.
		showDialog();
		//根据用户id请求用户基本信息
		JSONObject jsonObject=JsonObjectService.getUserinfo(uid);
		getAddress(jsonObject);
		order_time.setText("时   间："+time);
		add_order.setOnClickListener(this);
		SETTLEMENT = "02";
		((RadioButton)findViewById(R.id.center_btn_money)).setChecked(true);

	}

	@Override
	protected void loadData() {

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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		closeDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_order:{
				// Guards against an empty settlement choice, which gets a prompt instead of a
				// dialog.
				if (SETTLEMENT.equals("")) {
					Util.MyToast(context, "请选择结算方式");
				} else {
					String message = "用户名：" + uname + "\n" + "手机号："+phone;
					Customdialog customdialog = new Customdialog(context);
					Customdialog.Builder customBuilder = customdialog
							.new Builder(context);
					customBuilder
							.setTitle("下单确认")
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Disabled before the request so a second tap cannot
											// submit a duplicate order. onFail or the "100000"
											// reply turns it back on.
											add_order.setEnabled(false);
											showDialog();
											upLoadCreateOrderRunnable();
										}
									}, true)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											add_order.setEnabled(true);
										}
									}).create().show();
				}
				break;
			}

			case R.id.back:{	// 返回
				finish();
				break;
			}
		}

	}
	/**
	 * Builds the create-order body and posts it to OD0034, closing the progress dialog first in
	 * both callbacks.
	 */
	private void upLoadCreateOrderRunnable(){
		//请求下单参数
		JSONObject jsonObject=JsonObjectService.toCreateOrder(uid, uaid,"02",ORDERCHANNEL,recyclecenter);
		String url="https://www.recycle-service.example/userservice/service/OD0034";
		try {
			PacHttpClient.invokeRequest(this, new URL(url),jsonObject,new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "下单成功：" + result);
					String reUid=JsonArrayService.getUid(result);
					// If the reply has no uid, the dialog is closed and the button stays disabled.
					if(reUid!=null){
						// "100000" is read as the customer having an order not yet settled, so the
						// button is enabled again to allow a retry.
						if(reUid.equals("100000")){
							Util.MyToast(context, "抱歉，该客户尚有订单未结算。");
							add_order.setEnabled(true);
						}else{
							Incomplete incomplete = JsonArrayService.getincompleteson(result);
							Log.e("Tag", "下单成功：" + result);
							Intent intent=new Intent(context,SendOrderActivity.class);
							// The parsed order goes to SendOrderActivity under "Incomplete", with
							// flag "01".
							intent.putExtra("Incomplete", incomplete);
							intent.putExtra("flag", "01");
							startActivity(intent);
						}
					}
				}

				@Override
				public void onFail(String code, String msg) {
					closeDialog();
					add_order.setEnabled(true);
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
	/**
	 * Fetches the customer's base info. On success it stores uaid, name, phone and address text
	 * for the order request and confirmation dialog, then enables ordering.
	 */
	private void getAddress(JSONObject jsonObject){
		String url="https://www.recycle-service.example/userservice/service/USER0015";
		try {
			PacHttpClient.invokeRequest(this, new URL(url),jsonObject,new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					Log.e("Tag", "客户基本信息：" + result);
					closeDialog();
					user=JsonArrayService.getUserInfo(result);
					if (user!=null) {
						uaid=user.getUaid();
						addressValue=user.getAdtextvalue();
						uname=user.getNickname();
						phone=user.getMobilenum();
						order_addr.setText("地   址："+addressValue);
						order_name.setText("用户名："+uname);
						order_phone.setText("手机号："+phone);
						add_order.setEnabled(true);
					}else{
						// Duration 1 is Toast.LENGTH_LONG; the button stays disabled when parsing
						// fails.
						Toast.makeText(context, "解析失败", 1).show();
					}
				}

				@Override
				public void onFail(String code, String msg) {
					closeDialog();
					String reStr =Util.checkResult(code, msg);
					// Unlike the order request, this shows checkResult's text even when it is
					// empty. Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, reStr, 0).show();
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
