/*
 * Screen where staff enter the gross weight for an outbound paperboard order. The order arrives as
 * the "order" intent extra, and its fields are shown with the tare weight fixed. Loading runs
 * three service calls in a chain. The ScanStorageOut setting locks or unlocks the piece count. The
 * StorageOutFlag setting shows or hides the weighing-mode bar. The existing pound order then
 * prefills gross weight, freight, remark and mode. Gross weight comes either from a Bluetooth
 * scale through a "gw" broadcast or from manual entry, and net weight is recomputed as gross minus
 * tare. Submitting validates the input, asks for confirmation, posts the order, then opens the
 * print screen with the same values.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.velrovik.entity.StorageOutPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 出货毛重录入
 */
public class OutPageUpdateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must be present in the intent: initVarianles calls getPaperpiece on it without a null check.
	 */
	private StorageOutPaperVO order;// 纸板出库地磅订单
	private Context context;
	private String recyclecenter;// 回收中心
	private TextView pager_out_lessone;// 车牌号
	private TextView pager_out_pi;// 出货皮重
	private EditText pager_out_num;// 出货包块数
	private TextView pager_out_time;// 出货日期
	/**
	 * Taken from order and written to the saved-instance bundle under "sid"; also sent as the
	 * order id on submit and passed to the print screen as "bid".
	 */
	private String sid;// 纸板出库ID
	private TextView pager_out_factory;// 厂名
	private TextView pager_out_leave;// 货物级别
	private EditText check_pager_gw;// 出货毛重
	/**
	 * Weight strings are kept formatted to two decimals; an empty string marks a value that could
	 * not be parsed, and validation rejects it.
	 */
	private String hairweight;// 出货毛重
	private String tareweight;// 出货皮重
	private String netweight;// 出货净重
	private Button get_pape_gw;// 称重按钮

	private EditText pager_out_money;// 运费
	private String money;// 运费
	private EditText pager_out_remark;// 备注
	private String remark;// 备注
	private Button pager_out_btn;// 地磅录入按钮
	private String factoryName;// 厂名
	private String leaveName;// 货名
	private String leaveNum;// 货名
	private String lessone;// 车牌号
	private HashMap<String, String> timeMap;// 时间map
	private String uname;
	private String rid;
	/**
	 * Piece count as whole-number text: "12.0" from the order becomes "12", a missing value
	 * becomes "0", and on submit it is replaced by the field's current text.
	 */
	private String num;
	/**
	 * Set to "01" only when the pound order's package count equals num; it is set to "02" for any
	 * other count, on a new scale reading, or on an edited remark or freight.
	 */
	private String flag;// 判断包块数是否发生变化
	private String money1;// 原运费
	private String remark1;// 原备注
	private Button weigth_rb1;// 地磅称
	private Button weigth_rb2;// 人工输入
	/**
	 * Sent as the weighing-mode field of the submit request; the two mode buttons and the pound
	 * order's grossweightflag switch it.
	 */
	private String weigthflage = "01";// 称重方式 ：（地磅称：01 ，人工输入：02）
	private LinearLayout weigth_ll;// 称重方式选择栏

	/**
	 * Delivers scale readings while the screen exists; it is registered in initVarianles and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;// 广播（接收蓝牙传递过来的毛重）
	private IntentFilter filter;

	@Override
	protected void initVarianles() {
		context = this;
		// Listens only for action "gw", the action the scale reading is broadcast under.
		filter = new IntentFilter("gw");
		receiver = new BroadcastReceiver();// 注册蓝牙广播（实现与蓝牙秤交互）
		// From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		// Login values from "user_info"; a missing key yields "" and is sent to the services
		// as-is.
		recyclecenter = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("recyclecenter", "");
		uname = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("name", "");
		rid = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userid", "");
		order = (StorageOutPaperVO) getIntent().getSerializableExtra("order");// 获取出库订单信息
		// The server may send the literal text "null", so it is treated like an absent value.
		if (order.getPaperpiece() != null && !"".equals(order.getPaperpiece()) && !"null".equals(order.getPaperpiece())) {
			if (order.getPaperpiece().contains(".")) {
				// Keeps only the digits before the first dot, e.g. "12.0" becomes "12".
				num = order.getPaperpiece().substring(0, order.getPaperpiece().indexOf("."));// 原始包块数
			} else {
				num = order.getPaperpiece();
			}
		} else {
			num = "0";
		}
		sid = order.getSid();
		MyActivityManage mam = MyActivityManage.getInstance();
		// Registers this screen with the shared activity manager.
		mam.pushOneActivity(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_out_page_update);
		findViewById(R.id.back).setOnClickListener(this);
		pager_out_btn = (Button) findViewById(R.id.pager_out_btn);
		pager_out_lessone = (TextView) findViewById(R.id.pager_out_lessone);
		pager_out_pi = (TextView) findViewById(R.id.pager_out_pi);
		pager_out_num = (EditText) findViewById(R.id.pager_out_num);
		pager_out_time = (TextView) findViewById(R.id.pager_out_time);
		pager_out_factory = (TextView) findViewById(R.id.pager_out_factory);
		pager_out_leave = (TextView) findViewById(R.id.pager_out_leave);
		TextView tv = (TextView) findViewById(R.id.content_title);
		tv.setText("纸板出库录入");
		pager_out_money = (EditText) findViewById(R.id.pager_out_money);
		pager_out_remark = (EditText) findViewById(R.id.pager_out_remark);

		// 给控件赋值
		if (order != null) {
			pager_out_lessone.setText(order.getLicenseno());
			// Shows num as derived from the order's paperpiece.
			pager_out_num.setText(num);
			pager_out_factory.setText(order.getPapermill());
			pager_out_time.setText(order.getLoaddate());
			// Maps the outlevel code to a grade label; a code not listed leaves the layout's
			// default text in place.
			if ("01".equals(order.getOutlevel())) {
				pager_out_leave.setText("干A纸包");
			} else if ("02".equals(order.getOutlevel())) {
				pager_out_leave.setText("湿A纸包");
			} else if ("03".equals(order.getOutlevel())) {
				pager_out_leave.setText("干B纸包");
			} else if ("04".equals(order.getOutlevel())) {
				pager_out_leave.setText("湿B纸包");
			} else if ("05".equals(order.getOutlevel())) {
				pager_out_leave.setText("干C纸包");
			} else if ("06".equals(order.getOutlevel())) {
				pager_out_leave.setText("湿C纸包");
			} else if ("07".equals(order.getOutlevel())) {
				pager_out_leave.setText("统货");
			} else if ("08".equals(order.getOutlevel())) {
				pager_out_leave.setText("超市小包");
			} else if ("09".equals(order.getOutlevel())) {
				pager_out_leave.setText("AA纸包");
			} else if ("010".equals(order.getOutlevel())) {
				pager_out_leave.setText("干D纸包");
			} else if ("11".equals(order.getOutlevel())) {
				pager_out_leave.setText("湿D纸包");
			}
			try {
				// E.g. "5000" is shown as "5000.00"; a null or non-numeric tare becomes "", which
				// later blocks submission.
				tareweight = String.format("%.2f", Double.parseDouble(order.getOuttareweight()));
			} catch (Exception e) {
				tareweight = "";
			}
			pager_out_pi.setText(tareweight);
		}
		check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);// 获取毛重
		get_pape_gw = (Button) findViewById(R.id.get_pape_gw);// 称重按钮
		get_pape_gw.setOnClickListener(this);
		pager_out_btn.setOnClickListener(this);
		weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);
		weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);// 地磅称
		weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);// 人工输入
		weigth_rb1.setOnClickListener(this);
		weigth_rb2.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The loading dialog opened here is closed by whichever callback in the request chain
		// finishes.
		showDialog();
		// Starts the chain getSRecycleCenter, then getRecycleCenter, then getBLEOrder; each call
		// fires from the previous one's success callback.
		getSRecycleCenter();// 调用服务查询ScanStorageOut配置
	}

	/**
	 * 保存sid
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("sid", sid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		// Opens the Bluetooth screen with flag "01"; the reading comes back through the "gw"
		// broadcast, not as an activity result.
		case R.id.get_pape_gw:// 点击称重按钮
			Intent intent1 = new Intent();// 携带参数为蓝牙类型
			intent1.putExtra("flag", "01");
			intent1.setClass(context, BlueToothActivity.class);
			startActivity(intent1);
			break;
		case R.id.pager_out_btn:// 点击录入
			// Reads every field afresh so that manual edits override the values loaded from the
			// pound order.
			hairweight = check_pager_gw.getText().toString().trim();
			money = pager_out_money.getText().toString().trim();
			remark = pager_out_remark.getText().toString().trim();
			num = pager_out_num.getText().toString().trim();
			try {
				if (!remark.equals(remark1)) {// 判断初始备注是否发生变化
					flag = "02";
				}
				if (!money.equals(money1)) {// 判断运费是否发生变化
					flag = "02";
				}
			} catch (Exception e) {
				Log.e("Tag", "错误");
				flag = "02";
			}
			// Checks run in order: pieces, freight, gross, tare. The first failure shows a toast
			// and returns without sending anything.
			if (num == null || "".equals(num) || "null".equals(num)) {
				Util.MyToast(context, "请输入包块数");
				return;
			}
			if (money == null || "".equals(money)) {
				Util.MyToast(context, "请输入运费");
				return;
			}
			if (hairweight == null || "".equals(hairweight)) {
				Util.MyToast(context, "请点击称重按钮获取毛重或输入毛重");
				return;
			}
			if (tareweight == null || "".equals(tareweight)) {
				Util.MyToast(context, "请输入出库皮重");
				return;
			}
			try {
				// E.g. gross "15230.5" and tare "5000.00" give "10230.50"; non-numeric gross text
				// gives "".
				netweight = String.format("%.2f", Double.parseDouble(hairweight) - Double.parseDouble(tareweight));
			} catch (Exception e) {
				netweight = "";
			}
			if (netweight == null || "".equals(netweight)) {
				Util.MyToast(context, "请输确认毛重、净重是否正确");
				return;
			}
			// Rejects a negative net, and also a net above gross, which happens only when tare is
			// negative: gross 100 with tare -5 gives net 105.
			if (Double.parseDouble(netweight) < 0 || !(Double.parseDouble(netweight) <= Double.parseDouble(hairweight))) {
				Util.MyToast(context, "净重应该小于毛重");
				return;
			}
			// The request is sent only after the user confirms; the positive button reopens the
			// loading dialog, which addLBOrder's callbacks close.
			Customdialog dialog = new Customdialog(context);
			dialog.new Builder(context).setTitle("纸板出库确认")
					.setMessage(
							"出货毛重：" + hairweight + "公斤\n出货皮重：" + tareweight + "公斤\n出货净重：" + netweight + "公斤\n包      块：" + num + "\n运费："+money+"元/吨\n批注："+remark)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDialog();
							addLBOrder();// 电子磅提交订单信息
						}
					}, false).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

			break;
		case R.id.weigth_rb1:// 点击地磅称状态为：电子磅状态
			// Scale mode clears any typed weight and locks the field, so the gross can only come
			// from a scale reading.
			weigthflage = "01";
			check_pager_gw.setText("");
			check_pager_gw.setEnabled(false);
			get_pape_gw.setVisibility(View.VISIBLE);
			weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
			weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
			break;
		case R.id.weigth_rb2:// 点击人工输入称状态为：人工输入状态
			// Manual mode clears the field, unlocks it and hides the weigh button.
			weigthflage = "02";
			check_pager_gw.setText("");
			check_pager_gw.setEnabled(true);
			get_pape_gw.setVisibility(View.GONE);
			weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
			weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
			break;
		}
	}

	/**
	 * 获取磅单信息
	 */
	private void getBLEOrder() {
		showDialog();
		// Looks up the pound order already stored for this order's sid.
		JSONObject jsonObjectSetCheckPager = JsonObjectService.getBLOrder(order.getSid());
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-api.example/userservice/service/POD0002"), jsonObjectSetCheckPager, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "获取磅单信息：" + result);
					PoundOrderVO poundOrderVO = JsonArrayService.getBLEOrder(result);
					if (poundOrderVO != null) {
						try {
							if (poundOrderVO.getPackagenum() != null && !"".equals(poundOrderVO.getPackagenum()) && !"null".equals(poundOrderVO.getPackagenum())) {
								// This local shadows the field, so the original count is read
								// through OutPageUpdateActivity.this.num.
								String num;
								String str = poundOrderVO.getPackagenum();
								if (str.contains(".")) {
									num = str.substring(0, str.indexOf("."));// 获取当前订单的包块数
								} else {
									num = poundOrderVO.getPackagenum();
								}
								pager_out_num.setText(num);
								// Compares the untruncated server text with the truncated
								// original, so "12.0" against "12" yields "02".
								if (poundOrderVO.getPackagenum().equals(OutPageUpdateActivity.this.num)) {
									flag = "01";
								} else {
									flag = "02";
								}
							} else {
								flag = "02";
							}
						} catch (Exception e) {
							flag = "02";
						}
						// Gross and net are overwritten only when the server has a gross weight;
						// otherwise the field keeps its current content.
						if (poundOrderVO.getGrossweight() != null && !"".equals(poundOrderVO.getGrossweight()) && !"null".equals(poundOrderVO.getGrossweight())) {// 计算毛重和净重
							try {
								hairweight = String.format("%.2f", Double.parseDouble(poundOrderVO.getGrossweight()));
							} catch (Exception e) {
								hairweight = "";
							}
							check_pager_gw.setText(hairweight);// 获取毛重
							try {
								netweight = String.format("%.2f", Double.parseDouble(hairweight) - Double.parseDouble(tareweight));// 获取净重
							} catch (Exception e) {
								netweight = "";
							}
						}
						// Freight and remark are prefilled only when the server sends a non-empty
						// value.
						if (poundOrderVO.getTransportcost() != null && !"".equals(poundOrderVO.getTransportcost()) && !"null".equals(poundOrderVO.getTransportcost())) {
							money = poundOrderVO.getTransportcost();
							pager_out_money.setText(money);// 获取运费
						}
						if (poundOrderVO.getAnnotate() != null && !"".equals(poundOrderVO.getAnnotate()) && !"null".equals(poundOrderVO.getAnnotate())) {
							remark = poundOrderVO.getAnnotate();
							pager_out_remark.setText(remark);// 获取备注
						}
						// Restores the saved weighing mode; a value other than "01" or "02" leaves
						// the mode set by getRecycleCenter.
						if (poundOrderVO.getGrossweightflag() != null && !"".equals(poundOrderVO.getGrossweightflag()) && !"null".equals(poundOrderVO.getGrossweightflag())) {
							if ("01".equals(poundOrderVO.getGrossweightflag())) {// 地磅称
								weigthflage = "01";
								check_pager_gw.setEnabled(false);
								get_pape_gw.setVisibility(View.VISIBLE);
								weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
								weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
							} else if ("02".equals(poundOrderVO.getGrossweightflag())) {// 人工输入
								weigthflage = "02";
								check_pager_gw.setEnabled(true);
								get_pape_gw.setVisibility(View.GONE);
								weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
								weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
							}
						}
					} else {
						Util.MyToast(context, "解析磅单数据失败");
					}
				}

				@Override
				public void onFail(String errorCode, String failMsg) {
					closeDialog();
					String msg = Util.checkResult(errorCode, failMsg);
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
	 * 调用服务查询ScanStorageOut配置（控制包块数是否可编辑）
	 */
	private void getSRecycleCenter() {
		// A non-empty ScanStorageOut list for this recycle center locks the piece count to the
		// loaded value; an empty list allows editing.
		JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage("ScanStorageOut", recyclecenter);
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-api.example/userservice/service/CODE0001"), jsonObjectGetGoodsType, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "出车回收中心：" + result);
					List<RecycleCenterVO> type = JsonArrayService.getRecycleCenterList(result);
					if (type != null) {
						// Runs the next step before the field state is set; both happen on
						// success, and a null parse result stops the chain with a toast.
						getRecycleCenter();// 调用检查是否为称重状态（隐藏/显示 称重状态）
						// 控制包块数
						if (type.size() > 0) {
							pager_out_num.setEnabled(false);
						} else {
							pager_out_num.setEnabled(true);
						}
					} else {
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String errorCode, String failMsg) {
					closeDialog();
					String msg = Util.checkResult(errorCode, failMsg);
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
	 * 获取地磅称重状态 调用服务核实称重状态（是否用地磅）
	 */
	private void getRecycleCenter() {
		// A non-empty StorageOutFlag list shows the mode bar. In both branches the gross field is
		// locked and the weigh button shown, so scale mode is the starting state.
		JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage("StorageOutFlag", recyclecenter);
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-api.example/userservice/service/CODE0001"), jsonObjectGetGoodsType, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "出车回收中心：" + result);
					List<RecycleCenterVO> type = JsonArrayService.getRecycleCenterList(result);
					if (type != null) {
						if (type.size() > 0) {// 地磅称称重状态
							check_pager_gw.setEnabled(false);
							get_pape_gw.setVisibility(View.VISIBLE);
							weigth_ll.setVisibility(View.VISIBLE);
						} else {
							weigth_ll.setVisibility(View.GONE);
							check_pager_gw.setEnabled(false);
							get_pape_gw.setVisibility(View.VISIBLE);
						}
						// Loads the pound order only after the mode layout is settled, so a saved
						// mode from the server overrides it.
						getBLEOrder();
					} else {
						Util.MyToast(context, "解析数据失败");
					}
				}

				@Override
				public void onFail(String errorCode, String failMsg) {
					closeDialog();
					String msg = Util.checkResult(errorCode, failMsg);
					if (!"".equals(msg)) {
						Util.MyToast(context, msg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initVarianles; the receiver must not outlive the screen it
		// writes into.
		unregisterReceiver(receiver);
	}

	/**
	 * 电子磅提交订单信息
	 */
	private void addLBOrder() {
		// Positional arguments to addBLOrder: only recycle center, sid, net, gross, pieces, user
		// name and id, freight, remark and weighing mode are filled, and the rest are null.
		JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, sid, null, netweight, null, null, null, null, null, null, null, hairweight, null, null, num, null,
				uname, rid, null, null, null, null, null, null, null, money, remark,null,null,null, weigthflage, null);
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-api.example/userservice/service/POD0003"), jsonObjectSetCheckPager, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					Log.e("Tag", "皮重提交成功：" + result);
					JsonArrayService.getBLEOrder(result);
					// After a successful save, the same validated values are passed to the print
					// screen; type "04" marks a paperboard outbound weigh-in.
					Intent pintIn = new Intent();
					pintIn.putExtra("mao", hairweight);// 毛重
					pintIn.putExtra("jing", netweight);// 净重
					pintIn.putExtra("bid", sid);
					pintIn.putExtra("num", num);
					pintIn.putExtra("money", money);
					pintIn.putExtra("remark", remark);
					pintIn.putExtra("type", "04");// 纸板出库地磅录入类型
					pintIn.setClass(OutPageUpdateActivity.this, BlePrintActivity.class);
					startActivity(pintIn);
				}

				@Override
				public void onFail(String errorCode, String failMsg) {
					closeDialog();
					String msg = Util.checkResult(errorCode, failMsg);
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
	 * 接收蓝牙传递的数据
	 */
	class BroadcastReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every reading counts as a change, sets flag to "02" and replaces the gross weight
			// even if the user typed one.
			flag = "02";
			try {
				// E.g. a reading of "15230.456" becomes "15230.46"; a missing or non-numeric extra
				// empties both gross and net.
				hairweight = String.format("%.2f", Double.parseDouble(intent.getStringExtra("gw")));
			} catch (Exception e) {
				hairweight = "";
			}
			check_pager_gw.setText(hairweight);
			try {
				netweight = String.format("%.2f", Double.parseDouble(hairweight) - Double.parseDouble(tareweight));
			} catch (Exception e) {
				netweight = "";
			}
		}
	}
}
