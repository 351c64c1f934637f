/*
 * Confirms linking a card number to a user and sends that link to the server. The intent supplies
 * user, number and numberbase64, and initViews shows them. Tapping add_order opens a confirm
 * dialog. Confirming posts a USERP0040 request through PacHttpClient. On success, a worker thread
 * deletes the user's rows from the unopencar table in usercard.db, then sends what=1 to handler,
 * whose dialog closes every activity tracked by MyActivityManage. On failure, the button is
 * re-enabled and the server message is shown.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velrovik.Util.SQliteOpen;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class OpenCarFinalActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView order_name, order_phone, order_time, order_addr;
	private String uname, phone, number, accessTicket, numberbase64,recyclecenter,
			uid, uaid,addressValue="";
	private Button add_order;
	private TextView content_title_activity;
	Context context;
	private UserbaseVO user;
	private SharedPreferences sp;
	private SQliteOpen sop;
	private SQLiteDatabase sq;

	@Override
	protected void initVarianles() {
		// PacHttpClient is initialised with the application context here, before either request
		// method below calls invokeRequest.
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);
		context=this;
		Intent intent=getIntent();
		user = (UserbaseVO) intent.getSerializableExtra("user");
		number = intent.getStringExtra("number");
		numberbase64 = intent.getStringExtra("numberbase64");
		// recyclecenter and accessTicket come from the private "user_info" preferences and fall
		// back to an empty string when the key is absent.
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		recyclecenter = sp.getString("recyclecenter", "");
		accessTicket = sp.getString("accessTicket", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_center_order);
		order_name = (TextView) findViewById(R.id.order_name);
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_time = (TextView) findViewById(R.id.order_time);
		// The order layout is reused, so the time row is hidden and the button and title are
		// relabelled for card confirmation.
		order_time.setVisibility(View.GONE);
		order_addr = (TextView) findViewById(R.id.order_addr);
		add_order = (Button) findViewById(R.id.add_order);
		add_order.setText("确定关联");
		content_title_activity = (TextView) findViewById(R.id.content_title);
		content_title_activity.setText("开卡确认");
		findViewById(R.id.back).setOnClickListener(this);
		// When no user came with the intent, only a toast is shown, and uname, phone and uid stay
		// null.
		if (user != null) {
			uname = user.getNickname();
			phone = user.getMobilenum();
			uid = user.getUid();
			order_name.setText("用户名：" + user.getNickname());
			order_phone.setText("手机号：" + user.getMobilenum());
			order_addr.setText("卡    号：" + number);
			Log.e("Tag", "uid：" + user.getUid());
		} else {
			Toast.makeText(context, "请重新扫描", Toast.LENGTH_SHORT).show();
		}
		add_order.setOnClickListener(this);
		
		// 设置RadioButton选中
		RadioButton rb = (RadioButton) findViewById(R.id.center_btn_money);
		rb.setChecked(true);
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
		// closeDialog runs both here and in onDestroy, the same call the request callbacks make
		// once a response arrives.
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
		case R.id.add_order:
			// The confirm message is built from the fields set in initViews, so it shows the card
			// number and not numberbase64.
			String message = "用户名：" + uname + "\n" + "手机号：" + phone + "\n"
					+ "卡号：" + number;
			new Customdialog(context).new Builder(context).setTitle("开卡确认")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Disabling the button before the request stops a second tap from
							// sending another link. onFail or the cancel button enables it again.
							add_order.setEnabled(false);
							showDialog();
							upLoadCreateOrderRunnable();
						}
					}, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							add_order.setEnabled(true);
						}
					}).create().show();

			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The Handler is created with the activity, so handleMessage runs on its thread. The worker
	 * thread therefore only sends what=1 and leaves the dialog to this method. No other value of
	 * what is handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new Customdialog(context).new Builder(context)
						.setTitle("提示").setMessage("关联卡号成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyActivityManage mam = MyActivityManage
										.getInstance();
								// Pushing this activity first puts it in the managed list, so
								// finishAllActivity closes it together with the screens opened
								// before it.
								mam.pushOneActivity(OpenCarFinalActivity.this);// 把自己添加到要关闭的列表
								mam.finishAllActivity();// 关闭前面的所有Activity
							}
						}, true).create().show();
			}
		}
	};
	/**
	 * 关联卡号的请求
	 */
	private void upLoadCreateOrderRunnable() {
		// The request body is built from uid and the encoded number only.
		JSONObject jsonObject = JsonObjectService.setOpenCard(uid, numberbase64);
		try {
			PacHttpClient.invokeRequest(OpenCarFinalActivity.this, new URL(
					"https://www.recycle-service.example/userservice/service/USERP0040"), jsonObject, new RequestCallback() {
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "关联卡号成功：" + result);
					// The database delete runs on a new thread, off the callback.
					// handler.sendEmptyMessage(1) is sent only after sq.close(), so the success
					// dialog appears after the local rows are gone.
					new Thread(new Runnable() {
						@Override
						public void run() {
							sop = new SQliteOpen(context,
									"usercard.db", null, 1);
							sq = sop.getWritableDatabase();
							// Removes every unopencar row whose uid column matches this user,
							// however many there are.
							sq.delete("unopencar", "uid=?",
									new String[] { user.getUid() });
							sq.close();
							handler.sendEmptyMessage(1);
						}
					}).start();
				}

				public void onFail(String code, String message) {
					closeDialog();
					add_order.setEnabled(true);
					// These three codes show the server's own message in a dialog that must be
					// dismissed. Any other code is mapped through Util.checkResult and shown with
					// Util.MyToast.
					if ("000256".equals(code) || "000257".equals(code)
							|| "000258".equals(code)) {
						new Customdialog(context).new Builder(context)
								.setTitle("提示").setMessage(message)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}, true).create().show();
					} else {
						String str=Util.checkResult(code, message);
						Util.MyToast(context, str);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the given JSON to USER0015. On success, it parses the reply with
	 * JsonArrayService.getUserInfo and refreshes uaid, addressValue, uname and phone. The
	 * order_addr row then shows the address in place of the card number.
	 */
	private void getAddress(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(OpenCarFinalActivity.this, new URL(
					"https://www.recycle-service.example/userservice/service/USER0015"), jsonObject, new RequestCallback() {
				public void onSuccess(String result) {
					Log.e("Tag", "客户基本信息：" + result);
					closeDialog();
					user = JsonArrayService.getUserInfo(result);
					if (user != null) {
						uaid = user.getUaid();
						addressValue = user.getAdtextvalue();
						uname = user.getNickname();
						phone = user.getMobilenum();
						order_addr.setText("地   址：" + addressValue);
						order_name.setText("用户名：" + uname);
						order_phone.setText("手机号：" + phone);
					} else {
						// When parsing returns null, user is already overwritten with null, and
						// the text views keep their old values.
						Toast.makeText(context, "解析失败", Toast.LENGTH_LONG).show();
					}
				}

				public void onFail(String code, String message) {
					closeDialog();
					// Failures here always end in a short toast of the text Util.checkResult
					// returns, with no dialog and no button state change.
					String reStr = Util.checkResult(code, message);
					Toast.makeText(context, reStr, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
