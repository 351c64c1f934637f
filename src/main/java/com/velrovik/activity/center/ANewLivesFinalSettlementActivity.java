/*
 * Shows a recycling order's goods and settlement method, taken from intent extras, and submits the
 * settlement after the user confirms. Pressing the settle button disables it, shows progress and
 * requests the latest app version. Only when the server version equals the installed version name
 * does Settlement open a confirmation list; otherwise an update prompt appears. Confirming submits
 * at once for cash ("01") or after a second warning for wallet transfer ("02"). setSettlement then
 * posts the goods, order id, ticket and user id, and opens FinishActivity on success. Failure and
 * cancel paths re-enable the button so the user can retry.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.Order;
import com.velrovik.entity.VersionInfo;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ANewLivesFinalSettlementActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	/**
	 * Stored access ticket; it is sent with both the version request and the settlement request.
	 */
	private String accessTicket;

	private String rid;

	/**
	 * "01" means cash and "02" means wallet transfer. Any other value leaves the type label as
	 * laid out, and the confirm dialog then submits nothing.
	 */
	private String settlement_typeStr;

	private TextView good_mobilenum;

	private TextView settlement_type;

	/**
	 * Taken from the "Order" extra. Its ocode is displayed and later passed to FinishActivity, and
	 * its oid is sent in the settlement.
	 */
	private Order order;
	ListView goods_list;
	/**
	 * One list is shared by the page adapter, the confirmation dialog adapter and the settlement
	 * request body.
	 */
	ArrayList<GoodsType> goodsList;
	/**
	 * Disabled while a version check or settlement is in flight, and re-enabled on failure or
	 * cancel.
	 */
	private Button SettlementBtn;

	@Override
	protected void initVarianles() {
		context = ANewLivesFinalSettlementActivity.this;

		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		accessTicket = preferences.getString("accessTicket", "");
		rid = preferences.getString("userid", "");

		// 取出相应数据
		Intent intent = getIntent();
		Serializable om = intent.getSerializableExtra("Order");

		Serializable list = intent.getSerializableExtra("list");

		order = (Order) om;
		// Unchecked cast: the "list" extra must have been put as an ArrayList of GoodsType,
		// otherwise this throws at runtime.
		goodsList = (ArrayList<GoodsType>) list;

		settlement_typeStr = intent.getStringExtra("settlement_type");
		// 加入Activity管理
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_life_final_settlement);
		View foot = getLayoutInflater().inflate(R.layout.foot_public_view, null);

		TextView foot_train = (TextView) foot.findViewById(R.id.foot);
		foot_train.setBackgroundResource(R.color.gray);
		TextView o_code = (TextView) findViewById(R.id.o_code);
		settlement_type = (TextView) findViewById(R.id.settlement_type);
		goods_list = (ListView) findViewById(R.id.goods_list);
		// The footer is added before setAdapter, the order that older ListView versions require
		// for a footer to show.
		goods_list.addFooterView(foot);
		goods_list.setAdapter(new myAdapter(goodsList));
		if (settlement_typeStr.equals("01")) {
			settlement_type.setText("现金结算");
		} else if (settlement_typeStr.equals("02")) {
			settlement_type.setText("转钱包");
		}

		good_mobilenum = (TextView) findViewById(R.id.good_mobilenum);

		o_code.setText("订单号：" + order.getOcode());

		// The plate number comes straight from the "mobilenum" extra rather than from the order
		// object.
		good_mobilenum.setText("车牌号：" + getIntent().getStringExtra("mobilenum"));

		SettlementBtn = (Button) findViewById(R.id.Settlement_btn);
		Button btn_refilling = (Button) findViewById(R.id.btn_refilling);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_refilling.setOnClickListener(this);
		SettlementBtn.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// 初始化网络请求框架
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
	}

	// 获取最新版本号
	private void getLastVersion() {
		if (Util.checkConnection(context)) {
			// 判断上下文
			if (!Util.isValidContext(context)) {
				finish();
				return;
			}

			JSONObject versionjsonObject = JsonObjectService.getLastVersion(accessTicket);

			try {
				PacHttpClient.invokeRequest(ANewLivesFinalSettlementActivity.this,
						new URL("http://www.appserver.example/userservice/service/APP0001"), versionjsonObject, new RequestCallback() {

							public void onSuccess(String content) {

								closeDialog();
								VersionInfo vinfo = JsonArrayService.getVersionInfo(content);

								// This is an exact string match. For example, server "2.1" against
								// installed "2.1.0" counts as different and leads to the update
								// prompt, not the settlement.
								if (vinfo.getVersion().equals(Util.getVersionName(context))) {

									Settlement();

								} else {
									// 弹出提示框
									Customdialog alertDialog = new Customdialog(context);
									Customdialog dialog = alertDialog.new Builder(context).setTitle(R.string.sorry)
											.setMessage(R.string.update_content)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
													// 跳转更新
													Util.goToNewApp(context);
												}
											}, true).setCancelable(false).create();

									dialog.show();
								}
							}

							public void onFail(String code, String message) {
								closeDialog();
								// Re-enabling here undoes the disable done in onClick, so a failed
								// version check can be retried.
								SettlementBtn.setEnabled(true);
								// 显示失败提示
								String result = Util.checkResult(code, message);
								if (!"".equals(result)) {
									Util.MyToast(context, result);
								}
							};
						});
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			Util.MyToast(context, "当前无网络");
		}
	}

	// 计算金额
	double sumAmount(List<GoodsType> list) {
		double sumAmount = 0.0f;
		for (int i = 0; i < list.size(); i++) {
			sumAmount += list.get(i).getGoodsAmount();
		}
		return sumAmount;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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
		case R.id.back:
			finish();
			break;
		case R.id.btn_refilling:
			finish();
			break;
		case R.id.Settlement_btn:
			// The button is disabled before any check, so a second tap cannot start another
			// version request while one is pending.
			SettlementBtn.setEnabled(false);
			// Connectivity is checked here before showing progress; getLastVersion checks it again
			// on its own.
			if (Util.checkConnection(context)) {

				showDialog();
				// 获取最新版本号
				getLastVersion();
			} else {

				Util.MyToast(context, "无网络");
				SettlementBtn.setEnabled(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a confirmation dialog that lists the same goods with the total row hidden; only its
	 * positive button leads on to setSettlement.
	 */
	private void Settlement() {

		// 创建弹窗界面
		View view = getLayoutInflater().inflate(R.layout.dialog_list_layout, null);

		ListView goods_list = (ListView) view.findViewById(R.id.goods_list);
		// 隐藏合计金额
		view.findViewById(R.id.dialog_list_goods_price).setVisibility(View.GONE);

		goods_list.setAdapter(new myAdapter(goodsList));
		// 弹出提示是否确认回收
		Customdialog alertDialog = new Customdialog(context);

		Customdialog.Builder dialogBuilder = alertDialog.new Builder(context).setContentView(view).setCancelable(false)
				.setTitle("回收物品确认").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettlementBtn.setEnabled(true);
						dialog.cancel();

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirmation dialog closes first, then the settlement type decides
						// whether to submit now or ask again.
						dialog.cancel();
						/*
						 * 比較settlement_typeStr是01的時候
						 */
						if (settlement_typeStr != null) {
							// 现金结算
							if (settlement_typeStr.equals("01")) {
								long curClickTime = 0;
								if ((System.currentTimeMillis() - curClickTime) > 5000) {
									showDialog();
									// 提交结算
									setSettlement();
								}
							}
							// 转钱包
							else if (settlement_typeStr.equals("02")) {

								// The wallet path asks for a second confirmation; only its
								// positive button submits, and cancel re-enables the settle
								// button.
								Customdialog alertDialog = new Customdialog(context);
								Customdialog custom = alertDialog.new Builder(context).setTitle("提示").setCancelable(false)
										.setMessage("该订单状态为转钱包，点击确定后将不用结算现金，请再次确认！")
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
												SettlementBtn.setEnabled(true);
											}
										}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												showDialog();
												// 提交结算
												setSettlement();
												dialog.cancel();
											}
										}, true).create();
								custom.show();
							}

						}
					}
				}, false);
		Customdialog custom = dialogBuilder.create();
		custom.show();
	}

	private void setSettlement() {
		// The request body is built from the whole goods list, the order id, the access ticket and
		// the stored user id.
		JSONObject js = new JsonObjectService().CreateOrderLife(goodsList, order.getOid(), accessTicket, context, rid);
		try {
			PacHttpClient.invokeRequest(ANewLivesFinalSettlementActivity.this,
					new URL("http://www.appserver.example/userservice/service/OD0035"), js, new RequestCallback() {

				public void onSuccess(String content) {
					closeDialog();
					Intent intents = new Intent();
					intents.setClass(ANewLivesFinalSettlementActivity.this, FinishActivity.class);
					// FinishActivity receives the order code; this activity is not finished here,
					// so it stays on the back stack.
					intents.putExtra("ocode", order.getOcode());

					startActivity(intents);
				}

				public void onFail(String code, String message) {
					closeDialog();
					SettlementBtn.setEnabled(true);

					// 显示失败提示
					String result = Util.checkResult(code, message);
					if (!"".equals(result)) {
						Util.MyToast(context, result);
					}
				};
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Wraps the given list directly, so the list must be non-null and any change to goodsList
	 * shows up in both adapters.
	 */
	class myAdapter extends BaseAdapter {

		List<GoodsType> list;

		myAdapter(List<GoodsType> goods) {
			list = goods;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GoodsType getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the element's hashCode, so entries with equal hashes share an id.
			return list.get(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows are reused, and every text is set again on each call, so no stale
			// values carry over.
			if (convertView != null) {
				view = convertView;
			} else {
				view = getLayoutInflater().inflate(R.layout.item_final_settlement_live, null);
			}
			TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
			TextView goods_count = (TextView) view.findViewById(R.id.goods_count);

			TextView goods_amount = (TextView) view.findViewById(R.id.goods_amount);

			// Counts show two decimals when the unit is 公斤 or the name is 瓶子, e.g. 3.456 becomes
			// "3.46". Others round half-up to an integer, so 2.5 shows 3 and 2.4 shows 2.
			GoodsType goods = list.get(position);
			// The amount view is hidden, yet it is still filled in further down.
			goods_amount.setVisibility(View.GONE);
			goods_name.setText(goods.getGoodsname());

			// 公斤或瓶子保留两位小数，其余保留整数
			if (goods.getUnit().equals("公斤")) {
				// 保留两位小数
				goods_count.setText(String.format("%.2f", goods.getGoodsCount()));
			} else {
				if (goods.getGoodsname().equals("瓶子")) {
					// 保留两位小数
					goods_count.setText(String.format("%.2f", goods.getGoodsCount()));
				} else {
					BigDecimal big = new BigDecimal(goods.getGoodsCount());
					goods_count.setText("" + big.setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
				}

			}
			goods_amount.setText(String.format("%.2f", goods.getGoodsAmount()));

			return view;
		}

	}

}
