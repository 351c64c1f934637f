/*
 * Runs a two-step water-content photo check for one order. On load it fetches the order's existing
 * attachments and uses their image types to decide whether the first photo, the second photo, or
 * only the water value is still needed. Each photo is taken with the camera into one fixed file
 * and passed to Util.compressImage, which writes it under a new timestamped name. Uploading then
 * runs as a chain: fetch the FTP settings, upload the file on a worker thread, register the image
 * URL against the order, and for the second step submit the entered water percentage. The fields
 * flag, flage, pathName, imageName, map, photodate and phototime carry state between these
 * asynchronous steps.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.WCOrderForQualityVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 含水检查拍照
 *
 */
public class CheakPageWaterOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The activity itself, used by the network callbacks and dialogs for toasts and for building
	 * dialogs.
	 */
	private Context context;
	/**
	 * The order passed in under the "incomplete" extra; its oid is the key of every request, and
	 * initViews reads it without a null check.
	 */
	private WCOrderForQualityVO order;
	private EditText check_pager_water;
	private Button phone1;
	private Button phone2;
	private ImageView check_pager_img;
	private ImageView check_pager_imgs;
	private ImageView check_pager_img_img;
	private ImageView check_pager_img_imgs;
	/**
	 * Directory for captures; it is set again in cream and onActivityResult, so both use the same
	 * folder.
	 */
	private String fifleName;
	private String filename;
	Handler handler = new Handler();
	/**
	 * User id read from preferences, sent with the water result in setWaterOrder.
	 */
	private String rid;
	private String uname;// 姓名
	/**
	 * Which upload is in progress: "01" for the first photo, "02" for the second. The upload
	 * callbacks read it to pick the button to re-enable and the image type to send.
	 */
	private String flag;
	private String phone = "";
	private SimpleDateFormat simpleDateFormat;
	private BitmapUtils bitmapUtils;
	/**
	 * FTP settings parsed from the CODE0001 response in getFtpIp; setCenterPageImg reads codeename
	 * from it, so it must run only after getFtpIp has succeeded.
	 */
	private HashMap<String, String> map;
	private String imageName;// 图片名
	/**
	 * Step already recorded on the server, set by getImg from the attachment types: "01" when the
	 * last matching entry is type "23", "02" when it is type "24", and empty when none match.
	 */
	private String flage = "";
	/**
	 * Date part of the FTP folder and image URL. It starts at the local yyyy/MM/dd date and is
	 * replaced by the server date in getNowTime.
	 */
	private String photodate = "unknown";
	/**
	 * Index in the attachment list of the last entry whose type was "23" or "24".
	 */
	private int position;
	/**
	 * Trimmed water percentage from the input field, captured when the second upload button is
	 * pressed.
	 */
	private String water;
	/**
	 * Path of the latest compressed photo. It is null until a capture succeeds and gates both
	 * upload buttons.
	 */
	private String pathName;
	private String phototime;
	/**
	 * Last address from a coordinate broadcast, passed to compressImage; it stays null until a
	 * broadcast arrives.
	 */
	private String Address;
	/**
	 * The currently shown photo preview dialog, kept in a field so the buttons inside it can
	 * dismiss it.
	 */
	private Customdialog dialogs;
	private CoordinateReceiver coordinateReceiver;

	@Override
	protected void initVarianles() {
		context = this;
		// Produces a 14-digit timestamp that starts each new image name.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		bitmapUtils = new BitmapUtils(context);
		// Disk caching is on and memory caching is off for the attachment thumbnails.
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(false);

		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uname = sp.getString("name", "");
		rid = sp.getString("userid", "");

		coordinateReceiver = new CoordinateReceiver();
		// Listens for "coordinate.update" for the life of the activity; onDestroy unregisters it.
		context.registerReceiver(coordinateReceiver, new IntentFilter("coordinate.update"));

		order = (WCOrderForQualityVO) getIntent().getSerializableExtra("incomplete");

		// Local date and time used until a server time response replaces them.
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
		photodate = simpleDateFormat1.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_water_order);
		TextView context_title = (TextView) findViewById(R.id.content_title);
		phone1 = (Button) findViewById(R.id.photo_btn);
		TextView photo_uname = (TextView) findViewById(R.id.photo_uname);
		TextView photo_phone = (TextView) findViewById(R.id.photo_phone);
		check_pager_water = (EditText) findViewById(R.id.check_pager_water);
		photo_uname.setText("客户名称：" + order.getNickname());
		photo_phone.setText("车牌号：" + order.getLicenseno());
		context_title.setText("上传含水纸板照片");
		check_pager_img = (ImageView) findViewById(R.id.photo_img);
		check_pager_img_img = (ImageView) findViewById(R.id.photo_img_img);
		check_pager_imgs = (ImageView) findViewById(R.id.photo_imgs);
		check_pager_img_imgs = (ImageView) findViewById(R.id.photo_img_imgs);
		// Start state: both preview views and both upload buttons are hidden, and both capture
		// views are disabled. getImg's callback enables whichever step applies.
		check_pager_imgs.setVisibility(View.GONE);
		check_pager_img_imgs.setVisibility(View.GONE);
		phone1 = (Button) findViewById(R.id.photo_btn);
		phone2 = (Button) findViewById(R.id.photo_btn1);
		check_pager_img.setOnClickListener(this);
		check_pager_img_img.setOnClickListener(this);
		check_pager_img_img.setEnabled(false);
		check_pager_img.setEnabled(false);
		phone1.setVisibility(View.GONE);
		phone2.setVisibility(View.GONE);
		phone1.setOnClickListener(this);
		phone2.setOnClickListener(this);
		check_pager_img_imgs.setOnClickListener(this);
		check_pager_imgs.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The client is initialised here before getImg's request. The dialog shown below is closed
		// in both of getImg's callbacks.
		PacHttpClientConfig config = new PacHttpClientConfig(context);
		PacHttpClient.init(config);
		showDialog();

		getImg();
	}

	private void getImg() {
		// Request body keyed by the order id; the response is a list of ImgVO attachments.
		JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(order.getOid());
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/OD0026"),
					jsonObjectGetImgUrl, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							Log.e("Tag", "附件：" + result);
							List<ImgVO> list = JsonArrayService.getImgList(result);
							String img = "";
							if (list != null) {
								if (list.size() > 0) {
									// Scans every attachment, so the last matching entry wins.
									// Example: types ["23","24"] give flage "02" and position 1,
									// while img keeps the URL of index 0.
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getImgtype().equals("23")) {
											flage = "01";
											position = i;
											img = list.get(i).getImgurl();
										} else if (list.get(i).getImgtype().equals("24")) {
											flage = "02";
											position = i;
										}
									}

									// Only the first photo exists: show it, block retaking it, and
									// allow the second capture.
									if ("01".equals(flage)) {
										bitmapUtils.display(check_pager_img, list.get(position).getImgurl());
										check_pager_img.setEnabled(false);
										check_pager_img_img.setEnabled(true);
										phone1.setVisibility(View.GONE);
										img = list.get(position).getImgurl();
									} else if ("02".equals(flage)) {

										try {
											bitmapUtils.display(check_pager_img, img);
										} catch (Exception e) {
											Log.e("Tag", "路径错误");
										}

										bitmapUtils.display(check_pager_img_img, list.get(position).getImgurl());
										check_pager_img.setEnabled(false);
										check_pager_img_img.setEnabled(false);
										phone1.setVisibility(View.GONE);
										// Showing the second upload button lets the user submit
										// the water value without a new photo; the confirm dialog
										// then takes its setWaterOrder branch.
										phone2.setVisibility(View.VISIBLE);
									} else {
										// No attachment of type "23" or "24", so the first capture
										// starts enabled.
										check_pager_img.setEnabled(true);
									}
								} else {
									check_pager_img.setEnabled(true);
								}
							} else {
								check_pager_img.setEnabled(true);
								Toast.makeText(context, "解析数据错误", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String code, String message) {
							closeDialog();
							// Util.checkResult turns the code and message into display text; an
							// empty result means nothing is shown.
							String str = Util.checkResult(code, message);
							if (!"".equals(str)) {
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// 接收坐标更新广播，记录地址并获取系统时间
	class CoordinateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each coordinate update stores the new address and then asks the server for its
			// current time.
			if (intent != null) {
				Address = intent.getStringExtra("Address");
				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(coordinateReceiver);
	}

	/**
	 * Refreshes photodate and phototime from the server's clock, with no progress dialog. Dashes
	 * in currentdate become slashes to match the local yyyy/MM/dd form. An empty, missing or
	 * "null" date sets "unknown".
	 */
	private void getNowTime(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/APP0007"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String reStr) {
							Log.e("Tag", "获取系统时间" + reStr);
							HashMap<String, String> map = JsonArrayService.getNowTime(reStr);
							if (map != null) {
								if (map.get("currentdate") != null && !"".equals(map.get("currentdate"))
										&& !"null".equals(map.get("currentdate"))) {
									photodate = map.get("currentdate").replace("-", "/");
								} else {
									photodate = "unknown";
								}

								phototime = map.get("currenttime2");

							} else {
								Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							String reStr = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(reStr)) {
								Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// First capture; cream launches the camera with request code 1.
		case R.id.photo_img:// 第一次拍照
			phone = "01";
			cream(phone);
			break;

		// Opens the preview dialog, whose retake button reuses step "01".
		case R.id.photo_imgs:// 查看大图
			showPhtot("01");
			break;

		// Uploads only after a photo has been taken. The button is disabled to block repeat taps
		// and is re-enabled on any failure in the chain.
		case R.id.photo_btn:// 上传图片
			flag = "01";
			if (pathName != null && !"".equals(pathName)) {
				phone1.setEnabled(false);
				showDialog();
				getFtpIp();
			}
			break;

		case R.id.photo_img_img:// 第二次拍照
			phone = "02";
			cream(phone);
			break;

		case R.id.photo_img_imgs:// 查看大图
			showPhtot("02");
			break;

		// The second step needs a water value. After confirmation, a new photo goes through the
		// full upload chain, which ends in setWaterOrder.
		case R.id.photo_btn1:// 上传图片
			flag = "02";
			water = check_pager_water.getText().toString().trim();
			if (water != null && !"".equals(water)) {
				Customdialog.Builder builder = new Customdialog(context).new Builder(context).setTitle("含水量确认")
						.setMessage("您确定该笔订单含水“" + water + "”%吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Without a new photo, the water value is submitted directly only
								// if the server already holds the second image. Otherwise the
								// dialog just closes.
								if (pathName != null && !"".equals(pathName)) {
									phone2.setEnabled(false);
									showDialog();
									getFtpIp();
								} else if ("02".equals(flage)) {
									phone2.setEnabled(false);
									showDialog();
									setWaterOrder();
								}

							}
						}, false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				Customdialog customDialog = builder.create();
				customDialog.show();
			} else {
				Toast.makeText(context, "请输入含水量", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Shows the image at pathName in a dialog. Its retake button passes str to cream, so the new
	 * capture comes back under the same request code.
	 */
	private void showPhtot(final String str) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, pathName);
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				cream(str);
			}
		});
		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		Customdialog.Builder builder = new Customdialog(context).new Builder(context);
		// The dialog is stored before show so that the button listeners above can dismiss it.
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	// 获取Ftp信息
	public void getFtpIp() {
		JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/CODE0001"),
					jsonObjectGetFtpIp, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							map = JsonArrayService.getFtpIp(result);
							if (map == null) {
								// A parse failure goes through onFail so that the button is
								// re-enabled and a toast is shown, the same as a network error.
								onFail("", "解析数据失败");
								return;
							}
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Uploads pathName under imageName using codecode, codecname
									// and codeename from the settings, with "recycle" and
									// photodate as the remaining arguments.
									boolean upRe = Util.upLoadImage(pathName, map.get("codecode"), map.get("codecname"),
											imageName, map.get("codeename"), "recycle", photodate);
									if (upRe) {
										// Results are posted back through the handler because the
										// next request and all view changes must run on the main
										// thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												Log.e("Tag", "上传Ftp成功");
												setCenterPageImg();
											}
										});
									} else {
										Log.e("Tag", "上传图片失败");
										handler.post(new Runnable() {
											@Override
											public void run() {
												closeDialog();
												if (flag.equals("01")) {
													phone1.setEnabled(true);
												} else if (flag.equals("02")) {
													phone2.setEnabled(true);
												}
												Toast.makeText(context, "上传图片失败", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							}).start();
						}

						@Override
						public void onFail(String code, String message) {
							closeDialog();
							if (flag.equals("01")) {
								phone1.setEnabled(true);
							} else if (flag.equals("02")) {
								phone2.setEnabled(true);
							}
							String str = Util.checkResult(code, message);
							if (!"".equals(str)) {
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// 上传图片Url
	private void setCenterPageImg() {
		JSONObject jsonObjectSetImgUrl = null;
		if (flag.equals("01")) {
			jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getOid(), imageName,
					"http://www.recycle-app.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "23");
		} else if (flag.equals("02")) {
			jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getOid(), imageName,
					"http://www.recycle-app.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "24");
		}

		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/IMG0001"),
					jsonObjectSetImgUrl, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "上传附件：" + result);
							closeDialog();
							Customdialog.Builder builders = new Customdialog(context).new Builder(context).setTitle("提示")
									.setMessage("图片上传成功").setCancelable(false)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// After the first upload: enable the second capture
											// and hide the first upload button.
											if (flag.equals("01")) {
												check_pager_imgs.setEnabled(false);
												check_pager_img_img.setEnabled(true);
												phone1.setVisibility(View.GONE);
												dialog.dismiss();
											} else if (flag.equals("02")) {
												// After the second upload, confirming goes straight
												// on to submitting the water value.
												dialog.dismiss();
												showDialog();
												setWaterOrder();
											}
										}
									}, true);
							Customdialog custom = builders.create();
							custom.show();
						}

						@Override
						public void onFail(String code, String message) {
							closeDialog();
							if (flag.equals("01")) {
								phone1.setEnabled(true);
							} else if (flag.equals("02")) {
								phone2.setEnabled(true);
							}
							String str = Util.checkResult(code, message);
							if (!"".equals(str)) {
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// 确认含水
	private void setWaterOrder() {
		// Sends the order id, user id and water value, with the fixed argument "02".
		JSONObject jsonObject = JsonObjectService.setCheckPageResult(order.getOid(), rid, water, "02");

		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/WCO0002"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String reStr) {
							Log.e("Tag", "含水订单反馈" + reStr);
							closeDialog();
							Customdialog.Builder builder = new Customdialog(context).new Builder(context).setTitle("提示")
									.setMessage("验纸结果提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Success ends the activity once the user confirms.
											dialog.dismiss();
											finish();
										}
									}, true);
							Customdialog cust = builder.create();
							cust.show();
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							// Only the second step reaches this request, so only phone2 is
							// re-enabled.
							phone2.setEnabled(true);
							String reStr = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(reStr)) {
								Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照
	 */
	private void cream(String str) {
		Intent intents = new Intent(context, GetCoordinateService.class);
		intents.putExtra("typeflag", "01");
		startService(intents);
		// step 1: check sdcard is avaliable for writing ?
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			System.out.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
		} else {
			// step 2: create dir & image file
			fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				boolean bo = appDir.mkdirs();
				if (!bo) {
					Toast.makeText(context, "创见文件夹失败", Toast.LENGTH_SHORT).show();
				}

			}
			// Every capture writes to this one file and overwrites the previous one; the renamed
			// copy is made in onActivityResult.
			filename = "capture.png";
			File file = new File(appDir, filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// step 3：start activity with camera
			if (str.equals("01")) {
				startActivityForResult(intent, 1);
			} else if (str.equals("02")) {
				startActivityForResult(intent, 3);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// If image available
		if (resultCode == RESULT_OK) {
			// 请求拍照
			if (requestCode == 1) {
				fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
				filename = "capture.png";
				// need to know the image file name/path, so we could use it
				// to decode the image for display
				File ff = new File(fifleName, filename);
				// 读取图片
				if (ff.exists()) {
					Uri.fromFile(ff);
					Log.e("Tag", ff.getAbsolutePath());
					try {
						Bitmap bm = null;
						try {
							// Decoding a full camera image can run out of memory, so that error is
							// caught here with a toast asking for a retake.
							bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
						} catch (Exception | OutOfMemoryError e) {
							Toast.makeText(context, "图片过大请重新拍照", Toast.LENGTH_SHORT).show();
						}
						// 压缩图片
						Random r = new Random();
						int randomNumber = r.nextInt(9999);
						if (randomNumber < 1000) {
							randomNumber = randomNumber + 1000;
						}
						// The name is the 14-digit timestamp plus the 4-digit suffix plus ".png",
						// which keeps the names of separate captures apart.
						imageName = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())) + randomNumber + ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", ff.getAbsolutePath());

						// Writes the compressed copy to pathName, passing the user name, the last
						// address and phototime along with the source bitmap.
						Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);

						// Replaces the capture view with the preview and shows the first upload
						// button.
						check_pager_img.setVisibility(View.GONE);
						check_pager_imgs.setVisibility(View.VISIBLE);
						phone1.setVisibility(View.VISIBLE);
						Util.setImgView(check_pager_imgs, pathName);

						bm.recycle();
						System.gc();
						Log.e("Tag", "拍照：" + pathName);
					} catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
						Log.e("Tag", "+++++" + pathName);
						Toast.makeText(context, "图片压缩错误", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == 3) {
				// Same handling as request code 1, but it fills the second preview and shows the
				// second upload button.
				fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
				filename = "capture.png";
				// need to know the image file name/path, so we could use it
				// to decode the image for display
				File ff = new File(fifleName, filename);
				// 读取图片
				if (ff.exists()) {
					Uri.fromFile(ff);
					Log.e("Tag", ff.getAbsolutePath());
					try {
						Bitmap bm = null;
						try {
							bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
						} catch (Exception | OutOfMemoryError e) {
							Toast.makeText(context, "图片过大请重新拍照", Toast.LENGTH_SHORT).show();
						}
						// 压缩图片
						Random r = new Random();
						int randomNumber = r.nextInt(9999);
						if (randomNumber < 1000) {
							randomNumber = randomNumber + 1000;
						}
						imageName = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())) + randomNumber + ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", ff.getAbsolutePath());

						Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);

						check_pager_img_img.setVisibility(View.GONE);
						check_pager_img_imgs.setVisibility(View.VISIBLE);
						// Turns off the first photo's preview once a second photo has been taken.
						check_pager_imgs.setEnabled(false);
						phone2.setVisibility(View.VISIBLE);
						Util.setImgView(check_pager_img_imgs, pathName);

						bm.recycle();
						System.gc();

						Log.e("Tag", "拍照：" + pathName);
					} catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
						Log.e("Tag", "+++++" + pathName);
						Toast.makeText(context, "图片压缩错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
		}
	}

}
