/*
 * Runs the recycling-center spot check in which up to two photos are taken and uploaded for the
 * order passed in the "Incomplete" extra, after which control passes to CenterCheckPageActivity.
 * loadData asks the server for the order's existing images and either skips ahead or enables the
 * first capture view. A capture tap records which photo is wanted in phone, then cream (behind a
 * runtime permission step on API 23+) launches the camera, and onActivityResult turns the raw
 * capture into a stamped, uniquely named file whose path is held in pathName. An upload tap
 * records flag, getFtpIp loads the upload settings into map, a worker thread uploads the file, and
 * setImgUrl registers its URL on the main thread before moving to the next photo or the next
 * screen. Broadcasts caught by CoordinateReceiver fill Address and refresh photodate and phototime
 * from server time; these values stamp the photo and name its remote folder.
 */
package com.velrovik.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;
import com.umeng.analytics.MobclickAgent;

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
 * 回收中心功能：抽检-抽拍照片
 */
public class CenterCheckPagePhotoActivity extends BaseActivity implements
		View.OnClickListener, PermissionUtil.PermissionCallBack {
	/**
	 * Request code handed to PermissionUtil; onRequestPermissionsResult forwards every result to
	 * it without checking this code.
	 */
	private static final int PERMISSION_CODE = 999;
	protected PermissionUtil mPermissionUtil;                               // 权限处理类
	private Customdialog dialogs;
	private TextView phtot_name;
	private TextView phtot_gw;
	private TextView phtot_lesson;
	private ImageView check_pager_img;
	private ImageView check_pager_img_img;
	private ImageView check_pager_imgs;
	private ImageView check_pager_img_imgs;
	private Button phone1;
	private Button phone2;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Read from the launching intent and passed on unchanged to CenterCheckPageActivity.
	 */
	private OrderCheckPaperVO order;
	/**
	 * Directory of the camera output and the compressed photos; it is rebuilt the same way in
	 * cream and onActivityResult.
	 */
	private String fifleName;
	private String filename;
	/**
	 * Generated name of the latest compressed photo; it is both the upload's remote name and the
	 * last segment of the registered URL.
	 */
	private String imageName;
	/**
	 * Full local path of the latest compressed photo; it stays null until a capture succeeds and
	 * is reset to null when compression fails, which makes both upload buttons do nothing.
	 */
	private String pathName;
	/**
	 * "01" or "02" for the upload in progress; it decides which button is re-enabled on failure,
	 * which image type is registered and where setImgUrl goes next.
	 */
	private String flag;

	/**
	 * Upload settings parsed from the CODE0001 response; the keys codecode, codecname and
	 * codeename are read by the upload thread and by setImgUrl.
	 */
	private HashMap<String, String> map;
	/**
	 * Photo type ("01" or "02") waiting on the permission request, read again by
	 * onPermissionSuccess.
	 */
	private String phone = "";
	private CoordinateReceiver coordinateReceiver;
	/**
	 * Filled by CoordinateReceiver and passed to compressImage as the stamp address; it is null
	 * until the first broadcast arrives.
	 */
	private String Address;
	/**
	 * Falls back to "unknown" when the server date is missing; it becomes part of both the upload
	 * folder and the registered URL.
	 */
	private String photodate = "unknown";
	private String phototime;
	private String uname;

	/**
	 * Created with the activity on the main thread, so runnables posted from the upload thread run
	 * where views may be touched.
	 */
	Handler handler = new Handler();

	class CoordinateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each location update from GetCoordinateService stores the address and then re-reads
			// server time, so photodate and phototime follow the latest fix.
			if (intent != null) {
				Address = intent.getStringExtra("Address");
				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects, "02");
			}
		}

	}

	@Override
	protected void initVarianles() {
		this.context = this;
		bitmapUtils = new BitmapUtils(context);
		// Disk cache only; images shown through bitmapUtils are not kept in memory.
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(false);
		order = (OrderCheckPaperVO) getIntent().getSerializableExtra(
				"Incomplete");
		// User name stamped onto each photo; it is empty when none has been saved.
		uname = getSharedPreferences("user_info", MODE_PRIVATE).getString(
				"name", "");
		coordinateReceiver = new CoordinateReceiver();
		IntentFilter filter = new IntentFilter("coordinate.update");
		// From API 33 on, a runtime receiver must declare whether it is exported; this one is not,
		// so it receives only the app's own "coordinate.update" broadcasts. It must be
		// unregistered in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(coordinateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(coordinateReceiver, filter);
		}
		// Local date used until server time arrives, in the same slash form that getNowTime
		// produces from the server's dashed date.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
		photodate = dateformat.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
		phtot_name = (TextView) findViewById(R.id.phtot_name);
		phtot_gw = (TextView) findViewById(R.id.phtot_gw);
		phtot_lesson = (TextView) findViewById(R.id.phtot_lesson);

		// The order extra must be present, because its fields are read here with no null check.
		phtot_name.setText("客户姓名：" + order.getCustomername() + "（"
				+ order.getMobilenum() + "）");
		phtot_lesson.setText("车 牌 号：" + order.getLicenseno());
		phtot_gw.setText("毛      重：" + order.getGrossweight() + "公斤");

		check_pager_img = (ImageView) findViewById(R.id.check_pager_img);
		check_pager_img_img = (ImageView) findViewById(R.id.check_pager_img_img);

		check_pager_imgs = (ImageView) findViewById(R.id.check_pager_imgs);
		check_pager_img_imgs = (ImageView) findViewById(R.id.check_pager_img_imgs);
		// Both capture views start disabled and the second preview hidden; loadData enables
		// whichever one the server's image count allows.
		check_pager_imgs.setVisibility(View.GONE);
		check_pager_img_imgs.setVisibility(View.GONE);

		phone1 = (Button) findViewById(R.id.phone1);
		phone2 = (Button) findViewById(R.id.phone2);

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
		// Orders whose plate is "三轮车" (tricycle) hide the photo area, because only one photo is
		// needed for them; equals on the literal also copes with a null plate.
		if ("三轮车".equals(order.getLicenseno())) {
			findViewById(R.id.photo_ll).setVisibility(View.GONE);
		} else {
			findViewById(R.id.photo_ll).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(
				this.getApplicationContext());
		// The client must be initialised before any invokeRequest call in this activity.
		PacHttpClient.init(config);

		showDialog();
		JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(order
				.getOid());
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recyclecenter.example/userservice/service/OD0026"),
					jsonObjectGetImgUrl, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();

							List<ImgVO> imgList = JsonArrayService
									.getImgList(result);
							Log.e("Tag", "颜值图片：" + result);
							if (imgList != null) {
								// Decision on the existing images: tricycle with any image, or two
								// or more images, goes straight to the next screen. A single image
								// of type "01" is displayed and only the second capture view is
								// enabled, while an empty list enables the first capture view.
								if (imgList.size() > 0) {// 已有照片时，三轮车或已有两张照片直接进入下一步
									if (order.getLicenseno().equals("三轮车")) {
										Intent intent = new Intent(context,
												CenterCheckPageActivity.class);
										intent.putExtra("Incomplete", order);
										startActivity(intent);
										finish();
									} else if (imgList.size() > 1) {
										Intent intent = new Intent(context,
												CenterCheckPageActivity.class);
										intent.putExtra("Incomplete", order);
										startActivity(intent);
										finish();

									} else {
										if (imgList.get(0).getImgtype()
												.equals("01")) {
											bitmapUtils.display(
													check_pager_img, imgList
															.get(0).getImgurl());
											// 当返回的集合大于0的时候，把拍照按钮禁用，避免不小心点击摄像头
											check_pager_img.setEnabled(false);
											check_pager_img_img.setEnabled(true);
											phone1.setVisibility(View.GONE);

										}
									}

								} else {
									check_pager_img.setEnabled(true);
								}
							} else {
								// A null list means the response could not be parsed; the first
								// capture stays possible so the check can still go on.
								check_pager_img.setEnabled(true);
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							String message = Util.checkResult(errorCode,
									errorMessage);
							// checkResult returns an empty string when there is nothing to show
							// the user.
							if (!"".equals(message)) {
								Util.MyToast(context, message);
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

	/**
	 * 获取系统时间
	 */
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recyclecenter.example/userservice/service/APP0007"),
					jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					Log.e("Tag", "获取系统时间" + result);
					closeDialog();
					HashMap<String, String> timeMap = JsonArrayService
							.getNowTime(result);
					if (timeMap != null) {
						// Server time used in the photo stamp; it is stored as returned, including
						// null.
						phototime = timeMap.get("currenttime2");
						// A missing, empty or literal "null" date falls back to "unknown";
						// otherwise dashes become slashes, so "yyyy-MM-dd" becomes "yyyy/MM/dd" to
						// match the folder format.
						if (timeMap.get("currentdate") != null
								&& !"".equals(timeMap.get("currentdate"))
								&& !"null".equals(timeMap.get("currentdate"))) {
							photodate = timeMap.get("currentdate").replace("-",
									"/");
						} else {
							photodate = "unknown";
						}

					} else {
						closeDialog();
						Toast.makeText(context, "数据解析错误",
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFail(String errorCode, String errorMessage) {
					closeDialog();
					String reStr = Util.checkResult(errorCode, errorMessage);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_pager_img:
			/***** 拍摄第一张照片 *****/
			this.phone = "01";
			// On API 23+ the camera is launched only from onPermissionSuccess, which reads the
			// phone value set just above.
			if (Build.VERSION.SDK_INT >= 23) {// 6.0 以上版本需要动态申请权限
				mPermissionUtil = PermissionUtil.getInstance();
				mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
			} else {
				cream(phone);
			}
			break;
		case R.id.check_pager_img_img:
			// 拍摄第二张照片
			this.phone = "02";
			if (Build.VERSION.SDK_INT >= 23) {// 6.0 以上版本需要动态申请权限
				mPermissionUtil = PermissionUtil.getInstance();
				mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
			} else {
				cream(phone);
			}
			break;
		case R.id.phone1:
			flag = "01";
			// Upload needs a compressed photo; the button is disabled to stop double uploads and
			// is re-enabled by any failure path through flag.
			if (pathName != null && !"".equals(pathName)) {
				phone1.setEnabled(false);
				if (Util.isValidContext(context)) {
					showDialog();
					getFtpIp();
				}
			}
			break;
		case R.id.check_pager_img_imgs:
			// Tapping a preview opens a dialog that shows the photo and offers a retake of the
			// given type.
			showPhtot("02");
			break;
		case R.id.check_pager_imgs:
			showPhtot("01");
			break;
		case R.id.phone2:
			flag = "02";
			phone2.setEnabled(false);
			if (pathName != null && !"".equals(pathName)) {
				if (Util.isValidContext(context)) {
					showDialog();
					getFtpIp();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the file at pathName, the most recently compressed photo; the type only selects which
	 * camera request a retake uses.
	 */
	private void showPhtot(String type) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, pathName);
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
				new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Retake goes straight to cream, without the permission step.
						dialogs.dismiss();
						cream(type);
					}
				});

		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
				new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogs.dismiss();

					}
				});
		Customdialog.Builder builder = new Customdialog(context).new Builder(
				context);
		// Kept in a field so both inner click listeners can dismiss it; each call replaces the
		// previous dialog.
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	/**
	 * 获取图片上传到服务器的IP
	 */
	private void getFtpIp() {
		// Asks the code service for the "CenterFTP" entries, which supply the upload settings.
		JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recyclecenter.example/userservice/service/CODE0001"),
					jsonObjectGetFtpIp, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							map = JsonArrayService.getFtpIp(result);
							// A null map is routed through onFail with an empty code, so the
							// button is reset and the message shown the same way as for a network
							// failure.
							if (map == null) {
								onFail("", "解析数据失败");
								return;
							}
							Log.e("Tag", "打开Ftp成功");
							// The upload blocks, so it runs on its own thread, and both outcomes
							// are posted back through handler because they touch views.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Uploads the local file at pathName under the name imageName
									// into a folder built from "center" and photodate, using the
									// three map values as connection settings.
									boolean upRe = Util.upLoadImage(pathName,
											map.get("codecode"),
											map.get("codecname"), imageName,
											map.get("codeename"), "center",
											photodate);
									if (upRe) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												// Registration of the URL happens only after a
												// successful upload, and the progress dialog stays
												// open until it finishes.
												setImgUrl();
											}
										});

									} else {
										handler.post(new Runnable() {

											@Override
											public void run() {
												closeDialog();
												if (flag.equals("01")) {
													phone1.setEnabled(true);
												} else if (flag.equals("02")) {
													phone2.setEnabled(true);
												}
												Util.MyToast(context,
														"图片上传失败,请重试");
											}
										});
									}
								}
							}).start();
						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							if (flag.equals("01")) {
								phone1.setEnabled(true);
							} else if (flag.equals("02")) {
								phone2.setEnabled(true);
							}
							String message = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(message)) {
								Util.MyToast(context, message);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片URL
	 */
	private void setImgUrl() {
		JSONObject jsonObjectSetImgUrl = null;
		// URL is the picture base, then codeename, then photodate, then "/" and imageName, joined
		// with no added separator. For example, codeename "ftp/", photodate "unknown" and
		// imageName "a.png" give a path ending in "picture/ftp/unknown/a.png".
		if (flag.equals("01")) {
			jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getOid(),
					imageName, "http://www.recyclecenter.example/picture/"
							+ map.get("codeename") + photodate + "/"
							+ imageName, "01");
		} else if (flag.equals("02")) {
			jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getOid(),
					imageName, "http://www.recyclecenter.example/picture/"
							+ map.get("codeename") + photodate + "/"
							+ imageName, "02");
		}
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recyclecenter.example/userservice/service/IMG0001"),
					jsonObjectSetImgUrl, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							Customdialog.Builder ibuild = new Customdialog(
									context).new Builder(context);
							// Not cancelable, so the next step runs only through the OK button.
							ibuild.setTitle("提示").setMessage("图片上传成功")
									.setCancelable(false)
									.setPositiveButton("确定",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// A tricycle order needs one photo, so any upload
													// completes it.
													if (order.getLicenseno()
															.equals("三轮车")) {
														Intent intent = new Intent(
																context,
																CenterCheckPageActivity.class);
														intent.putExtra(
																"Incomplete",
																order);
														startActivity(intent);
														finish();
														dialog.dismiss();
													} else {
														// After the first photo, its preview is locked and
														// the second capture view is enabled; after the
														// second, the check goes on to the next screen.
														if (flag.equals("01")) {
															check_pager_imgs
																	.setEnabled(false);
															check_pager_img_img
																	.setEnabled(true);
															phone1.setVisibility(View.GONE);
														} else if (flag
																.equals("02")) {
															Intent intent = new Intent(
																	context,
																	CenterCheckPageActivity.class);
															intent.putExtra(
																	"Incomplete",
																	order);
															startActivity(intent);
															finish();
														}
														dialog.dismiss();
													}
												}
											}, true).create().show();
						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							if (flag.equals("01")) {
								phone1.setEnabled(true);
							} else if (flag.equals("02")) {
								phone2.setEnabled(true);
							}
							String message = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(message)) {
								Util.MyToast(context, message);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void cream(String type) {
		// Starting the coordinate service leads to a "coordinate.update" broadcast, which
		// refreshes Address and server time for the stamp.
		startService(new Intent(context, GetCoordinateService.class));
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out
					.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
		} else {
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_photo";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			// Both photos go to the same fixed capture file, which each shot overwrites; only the
			// compressed copy gets a unique name.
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
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 marks the first photo and 3 the second; any other type launches
			// nothing.
			if (type.equals("01")) {
				startActivityForResult(intent, 1);
			} else if (type.equals("02")) {
				startActivityForResult(intent, 3);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// A cancelled or failed capture leaves all state, including an earlier pathName,
		// unchanged.
		if (resultCode != RESULT_OK) {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
			return;
		} else {
			SimpleDateFormat myDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			if (requestCode == 1) {
				fifleName = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/recycle_photo";
				filename = "capture.jpg";
				File photoFile = new File(fifleName, filename);
				if (photoFile.exists()) {
					Uri.fromFile(photoFile);
					Bitmap bm = null;
					Log.e("Tag", photoFile.getAbsolutePath());
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels; for
						// example, 4000x3000 becomes 2000x1500.
						opts.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(
								photoFile.getAbsolutePath(), opts);

						// 生成四位随机数作为文件名后缀
						Random random = new Random();
						// nextInt(9999) yields 0 to 9998, and values below 1000 are raised by
						// 1000, so the suffix always has four digits (42 becomes 1042). The name
						// is a 14-digit timestamp, those four digits and ".png".
						int count = random.nextInt(9999);
						if (count < 1000) {
							count = count + 1000;
						}
						imageName = myDateFormat.format(System
								.currentTimeMillis())
								+ count + ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", photoFile.getAbsolutePath());
						// Given the raw capture, its decoded bitmap, the target pathName and the
						// stamp values; an exception from here or from decoding lands in the catch
						// below.
						Util.compressImage(photoFile.getAbsolutePath(), bm,
								pathName, fifleName, uname, Address, phototime,
								context);

						check_pager_img.setVisibility(View.GONE);
						check_pager_imgs.setVisibility(View.VISIBLE);
						phone1.setVisibility(View.VISIBLE);

						// 在ImageView上显示图片
						Util.setImgView(check_pager_imgs, pathName);
						Log.e("Tag", "拍照：" + pathName);

					} catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
						Log.e("Tag", "+++++" + pathName);
						// Clearing pathName makes the upload click a no-op until a new capture
						// succeeds.
						pathName = null;
						phone1.setVisibility(View.GONE);
						Util.MyToast(context, "图片压缩错误");
					}
				}
			} else if (requestCode == 3) {
				fifleName = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/recycle_photo";
				filename = "capture.jpg";
				File photoFile = new File(fifleName, filename);
				if (photoFile.exists()) {
					Uri.fromFile(photoFile);
					Bitmap bm = null;

					Log.e("Tag", photoFile.getAbsolutePath());

					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(
								photoFile.getAbsolutePath(), opts);

						// 生成四位随机数作为文件名后缀
						Random random = new Random();
						int count = random.nextInt(9999);
						if (count < 1000) {
							count = count + 1000;
						}
						imageName = myDateFormat.format(System
								.currentTimeMillis())
								+ count + ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", photoFile.getAbsolutePath());
						Util.compressImage(photoFile.getAbsolutePath(), bm,
								pathName, fifleName, uname, Address, phototime,
								context);
						check_pager_img_img.setVisibility(View.GONE);
						check_pager_img_imgs.setVisibility(View.VISIBLE);

						// 第一张照片不可再点击重拍
						check_pager_imgs.setEnabled(false);

						phone2.setVisibility(View.VISIBLE);

						// 在ImageView上显示图片
						Util.setImgView(check_pager_img_imgs, pathName);
						Log.e("Tag", "拍照：" + pathName);

					} catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
						Log.e("Tag", "+++++" + pathName);
						pathName = null;
						phone2.setVisibility(View.GONE);
						Util.MyToast(context, "图片压缩错误");
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
		// Balances the registration in initVarianles; it is unregistered once, here.
		unregisterReceiver(coordinateReceiver);
		Log.e("Tag", "onDestroy：" + isFinishing());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results are handed to PermissionUtil, which reports back through the callback methods
		// below.
		mPermissionUtil.requestResult(this, permissions, grantResults, this);
	}

	@Override
	public void onPermissionSuccess() {
		cream(phone);
	}

	@Override
	public void onPermissionReject(String strMessage) {
		new Customdialog(context)
				.new Builder(context)
				.setTitle("提示").setMessage(strMessage)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// OK opens this app's settings page when Settings.System.canWrite is
						// false, so the user can grant access there; Cancel closes the activity.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (!Settings.System.canWrite(context)) {
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					}
				}, true)
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create()
				.show();
	}

	@Override
	public void onPermissionFail() {
		// A failed request is simply retried, starting the same permission flow again.
		mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
	}

}
