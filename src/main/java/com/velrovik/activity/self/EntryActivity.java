/*
 * Goods-entry screen for a storage vehicle order. It loads the goods catalogue from a service and
 * shows the default goods in an editable list, where each row's count is changed with plus/minus
 * buttons or by typing, and it submits every nonzero row. All rows share `GoodsTypeList`,
 * `willAddGoodsTypeList` and `countLimit`. A local broadcast from the selection screen appends
 * goods to the shown list and prunes the not-yet-added list. `initVarianles` must run before
 * `initViews`, which reads the order it stores, and confirming goes from `Settlement` (dialog) to
 * `setSettlement` (request).
 */
package com.velrovik.activity.self;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.Manifest;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.WillAddGoodsListActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品录入页面
 */

public class EntryActivity extends BaseActivity {

	/**
	 * Holds the activity itself so that toasts and dialogs inside the inner classes and callbacks
	 * have a context.
	 */
	private Context context;
	private String accessTicket;
	private String userid;
	private String recyclecenter;
	/**
	 * Rows shown and edited in the main list; null until the catalogue request succeeds, and the
	 * confirm and broadcast code both read it.
	 */
	List<GoodsType> GoodsTypeList;
	/**
	 * Catalogue items not shown yet (isdefault not "1"); handed to the selection screen and pruned
	 * by name when that screen broadcasts its picks.
	 */
	ArrayList<GoodsType> willAddGoodsTypeList;
	/**
	 * Collects catalogue items whose name contains the carton word, so they can be removed from
	 * the catalogue before it is split; nothing in this class clears it.
	 */
	private List<GoodsType> glist = new ArrayList<GoodsType>();
	private TextView client_address;
	private TextView client_mobilenum;
	private StorageVehicleOrderVO storageVO;
	/**
	 * Driver id chosen by order type in initViews; stays null for order types not listed there.
	 */
	private String did;
	private Button confirm;

	private IntentFilter filter;
	private BroadcastReceiver receiver;

	/**
	 * Shared by every row: each plus click and text change overwrites it from that row's
	 * threshold, with 999 when the threshold is blank or "null".
	 */
	private int countLimit = 999;

	@Override
	protected void initVarianles() {
		this.context = this;
		// The order extra "incomplete" is required, because initViews reads its fields without a
		// null check.
		storageVO = (StorageVehicleOrderVO) getIntent().getSerializableExtra("incomplete");
		// Credentials come from the "user_info" preferences, each defaulting to an empty string
		// when missing.
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		accessTicket = preferences.getString("accessTicket", "");
		userid = preferences.getString("userid", "");
		recyclecenter = preferences.getString("recyclecenter", "");
		MyActivityManage mam=MyActivityManage.getInstance();
		mam.pushOneActivity(EntryActivity.this);
		//注册广播
		filter = new IntentFilter("add_goodsType");
		receiver = new BroadcastReceiver();
		// On API 33 and up the receiver must declare export status, so it is registered as not
		// exported; older versions instead require the sender to hold the given permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_entry);

		// Assigned here although the field is declared further down the class.
		goods_list = (ListView) findViewById(R.id.goods_list);
		//添加脚布局
		View footView=getLayoutInflater().inflate(R.layout.foot_view, null);
		// The footer is added before any adapter is set, which older ListView versions require.
		goods_list.addFooterView(footView);
		client_address = (TextView) findViewById(R.id.client_address);
		client_mobilenum = (TextView) findViewById(R.id.client_mobilenum);

		//根据订单类型取司机信息
		if (storageVO.getOrdertype().equals("01") || storageVO.getOrdertype().equals("04") || storageVO.getOrdertype().equals("05")) {
			client_mobilenum.setText("司机姓名：" + storageVO.getSitedname());
			did = storageVO.getSitedid();
		} else if (storageVO.getOrdertype().equals("02") || storageVO.getOrdertype().equals("03")) {
			client_mobilenum.setText("司机姓名：" + storageVO.getDname());
			did = storageVO.getDid();
		}
		client_address.setText("车牌号：" + storageVO.getLicenseno());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//结算
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//最终结算，过滤为0的标签
				if (GoodsTypeList == null) {
					return;
				}
				// FilterZero builds an ArrayList, so the cast holds.
				ArrayList<GoodsType> settlementList = (ArrayList<GoodsType>) FilterZero(GoodsTypeList);
				if (settlementList.size() > 0) {
					//弹出结算的对话框
					confirm.setEnabled(false);
					Settlement(settlementList);
				} else {
					Util.MyToast(context, "请至少添加一个物品");
				}
			}
		});

		//添加其他物品
		findViewById(R.id.add_others).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null before the catalogue loads, in which case the click does nothing.
				if (willAddGoodsTypeList != null) {
					if (willAddGoodsTypeList.size() > 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("list", willAddGoodsTypeList);
						intent.putExtra("list", bundle);
						intent.putExtra("flag", "03");
						intent.setClass(EntryActivity.this, WillAddGoodsListActivity.class);
						startActivity(intent);
					} else {
						Util.MyToast(context, "已没有未添加物品");
					}
				}

			}
		});

	}

	@Override
	protected void loadData() {
		showDialog();
		JSONObject jsonObjectGetLiveGoods = JsonObjectService.getStorageVehicle();
		try {
			PacHttpClient.invokeRequest(EntryActivity.this, new URL("http://www.recycle-service.example/userservice/service/GOODS0011"), jsonObjectGetLiveGoods, new RequestCallback() {
				@Override
				public void onSuccess(String response) {
					EntryActivity.this.closeDialog();
					// A null result means the response could not be parsed; an empty list is
					// accepted and just shows no rows.
					List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(response);
					if (GoodsTypeListTemp != null) {
						// Carton entries are moved out first. For example, from [paper, carton A,
						// bottle], glist gets carton A and the list keeps [paper, bottle] before
						// the default/non-default split.
						for (int i = 0; i < GoodsTypeListTemp.size(); i++) {
							if (GoodsTypeListTemp.get(i).getGoodsname().contains("纸箱")) {
								glist.add(GoodsTypeListTemp.get(i));
							}
						}
						GoodsTypeListTemp.removeAll(glist);
						// Rows with isdefault "1" are shown; every other item goes to the will-add
						// list, so the two partition what remains.
						GoodsTypeList = FilterStatus(GoodsTypeListTemp);
						//存放未添加的物品
						willAddGoodsTypeList = (ArrayList<GoodsType>) FilterAdded(GoodsTypeListTemp);
						goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
						goods_list.setAdapter(goodsListAdapter);
					} else {
						confirm.setEnabled(true);
						Util.MyToast(context, "解析数据错误");
					}

				}

				@Override
				public void onFail(String errorcode, String message) {
					EntryActivity.this.closeDialog();
					// An empty message from checkResult means nothing is shown.
					String codeMsg = Util.checkResult(errorcode, message);
					if (!"".equals(codeMsg))
					{
						Util.MyToast(context, codeMsg);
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
		MobclickAgent.onResume(EntryActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(EntryActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initVarianles.
		context.unregisterReceiver(receiver);
		closeDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The progress dialog is closed before state is saved, so it is not left showing.
		closeDialog();
	}

	/**
	 * 结算
	 */
	private void Settlement(final ArrayList<GoodsType> goodsList) {
		// Shows the filtered rows read-only in a non-cancelable dialog. Cancel re-enables confirm;
		// OK shows progress, builds the request from the order, credentials, driver id and the
		// literal "02", and hands it to setSettlement.
		View view = getLayoutInflater().inflate(
				R.layout.dialog_list_layout, null);
		ListView goods_list = (ListView) view
				.findViewById(R.id.goods_list);
		TextView dialog_list_goods_price = (TextView) view.findViewById(R.id.dialog_list_goods_price);
		// The price total is hidden, so the confirmation shows only names and counts.
		dialog_list_goods_price.setVisibility(View.GONE);
		goods_list.setAdapter(new myAdapter(goodsList));

		new Customdialog(context).new Builder(context)
				.setContentView(view).setCancelable(false)
				.setTitle("回收物品确认")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								confirm.setEnabled(true);
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDialog();
				JSONObject jsonObject = new JsonObjectService().setStorageVehicle(goodsList, storageVO.getOrdertype(), accessTicket, storageVO.getVid(), did, storageVO.getLicenseno(), userid, storageVO.getSite(),
						recyclecenter, "02");
				setSettlement(jsonObject);
			}
		}, false).create().show();
	}

	/**
	 * 提交
	 */
	private void setSettlement(JSONObject jsonObject) {
		try {
			// On success the confirm button stays disabled and the finish screen is started with a
			// marker extra naming this activity; on failure the button is re-enabled so the user
			// can retry.
			PacHttpClient.invokeRequest(EntryActivity.this, new URL("https://www.recycle-service.example/userservice/service/DRIVER0039"), jsonObject, new RequestCallback() {

				@Override
				public void onSuccess(String response) {
					EntryActivity.this.closeDialog();

					MyActivityManage mam = MyActivityManage.getInstance();
					mam.pushOneActivity(EntryActivity.this);
					Intent intents = new Intent(context, DialogFinishActivity.class);
					intents.putExtra("EntryActivity", "EntryActivity");
					startActivity(intents);
				}

				@Override
				public void onFail(String errorcode, String message) {
					EntryActivity.this.closeDialog();
					confirm.setEnabled(true);
					String codeMsg = Util.checkResult(errorcode, message);
					if (!"".equals(codeMsg))
					{
						Util.MyToast(context, codeMsg);
					}

				}
			});

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read-only adapter for the confirmation dialog; ids come from the item's hashCode.
	 */
	class myAdapter extends BaseAdapter {
		List<GoodsType> list;

		myAdapter(List<GoodsType> list) {
			this.list = list;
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
			return list.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_final_settlement_live, null);
			}
			TextView goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			TextView goods_count = (TextView) convertView
					.findViewById(R.id.goods_count);
			TextView goods_amount = (TextView) convertView
					.findViewById(R.id.goods_amount);
			GoodsType goodsType = list.get(position);

			goods_amount.setVisibility(View.GONE);
			goods_name.setText(goodsType.getGoodsname());

			// Kilogram rows and bottles show two decimals; everything else is rounded half-up to a
			// whole number, so 2.5 shows "3" and 2.4 shows "2".
			if ("公斤".equals(goodsType.getUnit())) {
				goods_count.setText(String.format("%.2f", goodsType.getGoodsCount()));
			} else if (goodsType.getGoodsname().equals("瓶子")) {
				goods_count.setText(String.format("%.2f", goodsType.getGoodsCount()));
			} else {
				goods_count.setText(""
						+ new BigDecimal(goodsType.getGoodsCount()).setScale(
						0, BigDecimal.ROUND_HALF_UP).intValue());
			}

			// Set even though the amount view was hidden above.
			goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
			return convertView;
		}
	}

	//最终结算的时候过滤为零的标签
	List<GoodsType> FilterZero(List<GoodsType> goodsTypes) {
		List<GoodsType> gList = new ArrayList<GoodsType>();
		for (GoodsType g : goodsTypes) {
			if (g.getGoodsCount() > 0) {
				gList.add(g);
			}
		}
		return gList;
	}

	//初始化时过滤已添加的标签
	List<GoodsType> FilterStatus(List<GoodsType> goodsTypes) {
		List<GoodsType> gList = new ArrayList<GoodsType>();
		for (GoodsType g : goodsTypes) {
			if (g.getIsdefault().equals("1")) {
				gList.add(g);
			}
		}
		return gList;
	}

	//初始化时过滤未添加的标签
	List<GoodsType> FilterAdded(List<GoodsType> goodsTypes) {
		List<GoodsType> gList = new ArrayList<GoodsType>();
		for (GoodsType g : goodsTypes) {
			if (!g.getIsdefault().equals("1")) {
				gList.add(g);
			}
		}
		return gList;
	}

	//计算总金额
	double sumAmount(List<GoodsType> goodsTypes, int postion) {
		double amount = 0;
		for (int i = 0; i < goodsTypes.size(); i++) {
			if (i != postion) {
				amount += goodsTypes.get(i).getGoodsAmount();
			}
		}
		return amount;
	}

	private ListView goods_list;
	GoodsListAdapter goodsListAdapter;

	/**
	 * Editable list adapter; each getView rebinds listeners to the row's own GoodsType because
	 * views are recycled between rows.
	 */
	class GoodsListAdapter extends BaseAdapter {
		List<GoodsType> list;

		GoodsListAdapter(List<GoodsType> list) {
			this.list = list;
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
			return list.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView,
							final ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_settlement_live, null);
			}


			final GoodsType goodsType = list.get(position);
			TextView goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			TextView goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			final TextView goods_amount = (TextView) convertView
					.findViewById(R.id.goods_amount);
			TextView unit = (TextView) convertView.findViewById(R.id.unit);
			//按钮事件
			convertView.findViewById(R.id.minus).setOnClickListener(
					new MyOnclick(goodsType));
			convertView.findViewById(R.id.plus).setOnClickListener(
					new MyOnclick(goodsType));
			String unitStr = goodsType.getUnit();

			//隐藏
			convertView.findViewById(R.id.total_layout).setVisibility(View.GONE);
			// A missing unit is labelled "无单位", and bottles are always labelled kilograms whatever
			// their stored unit.
			if (unitStr == null) {
				unitStr = "无单位";
			} else if ("瓶子".equals(goodsType.getGoodsname())) {
				unitStr = "公斤";
			}

			final MyEditText count = (MyEditText) convertView
					.findViewById(R.id.count);
			//设置或重新设置 自定义的editext
			count.removeTextChangedListener();

			// Kilogram and unitless counts show two decimals; other units are truncated to an int,
			// and a zero count shows an empty field.
			if (goodsType.getGoodsCount() > 0) {
				if (unitStr.equals("公斤") || unitStr.equals("无单位")) {
					//如果单位是公斤/无单位，保留两位小数
					count.setText(String.format("%.2f", goodsType.getGoodsCount()));
				} else {
					//其他单位显示整数
					count.setText("" + (int) goodsType.getGoodsCount());
				}
			} else {
				count.setText("");
			}

			goods_price.setVisibility(View.GONE);

			// Attached only after the text is set, so binding does not trigger a recalculation.
			count.addTextChangedListener(new MyTextWatcher(goodsType, goods_amount, goods_price));

			goods_name.setText(goodsType.getGoodsname());
			goods_price.setText(goodsType.getNowprice());

			goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
			unit.setText(unitStr);

			// Carton rows for user group "N" show a tiered price from the count: 50 and up gives
			// 0.6, 30 up to 50 gives 0.5, and below 30 gives 0.4, so a count of 35 shows "0.5".
			if (goods_name.getText().toString().equals("纸箱") && goodsType.getUsergroupflag().equals("N")) {
				if (goodsType.getGoodsCount() >= 50) {
					goods_price.setText("0.6");
				} else if (goodsType.getGoodsCount() >= 30 && goodsType.getGoodsCount() < 50) {
					goods_price.setText("0.5");
				} else {
					goods_price.setText("0.4");
				}
			} else {
				Log.e("Tag", "EntryActivity");
			}

			return convertView;
		}
	}

	/**
	 * One listener type serves the minus, plus and total_layout views; the branch is chosen by the
	 * clicked view's id.
	 */
	class MyOnclick implements View.OnClickListener {
		GoodsType goodsType;

		MyOnclick(GoodsType goodsType) {
			this.goodsType = goodsType;
		}

		private EditText total_price_edit;
		private AlertDialog alertDialog;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.minus:
					if (goodsType.getGoodsCount() > 0) {
						double price = 0d;
						try {
							price = Double.parseDouble(goodsType.getNowprice());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A count above 1 drops by one and the amount is recomputed with the
						// carton tier; a count of 1 or less, such as 0.5, goes straight to zero
						// with a zero amount.
						if (goodsType.getGoodsCount() > 1) {
							goodsType.setGoodsCount(goodsType.getGoodsCount() - 1);
							if (goodsType.getGoodsname().equals("纸箱") && goodsType.getUsergroupflag().equals("N")) {
								if (goodsType.getGoodsCount() >= 50) {
									price = 0.6;
									goodsType.setNowprice(String.valueOf(0.6));
								} else if (goodsType.getGoodsCount() >= 30 && goodsType.getGoodsCount() < 50) {
									price = 0.5;
									goodsType.setNowprice(String.valueOf(0.5));
								} else {
									price = 0.4;
									goodsType.setNowprice(String.valueOf(0.4));
								}
							} else {
								try {
									price = Double.parseDouble(goodsType.getNowprice());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							//计算减法之后的总价格
							goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);

						} else {
							goodsType.setGoodsCount(0d);
							goodsType.setGoodsAmount(0d);
						}
						goodsListAdapter.notifyDataSetChanged();
					} else {
						Util.MyToast(context, "已达到最小值");
					}
					break;
				case R.id.plus:
					String threshold1 = goodsType.getThreshold();
					Log.e("Tag", String.valueOf(threshold1));
					// A threshold of "20" caps the count at 20, so a click at 19 gives 20 and a
					// click at 20 shows the maximum toast.
					if (threshold1 != null && !threshold1.trim().equals("") && !threshold1.equals("null")) {
						countLimit = Integer.parseInt(threshold1);
					} else {
						countLimit = 999;
					}

					if (goodsType.getGoodsCount() < countLimit) {
						goodsType.setGoodsCount(goodsType.getGoodsCount() + 1);
						double price = 0d;
						if (goodsType.getGoodsname().equals("纸箱") && goodsType.getUsergroupflag().equals("N")) {
							// The tier is taken after incrementing: 29 becomes 30 at 0.5, so the
							// amount is 15.0.
							if (goodsType.getGoodsCount() >= 50) {
								price = 0.6;
								goodsType.setNowprice(String.valueOf(0.6));
							} else if (goodsType.getGoodsCount() >= 30 && goodsType.getGoodsCount() < 50) {

								price = 0.5;
								goodsType.setNowprice(String.valueOf(0.5));
							} else {

								price = 0.4;
								goodsType.setNowprice(String.valueOf(0.4));
							}
						} else {
							try {
								price = Double.parseDouble(goodsType.getNowprice());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						//计算加法之后的总价格
						goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
						goodsListAdapter.notifyDataSetChanged();
					} else {
						Util.MyToast(context, "已达到最大值");
					}
					break;
				// The negative button carries the confirm label and does the work, while the
				// positive one cancels. The count is derived as total divided by price, so 12 at
				// price 0.4 gives 30.
				case R.id.total_layout:
					View view = LayoutInflater
							.from(context)
							.inflate(
									R.layout.dialog_price_edit,
									null);
					total_price_edit = (EditText) view
							.findViewById(R.id.total_price_edit);
					alertDialog = new AlertDialog.Builder(context)
							.setView(view)
							.setTitle("请输入总金额")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											String total_priceStr = total_price_edit
													.getText()
													.toString().trim();

											if (!total_priceStr.equals("")) {
												if (!total_priceStr.equals(".")) {
													double total_priced = Double.parseDouble(total_priceStr);
													double price = 0d;
													try {
														price = Double.parseDouble(goodsType.getNowprice());
													} catch (Exception e) {
														e.printStackTrace();
													}
													double goodsCount = total_priced / price;

													//读取数量上限
													String threshold = goodsType.getThreshold();
													// Unlike the plus and text paths, a blank threshold
													// here does not reset the limit, so the value left
													// by the last plus click or text change applies.
													if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
														countLimit = Integer.parseInt(threshold);
													}

													// An over-limit total keeps the dialog open with a
													// toast; only an accepted total closes it.
													if (goodsCount > countLimit) {
														Util.MyToast(context, "已达到最大值");
													} else {
														//设置goodsnums
														goodsType.setGoodsCount(total_priced / price);
														sumAmount(GoodsTypeList, -1);
														goodsType.setGoodsAmount(total_priced);
														//更新goodsamount
														goodsListAdapter.notifyDataSetChanged();
														alertDialog.cancel();
													}

												} else {
													Util.MyToast(context, "输入的格式有误");
												}
											} else {
												Util.MyToast(context, "请输入金额");
											}

										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									}).show();
					break;
			}
		}
	}

	//广播
	class BroadcastReceiver extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable serializable = intent.getSerializableExtra("add_goodsType");
			List<GoodsType> goodsTypes = (List<GoodsType>) serializable;
			GoodsTypeList.addAll(goodsTypes);

			//只保留仍未添加的物品
			ArrayList<GoodsType> tempList = new ArrayList<GoodsType>();
			for (GoodsType g1 : willAddGoodsTypeList) {
				boolean added = false;
				for (GoodsType g : goodsTypes) {
					if (g.getGoodsname().equals(g1.getGoodsname())) {
						added = true;
						break;
					}
				}
				if (!added) {
					tempList.add(g1);
				}
			}
			willAddGoodsTypeList = tempList;

			goodsListAdapter.notifyDataSetChanged();
		}
	}

	//输入框文本改变监听
	private class MyTextWatcher implements TextWatcher {
		GoodsType goodsType;
		TextView goods_amount;
		TextView goods_price;

		public MyTextWatcher(GoodsType goodsType, TextView goods_amount, TextView goods_price) {
			super();
			this.goodsType = goodsType;
			this.goods_amount = goods_amount;
			this.goods_price = goods_price;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			Log.e("EntryActivity", "输入前：" + s.toString());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			//当有内容修改时，动态刷新界面 自动修改并显示修改后总金额

			if (!s.toString().equals("")) {
				if (!s.toString().equals(".")) {
					double currentDouble = Double.parseDouble(s.toString());

					//数量上限读接口的threshold
					String threshold = goodsType.getThreshold();
					if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
						countLimit = Integer.parseInt(threshold);
					} else {
						countLimit = 999;
					}

					goodsType.setGoodsCount(currentDouble);
					double price = 0d;
					if (goodsType.getGoodsname().equals("纸箱") && goodsType.getUsergroupflag().equals("N")) {
						if (currentDouble >= 50) {
							goods_price.setText("0.6");
							price = 0.6;
							goodsType.setNowprice(String.valueOf(0.6));
						} else if (currentDouble >= 30 && currentDouble < 50) {

							goods_price.setText("0.5");
							price = 0.5;
							goodsType.setNowprice(String.valueOf(0.5));
						} else {

							goods_price.setText("0.4");
							price = 0.4;
							goodsType.setNowprice(String.valueOf(0.4));
						}
					} else {
						goods_price.setText(goodsType.getNowprice());
						price = Double.parseDouble(goodsType.getNowprice());
					}

					// Over the limit, the count and amount are clamped and the whole list is
					// refreshed, which rebinds the field with the clamped value; typing 1200
					// against the default limit stores 999.
					if (currentDouble > countLimit) {
						Util.MyToast(context, "已达到最大值");
						goodsType.setGoodsCount(countLimit);
						goodsType.setGoodsAmount(countLimit * price);
						goodsListAdapter.notifyDataSetChanged();
					} else {
						// Within the limit only this row's amount view is updated, not the whole
						// list, so the field being typed in is not rebound mid-edit.
						goodsType.setGoodsAmount(goodsType.getGoodsCount()* price);
						goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
					}
				}
			} else {
				//处理如果为空判断
				goodsType.setGoodsCount(0d);
				goodsType.setGoodsAmount(0d);
				goodsListAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.e("EntryActivity", "输入后：" + s.toString());
		}
	}

}
