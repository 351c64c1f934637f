/*
 * Shows the final review of a special stock-in order, lets the operator photograph it, and submits
 * it through a chain of HTTP calls. Order details arrive as intent extras and user credentials
 * come from the user_info preferences; the goods list feeds both the on-screen list and the
 * confirmation dialog, and its amounts are summed for the total. Taking a photo starts a
 * coordinate service whose broadcast stores the address and fetches server time for the image
 * annotation and upload path. The submit button stays disabled until a photo exists, then runs
 * version check, confirmation, FTP lookup, image upload, image URL registration and order update
 * in that order, each step started only from the previous step's success callback. A failure at
 * any later step closes the progress dialog and re-enables the button so the operator can retry.
 */
package com.velrovik.activity.self;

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
 * 最后一个入库界面
 */
public class FinalSpecailStorageEntry extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created with the activity on the main thread, so posting to it from the upload worker thread
	 * brings dialog closing, button state and the next request back onto the main thread.
	 */
	private Handler handler = new Handler();

	private Context context;
	private Button SettlementBtn;
	ListView goods_list;
	// 商品明细类型集合
	ArrayList<GoodsType> goodsList;
	/**
	 * pathName holds the compressed photo's path and gates submission; flage and num come from the
	 * previous screen and drive the package-count row; oid identifies the order in the image and
	 * update requests.
	 */
	private String rid, recyclecenter, accessTicket, pathName, name, time,
			licenseno, remark, uid, flage, oid;
	private String filename;

	/**
	 * Photo directory on external storage; it is reassigned to the same path before each use.
	 */
	private String fifleName;
	private ImageView my_center_img;
	private ImageView my_center_imgs;
	private String uname;
	private CoordinateReceiver coordinateReceiver;
	/**
	 * Generated file name of the compressed photo, used both for the upload and inside the image
	 * URL registered with the server, so both requests must see the same value.
	 */
	private String imageName;
	/**
	 * Address text from the latest coordinate broadcast; it stays null until one arrives and is
	 * passed into image compression with the photo time.
	 */
	private String Address;
	// 时间生成的图片
	private SimpleDateFormat simpleDateFormat;
	private Customdialog dialogs;
	/**
	 * FTP settings from the code lookup; read by the upload thread and again when building the
	 * image URL, so it must be set before either runs.
	 */
	private HashMap<String, String> map;
	/**
	 * Date segment of the upload folder, slash separated; it is seeded from the device clock in
	 * initVarianles, overwritten by server time, and set to unknown when the server gives no date.
	 */
	private String photodate = "unknown";
	private String phototime;
	private String num = "";

	@Override
	protected void initVarianles() {
		this.context = FinalSpecailStorageEntry.this;
		// Fourteen-digit timestamp pattern used as the prefix of every photo file name.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SharedPreferences preferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		accessTicket = preferences.getString("accessTicket", "");
		rid = preferences.getString("userid", "");
		recyclecenter = preferences.getString("recyclecenter", "");
		Intent intent = getIntent();
		Serializable lists = intent.getSerializableExtra("list");
		name = intent.getStringExtra("name");
		time = intent.getStringExtra("time");
		licenseno = intent.getStringExtra("licenseno");
		remark = intent.getStringExtra("remark");
		uid = intent.getStringExtra("uid");
		flage = intent.getStringExtra("flage");
		num = intent.getStringExtra("num");
		oid = intent.getStringExtra("oid");
		// The previous screen must put an ArrayList of GoodsType under list; a missing extra
		// leaves goodsList null, and building the total and the adapter in initViews would then
		// throw.
		goodsList = (ArrayList<GoodsType>) lists;
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(FinalSpecailStorageEntry.this);
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		this.uname = sharedPreferences.getString("name", "");
		// 注册位置广播接收者
		coordinateReceiver = new CoordinateReceiver();
		// Registered here and unregistered in onDestroy; while registered, every coordinate
		// broadcast updates the address and photo time.
		context.registerReceiver(coordinateReceiver, new IntentFilter(
				"coordinate.update"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Local date and time act as defaults until a server time response replaces them.
		this.photodate = dateFormat.format(new Date());
		this.phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_final_specail_storage_entry);

		View inflate = getLayoutInflater().inflate(
				R.layout.listview_header_view, null);
		View foot_view = getLayoutInflater().inflate(
				R.layout.listview_foot_view, null);
		TextView tv = (TextView) foot_view.findViewById(R.id.foot);
		tv.setBackgroundResource(R.color.gray);
		goods_list = (ListView) findViewById(R.id.goods_list);
		// Header and footer are added before setAdapter so the list shows them; the footer holds
		// the total and both photo views.
		goods_list.addHeaderView(inflate);
		goods_list.addFooterView(foot_view);
		goods_list.setAdapter(new myAdapter(goodsList));
		TextView final_specail_entry_licenseno = (TextView) findViewById(R.id.final_specail_entry_licenseno);
		TextView final_specail_entry_name = (TextView) findViewById(R.id.final_specail_entry_name);
		TextView final_specail_entry_remark = (TextView) findViewById(R.id.final_specail_entry_remark);
		TextView final_specail_entry_time = (TextView) findViewById(R.id.final_specail_entry_time);
		final_specail_entry_name.setText("客户名称：" + name);
		final_specail_entry_time.setText("入库时间：" + time);
		final_specail_entry_licenseno.setText("车 牌 号：" + licenseno);
		final_specail_entry_remark.setText("备       注：" + remark);
		// 合计
		TextView total_price = (TextView) foot_view
				.findViewById(R.id.total_price);
		// Total of all goods amounts to two decimals, e.g. amounts 12.5 and 7.25 show as 19.75.
		total_price.setText("合计：" + String.format("%.2f", sumAmount(goodsList))
				+ "元");
		SettlementBtn = (Button) findViewById(R.id.Settlement_btn);
		// 重新填写
		Button btn_refilling = (Button) findViewById(R.id.btn_refilling);
		ImageButton back = (ImageButton) findViewById(R.id.back);

		back.setOnClickListener(this);
		btn_refilling.setOnClickListener(this);
		SettlementBtn.setOnClickListener(this);
		my_center_img = (ImageView) foot_view.findViewById(R.id.my_center_img);
		my_center_imgs = (ImageView) foot_view
				.findViewById(R.id.my_center_imgs);
		// Before a photo exists only the camera placeholder is visible and submission is blocked;
		// onActivityResult swaps these views and enables the button.
		my_center_img.setVisibility(View.VISIBLE);
		my_center_imgs.setVisibility(View.GONE);
		SettlementBtn.setEnabled(false);
		my_center_img.setOnClickListener(this);
		my_center_imgs.setOnClickListener(this);

		// 按标记显示或隐藏包块数
		if ("Y".equals(flage)) {
			findViewById(R.id.final_specail_entry_img).setVisibility(
					View.VISIBLE);
			TextView tv1 = (TextView) findViewById(R.id.final_specail_entry_num);
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("包块数：" + num + "块");
		} else if ("N".equals(flage)) {
			findViewById(R.id.final_specail_entry_img).setVisibility(View.GONE);
			findViewById(R.id.final_specail_entry_num).setVisibility(View.GONE);
		}
	}
	@Override
	protected void loadData() {
		// 初始化HttpClientConfig
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		// The HTTP client is initialised here, before any request below can run.
		PacHttpClient.init(config);
	}
	/**
	 * First submission step: asks the server for the latest version and continues to the
	 * confirmation dialog only when it equals the installed version name. On a mismatch a
	 * non-cancelable dialog sends the user to update and the submit button stays disabled; if the
	 * context is no longer valid the screen closes instead.
	 */
	private void getLastVersion() {
		if (Util.checkConnection(context)) {
			if (Util.isValidContext(context)) {
				JSONObject versionjsonObject = JsonObjectService
						.getLastVersion(accessTicket);
				URL url;
				try {
					url = new URL(
							"http://www.recycle.example/userservice/service/APP0001");
					PacHttpClient.invokeRequest(this, url, versionjsonObject,
							new RequestCallback() {

								@Override
								public void onSuccess(String content) {
									closeDialog();
									VersionInfo versionInfo = JsonArrayService
											.getVersionInfo(content);
									if (!versionInfo.getVersion().equals(
											Util.getVersionName(context))) {
										Customdialog dialog1 = new Customdialog(
												context)
												.new Builder(context)
												.setTitle(R.string.sorry)
												.setMessage(
														R.string.update_content)
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.cancel();
																Util.goToNewApp(context);
															}
														}, true)
												.setCancelable(false).create();
										dialog1.show();
									} else {
										Settlement();
									}
								}

								@Override
								public void onFail(String errorCode, String msg) {
									closeDialog();
									SettlementBtn.setEnabled(true);
									String str = Util.checkResult(errorCode,
											msg);
									// checkResult can return an empty string, in which case no
									// toast is shown; the other failure callbacks follow the same
									// rule.
									if (!"".equals(str)) {
										Util.MyToast(context, str);
									}
								}
							});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
		} else {
			Util.MyToast(context, "当前无网络");
		}
	}
	
	/**
	 * Adds the amount of every item in order; an empty list gives 0.0.
	 */
	double sumAmount(List<GoodsType> goodsTypes) {
		double amount = 0.00;
		for (int i = 0; i < goodsTypes.size(); i++) {
			amount += goodsTypes.get(i).getGoodsAmount();
		}
		return amount;
	}

	/**
	 * Adapter used by both the screen list and the confirmation dialog; both instances wrap the
	 * same goodsList.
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
			// Ids come from the item's hashCode, so items with equal hashes share an id.
			return list.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; every field is set again
			// below so a reused row never keeps another item's values.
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
			goods_name.setText(goodsType.getGoodsname());
			// Kilogram weights keep two decimals; any other unit is rounded half up to a whole
			// number, e.g. 2.5 shows 3 and 2.4 shows 2.
			if (goodsType.getUnit().equals("公斤")) {
				goods_count.setText(String.format("%.2f",
						goodsType.getGoodsCount()));
			} else {
				goods_count.setText((new BigDecimal(goodsType.getGoodsCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP)).intValue()
						+ "");
			}
			goods_amount.setText(String.format("%.2f",
					goodsType.getGoodsAmount()));
			return convertView;
		}
	}

	/**
	 * 从系统获取当前时间
	 */
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {
		// Fetches server time: phototime takes currenttime2, and photodate takes currentdate with
		// dashes turned into slashes, e.g. a yyyy-MM-dd value becomes yyyy/MM/dd, or unknown when
		// the date is null, empty or the text null.
		URL url;
		try {
			url = new URL(
					"http://www.recycle.example/userservice/service/APP0007");
			PacHttpClient.invokeRequest(this, url, jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String s) {
							Log.e("Tag", "获取系统时间" + s);
							closeDialog();
							HashMap<String, String> hashMap = JsonArrayService
									.getNowTime(s);
							// A null map means the response could not be parsed; the earlier date
							// and time are kept and a toast is shown.
							if (hashMap != null) {
								phototime = hashMap.get("currenttime2");
								if (hashMap.get("currentdate") == null
										|| "".equals(hashMap.get("currentdate"))
										|| "null".equals(hashMap
												.get("currentdate"))) {
									photodate = "unknown";
								} else {
									// 获得拍照的日期
									photodate = hashMap.get("currentdate")
											.replace("-", "/");
								}
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String code, String errorMsg) {
							closeDialog();
							String reStr = Util.checkResult(code, errorMsg);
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
		// Pairs with the registration in initVarianles, so no broadcast reaches this receiver
		// after the screen is destroyed.
		unregisterReceiver(coordinateReceiver);
		closeDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
			// A photo path is required; the button is disabled before the request starts so
			// repeated taps cannot launch a second submission chain.
			if (pathName != null && !"".equals(pathName)) {
				SettlementBtn.setEnabled(false);
				if (Util.checkConnection(context)) {
					showDialog();
					// 检查Version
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
			// Camera and storage permission are checked first; without them only an explanatory
			// dialog appears.
			if (Util.isOPenCream(context)) {
				fifleName = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/recycle_photo";
				File file = new File(fifleName);
				if (!file.exists()) {
					boolean mkdirs = file.mkdirs();
					Log.e("Tag", mkdirs + "");
				}
				cream();
			} else {
				new Customdialog(context).new Builder(context)
						.setTitle("提示")
						.setMessage("请您在权限管理中打开相机权限和存储权限")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}, true).create().show();
			}

			break;
		case R.id.my_center_imgs:
			showPhtot();
			break;
		default:
			break;
		}
	}

	/*
	 * 显示大图
	 */
	private void showPhtot() {
		// Shows the compressed photo full size with a retake option that dismisses the dialog and
		// reopens the camera. The dialog is kept in dialogs so the click listeners, created before
		// it, can dismiss it.
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, pathName);
		View chongpai = v.findViewById(R.id.dialog_see_photo_tv);
		chongpai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				cream();
			}
		});
		View dialog_see_photo_close = v
				.findViewById(R.id.dialog_see_photo_close);
		dialog_see_photo_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		Customdialog.Builder builder = new Customdialog(context).new Builder(
				context);
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	/*
	 * 点击提交以后弹出的dialog
	 */
	private void Settlement() {
		// Confirmation dialog listing the goods with the total in its title; back and outside taps
		// cannot close it. Cancel re-enables the submit button, while confirm shows progress and
		// starts the upload chain.
		View view = getLayoutInflater().inflate(R.layout.dialog_list_layout,
				null);
		ListView goods_list = (ListView) view.findViewById(R.id.goods_list);
		goods_list.setAdapter(new myAdapter(goodsList));
		Customdialog.Builder builder = new Customdialog(context).new Builder(
				context);
		Customdialog dialog = builder
				.setContentView(view)
				.setCancelable(false)
				.setTitle(
						"您一共花费："
								+ String.format("%.2f",
										sumAmount(goodsList)) + "元")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SettlementBtn.setEnabled(true);
								dialog.cancel();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								showDialog();
								// 获取ftp
								getFtpIp();
							}
						}, false).create();
		dialog.show();

	}

	/*
	 * 获取ftp地址
	 */
	public void getFtpIp() {
		/*
		 * 拍照成功后 界面上传
		 */
		JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
		// Looks up the CenterFTP settings, then uploads the photo on a worker thread because the
		// upload blocks; its result is posted back through handler so the UI change or the next
		// request runs on the main thread.
		try {
			URL url = new URL(
					"http://www.recycle.example/userservice/service/CODE0001");
			PacHttpClient.invokeRequest(this, url, jsonObjectGetFtpIp,
					new RequestCallback() {

						@Override
						public void onSuccess(String s) {
							map = JsonArrayService.getFtpIp(s);
							if (map == null) {
								// A parse failure reuses onFail so the dialog closes, the button
								// is re-enabled and the message is shown.
								onFail("", "解析数据失败");
								return;
							}
							/*
							 * 上传 中心接口图片
							 */
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Sends pathName under imageName into a folder built from the
									// FTP settings, the center type and photodate; the same pieces
									// form the URL in setCenterPageImg.
									boolean upRe = Util.upLoadImage(pathName,
											map.get("codecode"),
											map.get("codecname"), imageName,
											map.get("codeename"), "center",
											photodate);
									if (upRe) {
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
											}
										});
									}
								}
							}).start();

						}

						@Override
						public void onFail(String errorCode, String msg) {
							closeDialog();
							SettlementBtn.setEnabled(true);
							String str = Util.checkResult(errorCode, msg);
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 将中心接口的图片地址提交到服务器
	 */
	private void setCenterPageImg() {
		JsonObjectService jsonObjectService = new JsonObjectService();
		// Registers the uploaded image against the order with type 01; the URL joins codeename,
		// photodate and imageName, so these must match what the upload used.
		JSONObject jsonObjectSetCenterPageImg = jsonObjectService.setImageUrl(
				oid, imageName, "http://www.recycle.example/picture/"
						+ map.get("codeename") + photodate + "/" + imageName,
				"01");
		try {
			URL url = new URL(
					"http://www.recycle.example/userservice/service/IMG0001");
			PacHttpClient.invokeRequest(this, url,
					jsonObjectSetCenterPageImg, new RequestCallback() {
						@Override
						public void onSuccess(String s) {
							// The order itself is updated only after the image is registered.
							setSettlement();
						}

						@Override
						public void onFail(String errorCode, String msg) {
							closeDialog();
							SettlementBtn.setEnabled(true);
							String str = Util.checkResult(errorCode, msg);
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 提交接口
	 */
	private void setSettlement() {
		// Final update carrying the goods, order id, user id, remark and package count.
		JSONObject jsonObjectSetSettlement = new JsonObjectService()
				.updateSpecailEntry(goodsList, oid, rid, remark, num);
		try {
			URL url = new URL(
					"http://www.recycle.example/userservice/service/INWH0009");
			PacHttpClient.invokeRequest(this, url, jsonObjectSetSettlement,
					new RequestCallback() {
						@Override
						public void onSuccess(String s) {
							closeDialog();
							new Customdialog(context).new Builder(context)
									.setTitle("提示").setMessage("订单信息提交成功")
									.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// When the user confirms success, this screen is
											// pushed onto the manager again and finishAllActivity
											// is then called on the same manager.
											MyActivityManage mam = MyActivityManage
													.getInstance();
											mam.pushOneActivity(FinalSpecailStorageEntry.this);
											mam.finishAllActivity();
										}
									}, true).create().show();
						}

						@Override
						public void onFail(String errorCode, String msg) {
							closeDialog();
							SettlementBtn.setEnabled(true);
							String str = Util.checkResult(errorCode, msg);
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 拍照界面
	 */
	private void cream() {
		// Starts the coordinate service so a location broadcast can arrive while the camera is
		// open, then requires mounted external storage before preparing the capture file.
		Intent intent2 = new Intent(context, GetCoordinateService.class);
		context.startService(intent2);
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
			return;
		}
		fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/recycle_photo";
		File appDir = new File(fifleName);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// The camera always writes to this one fixed file, so each new shot overwrites the
		// previous capture.
		filename = "recycle_photo.jpg";
		File file = new File(appDir, filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A file Uri is passed as the output, so the camera writes the full image there instead of
		// returning a thumbnail in the result.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	class CoordinateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast stores the address and refreshes server time, so the photo annotation
			// uses the latest values received before the camera returns.
			if (intent != null) {
				Address = intent.getStringExtra("Address");
				final JSONObject jsonObjects = JsonObjectService
						.getStorageVehicle();
				getNowTime(jsonObjects, "02");
			}
		}
	}

	/*
	 * 相机回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// -1 is RESULT_OK; a cancelled or failed capture leaves the earlier photo and button state
		// unchanged.
		if (resultCode != -1) {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
			return;
		}
		fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/recycle_photo";
		filename = "recycle_photo.jpg";
		File ff = new File(fifleName, filename);
		if (ff.exists()) {
			Uri uri = Uri.fromFile(ff);
			Log.e("Tag", ff.getAbsolutePath());
			Bitmap bm = null;

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels, to reduce memory use.
				opts.inSampleSize = 2;
				bm = BitmapFactory.decodeFile(ff.getAbsolutePath(), opts);
				// nextInt(9999) yields 0 to 9998; values below 1000 are raised by 1000, so the
				// suffix always has four digits, e.g. 42 becomes 1042 while 5731 stays.
				int count = new Random().nextInt(9999);
				if (count < 1000) {
					count += 1000;
				}
				// The name is the timestamp plus that suffix, so each accepted shot gets its own
				// file beside the fixed capture file.
				imageName = simpleDateFormat.format(System.currentTimeMillis())
						+ count + ".png";
				pathName = fifleName + "/" + imageName;
				Log.e("Tag", ff.getAbsolutePath());
				// Writes the compressed, annotated image to pathName using the user name, address
				// and photo time; only after this returns are submission enabled and the thumbnail
				// shown.
				Util.compressImage(ff.getAbsolutePath(), bm, pathName,
						fifleName, uname, Address, phototime, context);
				SettlementBtn.setEnabled(true);
				my_center_img.setVisibility(View.GONE);
				my_center_imgs.setVisibility(View.VISIBLE);
				Util.setBackgroundView(my_center_imgs, pathName);
				Log.e("Tag", "拍照：" + pathName);
			} catch (Exception e) {
				// An exception during decoding or compression only logs and shows a toast; the
				// button and thumbnail views are left as they were.
				Log.e("TAG-->Error", e.toString());
				Log.e("Tag", "+++++" + pathName);
				Util.MyToast(context, "图片压缩错误");
			}
		}
	}
}
