/*
 * Edits an existing outbound order for other goods. The user can take the gross weight from a
 * scale broadcast or type it in, then resubmit. On load, getRecycleCenter asks the server for the
 * recycle center's outbound weighing setting, and only its success path calls getBLEOrder.
 * getBLEOrder fills tare, gross, net, amount, fee, remark and the weighing mode from the saved
 * pound sheet. The fields gw, pi and jing are shared by the scale receiver, the submit handler and
 * the network callbacks, and net is recomputed as gross minus tare wherever gross is set.
 * Submitting shows a confirmation dialog, posts through addLBOrder and, on success, opens the
 * print screen with the submitted values.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.bleprint.BlePrintActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.entity.PoundOrderVO;
import com.velrovik.entity.RecycleCenterVO;
import com.velrovik.entity.StorageOutOtherVO;
import com.velrovik.entity.SubStorageOutOtherVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class OutOtherUpdateActivity extends BaseActivity {
	private Button weigth_rb1, weigth_rb2;
	private Button get_pape_gw;
	private Context context;
	private TextView out_other_pi;
	private EditText other_out_amount, other_out_money, other_out_remark,
			check_pager_gw;
	private String amount, money, remark;
	private LinearLayout weigth_ll;
	/**
	 * These hold two-decimal strings. pi stays null until the pound sheet supplies a tare, so
	 * until then every net computation throws inside its try and jing becomes "", which blocks
	 * submission.
	 */
	private String gw, pi, jing;// 毛重、皮重、净重
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	// 回收中心
	private String recyclecenter, rid, uname;
	/**
	 * Also sent to the server as the second-to-last argument of addBLOrder.
	 */
	private String weigthflage = "01";// 计量方式 (01：有称、02：估重)
	private StorageOutOtherVO order;
	// 毛重来源 01：磅单获取 02：电子称获取 (默认没有)
	private String flag;
	@Override
	protected void initVarianles() {
		context = this;
		// 从上个界面取得选中的出库单
		order = (StorageOutOtherVO) this.getIntent().getSerializableExtra(
				"order");
		// 广播接收电子称
		filter = new IntentFilter("gw");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		receiver = new BroadcastReceiver();
		// 注册广播
		context.registerReceiver(receiver, filter);
		// 取出保存的用户信息
		SharedPreferences sp = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// If a key is missing, its value defaults to an empty string. recyclecenter feeds the code
		// lookup and the submit; uname and rid are sent only on submit.
		recyclecenter = sp.getString("recyclecenter", "");
		uname = sp.getString("name", "");
		rid = sp.getString("userid", "");
		// activity  栈管理
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_out_other_update);
		((TextView) findViewById(R.id.content_title)).setText("更新其他物品出库信息");
		other_out_amount = (EditText) findViewById(R.id.other_out_amount);
		other_out_money = (EditText) findViewById(R.id.other_out_money);
		other_out_remark = (EditText) findViewById(R.id.other_out_remark);
		check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);
		out_other_pi = (TextView) findViewById(R.id.out_other_pi);
		// 装车日期、出库对象、物品名称
		TextView out_other_time = (TextView) findViewById(R.id.out_other_time);
		TextView out_other_buyer = (TextView) findViewById(R.id.out_other_buyer);
		TextView out_other_goodsname = (TextView) findViewById(R.id.out_other_goodsname);
		out_other_time.setText("装车日期：" + order.getBizdate());
		out_other_buyer.setText("出库对象：" + order.getBuyer());
		out_other_goodsname.setText("物品名称："
				+ ((SubStorageOutOtherVO) order.getSubList().get(0)).getGoodname());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取毛重
		get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
		get_pape_gw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// BlueToothActivity is started without expecting a result. The scale reading comes
				// back later as a "gw" broadcast handled by BroadcastReceiver.
				Intent intent1 = new Intent();
				intent1.putExtra("flag", "01");
				intent1.setClass(context, BlueToothActivity.class);
				startActivity(intent1);
			}
		});
		// 提交
		findViewById(R.id.other_out_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取出数据判断不为空
				amount = other_out_amount.getText().toString().trim();
				money = other_out_money.getText().toString().trim();
				remark = other_out_remark.getText().toString().trim();
				gw = check_pager_gw.getText().toString().trim();
				// Net is recomputed from the current text so a manually typed gross is used. For
				// example, gross "25.5" and tare "3.00" give "22.50". A blank or non-numeric gross
				// gives "".
				try {
					jing = String.format(
							"%.2f",
							Double.parseDouble(gw) - Double.parseDouble(pi));
				} catch (Exception e) {
					jing = "";
				}

				if (amount != null && !"".equals(amount)) {
					if (jing != null && !"".equals(jing)) {
						// Once jing is non-empty, gw has already parsed as a number, so this else
						// branch is reached only in unusual states.
						if (gw != null && !"".equals(gw)) {
							Customdialog cd = new Customdialog(context);
							cd.new Builder(context).setTitle("其他物品出库确认")
									.setMessage("出货毛重：" + gw + "公斤\n出货皮重：" + pi
											+ "公斤\n出货净重：" + jing + "公斤\n金      额："
											+ amount + "\n批      注：" + remark)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The progress dialog opened here is closed by
													// closeDialog in either addLBOrder callback.
													dialog.dismiss();
													showDialog();
													addLBOrder();
												}
											}, false)
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();

						} else {
							Util.MyToast(context,"请点击称重按钮，获取毛重或输入毛重");
						}
					} else {
						Util.MyToast(context,"请确认毛重、净重是否正确");
					}

				} else {
					Util.MyToast(context,"请输入金额");
				}

			}
		});
		// 称重方式
		weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);
		weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);
		weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);
		weigth_rb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to mode "01" clears the gross field and makes it read-only, so gross
				// can come only from the scale button. Mode "02" below enables manual entry and
				// hides the button.
				weigthflage = "01";
				check_pager_gw.setText("");
				check_pager_gw.setEnabled(false);
				get_pape_gw.setVisibility(View.VISIBLE);
				weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
				weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
			}
		});
		weigth_rb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weigthflage = "02";
				check_pager_gw.setText("");
				check_pager_gw.setEnabled(true);
				get_pape_gw.setVisibility(View.GONE);
				weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
				weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initVarianles.
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void loadData() {
		// 获取该回收中心的 称重方式
		getRecycleCenter();

	}

	/**
	 * 获取磅单信息
	 */
	private void getBLEOrder() {
		// This progress dialog is closed in both the success and failure callbacks.
		showDialog();
		JSONObject jo = JsonObjectService.getBLOrder(order.getSid());
		URL url;
		try {
			url = new URL("http://recycle.example/userservice/service/POD0002");
			PacHttpClient.invokeRequest(context, url, jo,
					new RequestCallback() {
						@Override
						public void onSuccess(String jsonResutl) {
							closeDialog();
							Log.e("Tag", "获取磅单信息：" + jsonResutl);
							PoundOrderVO vo = JsonArrayService
									.getBLEOrder(jsonResutl);
							// A null vo means the response could not be parsed into a pound sheet.
							if (vo != null) {
								// 毛重来源
								flag = "01";
								// 皮重
								if (vo.getWeight() != null && !"".equals(vo.getWeight()) && !"null".equals(vo.getWeight())) {
									try {
										pi = String.format(
												"%.2f",
												Double.parseDouble(vo.getWeight()));
									} catch (Exception e) {
										pi = "";
									}
									out_other_pi.setText("皮重(公斤)：" + pi);
								}
								// 毛重
								if (vo.getGrossweight() != null && !"".equals(vo.getGrossweight()) && !"null".equals(vo.getGrossweight())) {
									try {
										gw = String.format(
												"%.2f",
												Double.parseDouble(vo.getGrossweight()));
									} catch (Exception e) {
										gw = "";
									}
									check_pager_gw.setText(gw);
									// This uses pi as set just above. If the sheet had no tare, pi
									// is still null and jing becomes "".
									try {
										jing = String.format(
												"%.2f",
												Double.parseDouble(gw) - Double.parseDouble(pi));
									} catch (Exception e) {
										jing = "";
									}
									// 金额
									if (vo.getAmount() != null && !"".equals(vo.getAmount()) && !"null".equals(vo.getAmount())) {
										amount = vo.getAmount();
										other_out_amount.setText(amount);
									}							
									// 费用
									if (vo.getTransportcost() != null && !"".equals(vo.getTransportcost()) && !"null".equals(vo.getTransportcost())) {
										money = vo.getTransportcost();
										other_out_money.setText(money);
									}							
									// 备注
									if (vo.getAnnotate() != null && !"".equals(vo.getAnnotate()) && !"null".equals(vo.getAnnotate())) {
										remark = vo.getAnnotate();
										other_out_remark.setText(remark);
									}							
								}
								// 毛重计量方式
								if (vo.getGrossweightflag() != null && !"".equals(vo.getGrossweightflag()) && !"null".equals(vo.getGrossweightflag())) {
									if ("01".equals(vo.getGrossweightflag())) {
										weigthflage = "01";
										check_pager_gw.setEnabled(false);
										get_pape_gw.setVisibility(View.VISIBLE);
										weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
										weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
									} else if ("02".equals(vo
											.getGrossweightflag())) {
										weigthflage = "02";
										check_pager_gw.setEnabled(true);
										get_pape_gw.setVisibility(View.GONE);
										weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
										weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
								   }
								}
							} else {
								Util.MyToast(context,"解析数据错误");
							}
						}

						@Override
						public void onFail(String failMessage, String errorCode) {
							closeDialog();
							// checkResult returns the text to show; an empty result means no
							// toast.
							String e = Util.checkResult(failMessage, errorCode);
							if (!"".equals(e)) {
								Util.MyToast(context,e);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取回收中心信息
	 */
	private void getRecycleCenter() {
		// Looks up the "StorageOutFlag" code for this recycle center. A non-empty result list
		// shows the weighing-mode selector, and an empty one hides it.
		JSONObject jo = JsonObjectService.getCodeFlage("StorageOutFlag",
				recyclecenter);
		URL url;
		try {
			url = new URL("http://recycle.example/userservice/service/CODE0001");
			PacHttpClient.invokeRequest(context, url, jo,
					new RequestCallback() {
						@Override
						public void onSuccess(String jsonResutl) {
							closeDialog();
							Log.e("Tag", "出车回收中心：" + jsonResutl);
							List<RecycleCenterVO> list = JsonArrayService
									.getRecycleCenterList(jsonResutl);
							if (list != null) {
								if (list.size() > 0) {
									weigth_ll.setVisibility(View.VISIBLE);
									check_pager_gw.setEnabled(false);
									// Both branches start with the scale button shown and manual
									// entry disabled. Without the selector, gross can come only
									// from the scale or the pound sheet.
									get_pape_gw.setVisibility(View.VISIBLE);
								} else {
									weigth_ll.setVisibility(View.GONE);
									check_pager_gw.setEnabled(false);
									get_pape_gw.setVisibility(View.VISIBLE);
								}
								// 获取磅单
								getBLEOrder();
							} else {
								Util.MyToast(context,"解析数据失败");
							}
						}

						@Override
						public void onFail(String failMessage, String errorCode) {
							closeDialog();
							String e = Util.checkResult(failMessage, errorCode);
							if (!"".equals(e)) {
								Util.MyToast(context,e);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加磅单
	 */
	private void addLBOrder() {
		// Arguments are positional. This passes net, amount, gross, the user name and id, the
		// fixed code "03", fee, remark and the weighing mode, all taken from the last submit
		// click.
		JSONObject jo = JsonObjectService.addBLOrder(recyclecenter,
				order.getSid(), null, jing, amount, null, null, null, null,
				null, null, gw, null, null, null, null, uname, rid, null, null,
				null, null, null, null, "03", money, remark, null, null, null,
				weigthflage, null);
		URL url;
		try {
			url = new URL("http://recycle.example/userservice/service/POD0003");
			PacHttpClient.invokeRequest(context, url, jo,
					new RequestCallback() {
						@Override
						public void onSuccess(String jsonResutl) {
							closeDialog();
							Log.e("Tag", "皮重提交成功：" + jsonResutl);
							JsonArrayService.getBLEOrder(jsonResutl);
							// On success, the print screen receives the submitted values under the
							// keys it reads, with type "05".
							Intent intent = new Intent();
							intent.putExtra("mao", gw);
							intent.putExtra("jing", jing);
							intent.putExtra("bid", order.getSid());
							intent.putExtra("amount", amount);
							intent.putExtra("money", money);
							intent.putExtra("remark", remark);
							intent.putExtra("type", "05");
							intent.setClass(OutOtherUpdateActivity.this,
									BlePrintActivity.class);
							startActivity(intent);
						}

						@Override
						public void onFail(String failMessage, String errorCode) {
							closeDialog();
							String e = Util.checkResult(failMessage, errorCode);
							if (!"".equals(e)) {
								Util.MyToast(context,e);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广播接受电子称数据
	 */
	class BroadcastReceiver extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 毛重来源
			flag = "02";
			try {
				gw = String.format(
						"%.2f",
						Double.parseDouble(intent
								.getStringExtra("gw")));
			} catch (Exception e) {
				gw = "";
			}
			check_pager_gw.setText(gw);
			// Net is updated immediately, for example scale "18" with tare "2.50" gives "15.50".
			// If no tare is known yet, net becomes "".
			try {
				jing = String.format(
						"%.2f",
						Double.parseDouble(gw) - Double.parseDouble(pi));
			} catch (Exception e) {
				jing = "";
			}
		}
	}
}
