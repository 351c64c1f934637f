/*
 * Runs the final settlement screen for one order. It shows the goods list with its total, the
 * customer details and the chosen settlement type, read from the launching Intent and the
 * "user_info" preferences. A photo must be taken first: the camera result is compressed to a
 * uniquely named file, and its path enables the settlement button. Pressing the button starts a
 * chain of requests, each begun from the previous success callback: version check, confirm dialog,
 * upload-server lookup, background image upload, image URL registration, then the settlement call
 * that opens FinishActivity. A broadcast receiver feeds location and server time into the photo
 * fields, and the failure callbacks in the chain close the progress dialog and re-enable the
 * button.
 */
package com.velrovik.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.Order;
import com.velrovik.entity.VersionInfo;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 结算
 */
public class FinalSettlementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The activity itself, kept as a Context for toasts, dialogs, receiver registration and
	 * request calls.
	 */
	private Context context;
	/**
	 * The user id from preferences, sent in the settlement payload; it is empty if the key is
	 * absent.
	 */
	private String rid;
	/**
	 * The session ticket from preferences, sent with the version check and the settlement request.
	 */
	private String accessTicket;
	ListView goods_list;
	/**
	 * The order passed in by the caller; its code, address and id are read for the labels, the
	 * image registration and the settlement call.
	 */
	private Order order;
	private TextView good_uname,good_mobilenum;
	private Button SettlementBtn;
	private TextView settlement_type;
	/**
	 * The raw type code from the Intent: "01" or "02" selects the label text, and a non-null value
	 * is required before the confirm dialog continues.
	 */
	private String settlement_typeStr;
	/**
	 * The type passed to CreateOrder; it is saved in onSaveInstanceState and restored in
	 * initViews, so it survives recreation.
	 */
	private String settlementType;
	ArrayList<GoodsType> goodsList;
	private ImageView my_center_img;
	private ImageView my_center_imgs;
	private Button transfer_btn_money;
	private Button cash_btn_money;
	/**
	 * The full path of the compressed photo. A non-empty value is the precondition for starting
	 * settlement, and it is reset to null when photo processing throws.
	 */
	private String pathName;
	/**
	 * The photo directory under external storage; cream and onActivityResult rebuild it from the
	 * same literal.
	 */
	private String fifleName;
	/**
	 * The generated photo file name, used for the local path, the upload and the registered
	 * picture URL.
	 */
	private String imageName;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * The upload-server parameters from getFtpIp, read by the upload thread and again by
	 * setCenterPageImg to build the picture URL.
	 */
	private HashMap<String, String> map;
	/**
	 * Created while the activity is constructed, so it posts back to the main thread; the upload
	 * thread uses it to continue the chain on the UI.
	 */
	Handler handler = new Handler();
	private String filename;
	/**
	 * Starts as "unknown", is set to the local yyyy/MM/dd date in initVarianles, and may be
	 * replaced by the server date; it becomes part of the upload target and the picture URL.
	 */
	private String photodate = "unknown";
	/**
	 * The time passed to compressImage with the photo; it starts from Util.getTime and is
	 * overwritten by the server's "currenttime2" value.
	 */
	private String phototime;
	/**
	 * The last address received from the coordinate broadcast; it stays null until one arrives.
	 */
	private String Address;
	private CoordinateReceiver coordinateReceiver;
	/**
	 * Holds the photo preview dialog so the click listeners inside its content view can dismiss
	 * it.
	 */
	private Customdialog dialogs;

	@Override
	protected void initVarianles() {
		context = FinalSettlementActivity.this;
		// Fourteen-digit timestamp pattern that forms the leading part of each generated image
		// name.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// Both preference reads fall back to an empty string when the key is missing.
		accessTicket = preferences.getString("accessTicket", "");
		rid = preferences.getString("userid", "");
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("Order");
		Serializable list = intent.getSerializableExtra("list");
		settlement_typeStr = intent.getStringExtra("settlement_type");
		// The caller must supply both the "Order" and "list" extras, because initViews
		// dereferences them with no null check.
		order = (Order) serializable;
		goodsList = (ArrayList<GoodsType>) list;
		settlementType = intent.getStringExtra("settlementType");

		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(FinalSettlementActivity.this);
		// The stored user name, later passed to compressImage with the photo.
		uname = getSharedPreferences("user_info", MODE_PRIVATE).getString("name", "");

        // Listens for "coordinate.update" broadcasts from the service started in cream; onDestroy
        // unregisters this receiver, so the two must stay paired.
        coordinateReceiver=new CoordinateReceiver();
        context.registerReceiver(coordinateReceiver, new IntentFilter("coordinate.update"));

		// Sets local date and time defaults so a photo taken before any server time arrives still
		// has values.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		photodate = format.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);

		Log.e("Tag", "phototime：" + phototime);

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_final_settlement);
		// 表头view
		final View header = getLayoutInflater().inflate(
				R.layout.listview_header_view, null);
		// 表尾view
		final View foot = getLayoutInflater().inflate(
				R.layout.listview_foot_view, null);
		TextView foot_view = (TextView) foot.findViewById(R.id.foot);
		foot_view.setBackgroundResource(R.color.gray);
		TextView o_code = (TextView) this.findViewById(R.id.o_code);
		settlement_type = (TextView) this.findViewById(R.id.settlement_type);
		TextView total_price = null;
		goods_list = (ListView) this.findViewById(R.id.goods_list);
		good_uname = (TextView) this.findViewById(R.id.good_uname);
		// The header and footer are added before setAdapter, because older Android versions reject
		// headers added after the adapter.
		goods_list.addHeaderView(header);
		goods_list.addFooterView(foot);
		goods_list.setAdapter(new myAdapter(goodsList));
		// Any code other than "01" or "02" leaves the label as defined in the layout.
		if (settlement_typeStr.equals("01")) {
			settlement_type.setText("现金结算");
		} else if (settlement_typeStr.equals("02")) {
			settlement_type.setText("转钱包");
		}
		TextView orderad_textvalue = (TextView) this.findViewById(R.id.orderad_textvalue);
		good_mobilenum = (TextView) this.findViewById(R.id.good_mobilenum);
		o_code.setText("订  单  号：" + order.getOcode());
		good_mobilenum.setText("联系方式：" + this.getIntent().getStringExtra("mobilenum"));
		good_uname.setText("客户姓名：" + this.getIntent().getStringExtra("uname"));
		// Removes the literal city prefix from the address before it is displayed.
		orderad_textvalue.setText("客户地址：" + order.getAddr().replace("北京市",""));
		// For example, amounts of 12.5 and 3.456 sum to 15.956, which the footer shows as
		// "合计：15.96元".
		double total = sumAmount(goodsList);
		total_price = (TextView) foot.findViewById(R.id.total_price);
		total_price.setText("合计：" + String.format("%.2f", total) + "元");

		SettlementBtn = (Button) this.findViewById(R.id.Settlement_btn);
		Button btn_refilling=(Button)this.findViewById(R.id.btn_refilling);
		ImageButton back = (ImageButton)this.findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_refilling.setOnClickListener(this);
		SettlementBtn.setOnClickListener(this);
		// The footer holds two image views: the first prompts for a capture and the second
		// previews the taken photo; onActivityResult swaps their visibility.
		my_center_img = (ImageView) foot.findViewById(R.id.my_center_img);
		my_center_imgs = (ImageView) foot.findViewById(R.id.my_center_imgs);

		my_center_img.setVisibility(View.VISIBLE);
		my_center_imgs.setVisibility(View.GONE);
		// The button stays disabled until a photo has been processed successfully.
		SettlementBtn.setEnabled(false);
		my_center_img.setOnClickListener(this);
		my_center_imgs.setOnClickListener(this);

		// A saved state takes priority over the Intent value for the settlement type.
		if (savedInstanceState != null) {
			settlementType = savedInstanceState
					.getString("settlementType");
		}
	}

	private String uname ;

	@Override
	protected void loadData() {
		// Initializes the shared HTTP client with the application context; every invokeRequest
		// below relies on this having run.
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);
	}


	/**
	 * 检查版本
	 */
	private void getLastVersion() {
		/**获取网络状态*/
		boolean isNet = Util.checkConnection(context);
		// Without a network it only shows a toast; onClick already checks the network before
		// calling here.
		if (isNet) {
			// If the context is no longer usable, the activity finishes rather than starting a
			// request.
			if (Util.isValidContext(context)) {
				JSONObject versionjsonObject = JsonObjectService
						.getLastVersion(accessTicket);
				try {
					PacHttpClient
							.invokeRequest(
									FinalSettlementActivity.this,
									new URL(
											"http://www.recycle-service.example/userservice/service/APP0001"),
									versionjsonObject, new RequestCallback() {
										@Override
										public void onSuccess(String result) {
											// Closes the progress dialog shown in onClick before
											// deciding how to continue.
											closeDialog();
											VersionInfo versionInfo = JsonArrayService.getVersionInfo(result);
											// A server version different from the installed
											// version name blocks settlement with a non-cancelable
											// dialog whose button goes to the update, and the
											// settlement button stays disabled.
											if (!versionInfo.getVersion().equals(Util.getVersionName
													(context))) {
												Customdialog.Builder builder = new Customdialog(context).new Builder
														(context);
												Customdialog dialog = builder
														.setTitle(R.string.sorry).setMessage(R.string.update_content)
														.setPositiveButton("确定", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
																Util.goToNewApp(context);
															}
														}, true).setCancelable(false).create();
												dialog.show();
											} else {
												// The versions match, so the confirm dialog opens
												// and continues the chain.
												Settlement();
											}
										}
										@Override
										public void onFail(String success, String result) {
											closeDialog();
											// Re-enables the button that onClick disabled, so the
											// user can retry.
											SettlementBtn.setEnabled(true);
											String re = Util.checkResult(success, result);
											if (!"".equals(re)) {
												Util.MyToast(context, re);
											}
										}
									});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			} else {
				FinalSettlementActivity.this.finish();
			}
		} else {
			Util.MyToast(context, "当前无网络");
		}
	}

	/**
	 * Adds each item's amount in list order; an empty list gives 0.
	 */
	double sumAmount(List<GoodsType> list) {
		double amount = 0;
		for (int a = 0; a < list.size(); a++) {
			amount += list.get(a).getGoodsAmount();
		}
		return amount;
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initVarianles.
		unregisterReceiver(coordinateReceiver);
		closeDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The progress dialog is closed here because it is not carried over to a recreated
		// activity.
		closeDialog();
		outState.putCharSequence("settlementType",
				settlementType);
	}

	/**
	 * 获取系统时间
	 * 
	 * @param jsonObject
	 * @param timeFlag
	 */
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {
		try {
			PacHttpClient
					.invokeRequest(
							FinalSettlementActivity.this,
							new URL(
									"http://www.recycle-service.example/userservice/service/APP0007"),
							jsonObject, new RequestCallback() {
								@Override
								public void onSuccess(String result) {
									Log.e("Tag", "获取系统时间" + result);
									closeDialog();
									// A null map means the response could not be parsed, and a
									// toast reports it instead.
									HashMap<String,String> nowTimeMap = JsonArrayService.getNowTime(result);
									if (nowTimeMap != null) {
										// The time is taken from the "currenttime2" key as
										// returned.
										phototime = nowTimeMap.get("currenttime2");
										// A null, empty or literal "null" date resets photodate to
										// "unknown"; otherwise dashes become slashes, so
										// "yyyy-MM-dd" turns into the "yyyy/MM/dd" form used
										// locally.
										if( nowTimeMap.get("currentdate")!=null &&
												!"".equals(nowTimeMap.get("currentdate") ) &&
												!"null".equals(nowTimeMap.get("currentdate") ) ){
											photodate = nowTimeMap.get("currentdate").replace("-", "/");
										}else{
											photodate = "unknown";
										}
									} else {
										closeDialog();
										Toast.makeText(context, "数据解析错误",
												Toast.LENGTH_LONG).show();
									}

								}

								@Override
								public void onFail(String success, String result) {
									closeDialog();

									String reStr = Util.checkResult(success,
											result);
									if (!"".equals(reStr)) {
										Toast.makeText(context, reStr,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders the goods rows, both in the main list and in the confirm dialog, from the same
	 * goodsList.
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
			// The row id is the item's hashCode, so equal items share an id.
			return list.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when the list supplies one, and inflates a new row only
			// when it does not.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_final_settlement_live, null);
			}
			TextView goods_name, goods_count, goods_amount;
			goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			goods_count = (TextView) convertView
					.findViewById(R.id.goods_count);
			goods_amount = (TextView) convertView
					.findViewById(R.id.goods_amount);
			GoodsType goodsType = list.get(position);
			goods_name.setText(goodsType.getGoodsname());
			// Weight in the "公斤" unit shows two decimals; other units are rounded half up to a
			// whole number, so 2.5 shows "3" and 2.4 shows "2".
			if (goodsType.getUnit().equals("公斤"))
				goods_count.setText(String.format("%.2f",
						goodsType.getGoodsCount()));
			else
				goods_count.setText(""
						+ new BigDecimal(goodsType.getGoodsCount()).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue());
			goods_amount.setText(String
					.format("%.2f", goodsType.getGoodsAmount()));
			return convertView;
		}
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
			// Settlement requires a processed photo; otherwise the user is asked to take one.
			if (pathName != null && !"".equals(pathName)) {
				// Disabled until the chain ends, so repeated taps cannot start a second run; each
				// failure path re-enables it.
				SettlementBtn.setEnabled(false);
				boolean isNet = Util.checkConnection(context);
				if (isNet) {
					// The progress dialog opened here is closed by the version check callbacks.
					showDialog();
					getLastVersion();
				} else {
					Util.MyToast(context, "无网络");
					SettlementBtn.setEnabled(true);
				}
			} else {
				Util.MyToast(context, "请先拍照");
			}

			break;
		case R.id.my_center_img:
			// When the camera and storage permission check fails, a dialog asks the user to grant
			// them instead of opening the camera.
			boolean bool = Util.isOPenCream(context);
			if(bool){
				fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/recycle_center";
				File file = new File(fifleName);
				if (!file.exists()) {
					boolean ff = file.mkdirs();
					Log.e("Tag", ff + "");
				}
				cream();
			}else{
				final Customdialog dialog = new Customdialog(context);
				Customdialog.Builder bb = dialog.new Builder(context);
				bb.setMessage("提示").setMessage("请您在权限管理中打开相机权限和存储权限")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						}, true).create().show();
			}
			break;
		// Tapping the preview opens a dialog that shows the photo and offers a retake.
		case R.id.my_center_imgs:
			showPhtot();
			break;
		default:
			break;
		}
	}

	private void showPhtot(){
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo,null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		// Loads the image at pathName into the preview dialog.
		Util.setBackgroundView(img,pathName);
		// Retake dismisses the preview and relaunches the camera; the new result replaces pathName
		// in onActivityResult.
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				cream();
			}
		});
		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		Customdialog dialog = new Customdialog(context);
		Customdialog.Builder builder = dialog.new Builder(context);
		// Assigned to the field before it is shown, because both listeners above dismiss it
		// through that field.
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	/**
	 * 最终结算
	 */
	private void Settlement() {
		// The dialog lists the same goods with a new adapter and shows the summed total in its
		// title.
		View view = getLayoutInflater().inflate(R.layout.dialog_list_layout,
				null);
		ListView goods_list = (ListView) view.findViewById(R.id.goods_list);
		goods_list.setAdapter(new myAdapter(goodsList));
		Customdialog dialog = new Customdialog(context);
		Customdialog.Builder builder = dialog.new Builder(context);
		Customdialog dg = builder.setContentView(view).setCancelable(false)
				.setTitle("您一共花费："+String.format("%.2f", sumAmount(goodsList))+"元")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Cancelling re-enables the button that onClick disabled.
						SettlementBtn.setEnabled(true);
						dialog.cancel();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						long lastClick = 0;
						// With a non-null type code, a progress dialog is shown and the
						// upload-server lookup starts the rest of the chain.
						if (settlement_typeStr != null ) {
							if ((System.currentTimeMillis() - lastClick) > 5000) {
								showDialog();
								getFtpIp();
							}
						}
					}
				}, false).create();
		dg.show();
	}


	/**
	 * 获取ftp服务器
	 */
	public void getFtpIp() {
		// Requests the "CenterFTP" code, whose response holds the upload-server parameters.
		JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
		try {
			PacHttpClient
					.invokeRequest(
							FinalSettlementActivity.this,
							new URL(
									"http://www.recycle-service.example/userservice/service/CODE0001"),
							jsonObjectGetFtpIp, new RequestCallback() {
								@Override
								public void onSuccess(String result) {
									// A null map is passed through this callback's own onFail,
									// which closes the dialog, re-enables the button and toasts
									// the message.
									map = JsonArrayService.getFtpIp(result);
									if (map == null) {
										onFail("", "解析数据失败");
										return;
									}
									// The image upload runs on a worker thread, because network
									// I/O on the main thread throws on Android.
									new Thread(new Runnable() {

										@Override
										public void run() {
											// Uploads the file at pathName under imageName, into a
											// "center" area grouped by photodate.
											boolean upRe = Util
													.upLoadImage(pathName,
															map.get("codecode"),
															map.get("codecname"),
															imageName,
															map.get("codeename"),
															"center",
															photodate);

											// Both outcomes are posted to the handler, so UI and
											// the next request run on the main thread.
											if(upRe){
												handler.post(new Runnable() {
													@Override
													public void run() {
														setCenterPageImg();
													}
												});
											} else {
												handler.post(new Runnable() {
													@Override
													public void run() {
														closeDialog();
														SettlementBtn.setEnabled(true);
														Util.MyToast(context, "图片上传失败");
													}
												});
											}

										}
									}).start();
								}
								@Override
								public void onFail(String success, String result) {
									closeDialog();
									SettlementBtn.setEnabled(true);
									String re = Util.checkResult(success, result);
									if (!"".equals(re)) {
										Util.MyToast(context, re);
									}
								}
							});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置中心画面的图片
	 */
	private void setCenterPageImg() {
		new JsonObjectService();
		// The picture URL is built as base + codeename + photodate + "/" + imageName; with no
		// server date this yields ".../<codeename>unknown/<imageName>".
		JSONObject jsonObjectSetCenterPageImg = JsonObjectService.setImageUrl(order.getOid(), imageName,
				"http://www.recycle-service.example/picture/" + map.get("codeename") + photodate + "/"
						+ imageName, "03");
		try {
			PacHttpClient
					.invokeRequest(
							FinalSettlementActivity.this,
							new URL(
									"http://www.recycle-service.example/userservice/service/IMG0001"),
							jsonObjectSetCenterPageImg, new RequestCallback() {
								@Override
								public void onSuccess(String result) {
									// Registration succeeded, so the settlement request follows.
									setSettlement();
								}
								@Override
								public void onFail(String success, String result) {
									closeDialog();
									SettlementBtn.setEnabled(true);
									String re = Util.checkResult(success, result);
									if (!"".equals(re)) {
										Util.MyToast(context, re);
									}
								}
							});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**调用最终结算接口*/
	private void setSettlement() {
		JsonObjectService json = new JsonObjectService();
		// The payload is built from the goods list, the order id, the session values and
		// settlementType.
		JSONObject jsonObjectSetSettlement = json.CreateOrder(goodsList,
				order.getOid(), accessTicket, context, rid, settlementType);
		try {
			PacHttpClient
					.invokeRequest(
							FinalSettlementActivity.this,
							new URL(
									"http://www.recycle-service.example/userservice/service/OD0038"),
							jsonObjectSetSettlement, new RequestCallback() {
								@Override
								public void onSuccess(String result) {
									// On success the progress dialog closes and FinishActivity
									// opens with the order code; this activity stays on the stack.
									closeDialog();
									Intent intent = new Intent();
									intent.putExtra("ocode", order.getOcode());
									intent.setClass(FinalSettlementActivity.this, FinishActivity.class);
									startActivity(intent);
								}

								@Override
								public void onFail(String success, String result) {
									closeDialog();
									SettlementBtn.setEnabled(true);
									String re = Util
											.checkResult(success, result);
									if (!"".equals(re)) {
										Util.MyToast(context, re);
									}
								}
							});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**启动相机*/
	private void cream() {
		// Starts the coordinate service, whose broadcasts update Address and trigger the server
		// time request.
		Intent intents = new Intent(context,GetCoordinateService.class);
		startService(intents);
		// Without mounted external storage, a toast is shown and no camera is launched.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out
					.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
			return;
		} else {
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_center";

			File appDir = new File(fifleName);

			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			// Each capture writes to this fixed file, so a new photo overwrites the last raw
			// capture.
			filename = "capture.jpg";
			File file = new File(appDir, filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri uri = Uri.fromFile(file);
			Intent utent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full image to this file rather than returning a thumbnail in
			// the result Intent.
			utent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The request code is not checked in onActivityResult; any OK result is treated as a
			// capture.
			startActivityForResult(utent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// A cancelled or failed capture leaves the previous photo state unchanged.
		if (resultCode != RESULT_OK) {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
		} else {
			// The path is rebuilt from the same literals as in cream, so it does not depend on
			// fields set before the camera ran.
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_center";
			filename = "capture.jpg";
			File ff = new File(fifleName, filename);
			if (ff.exists()) {
				Uri uri = Uri.fromFile(ff);
				Log.e("Tag", ff.getAbsolutePath());
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A sample size of 2 halves both dimensions, which loads a quarter of the
					// pixels.
					opts.inSampleSize = 2;
					Bitmap photo = BitmapFactory.decodeFile(ff.getAbsolutePath(),opts);
					Random rand = new Random();
					// nextInt(9999) gives 0 to 9998, and values below 1000 get 1000 added, so the
					// suffix always has four digits; for example, 37 becomes 1037.
					int temp = rand.nextInt(9999);
					if (temp < 1000) {
						temp = 1000 + temp;
					}
					// The image name is the 14-digit timestamp, the four-digit suffix and ".png".
					imageName = simpleDateFormat.format(System.currentTimeMillis())+temp + ".png";
					pathName = fifleName+"/"+imageName;
					Log.e("Tag", ff.getAbsolutePath());
					// Writes the compressed photo to pathName, passing the user name, the last
					// received Address and phototime.
					Util.compressImage(ff.getAbsolutePath(),photo,pathName,fifleName,uname,Address,phototime,this.context);


					// 设置图片
					SettlementBtn.setEnabled(true);
					my_center_img.setVisibility(View.GONE);
					my_center_imgs.setVisibility(View.VISIBLE);
					Util.setBackgroundView(my_center_imgs, pathName);
					Log.e("Tag", "拍照："+pathName);
				} catch (Exception e) {
					Log.e("TAG-->Error", e.toString());
					Log.e("Tag", "+++++"+pathName);
					// On any error the photo is discarded, settlement is disabled again and the
					// capture prompt returns.
					pathName = null;
					SettlementBtn.setEnabled(false);
					my_center_img.setVisibility(View.VISIBLE);
					my_center_imgs.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Receives the coordinate broadcasts registered in initVarianles.
	 */
	class CoordinateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				// Stores the address for the next photo; it stays null when the extra is absent.
				Address = intent.getStringExtra("Address");
				// Each broadcast also requests the server time, which refreshes phototime and
				// photodate.
				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects,"02");
			}

		}

	}




}
