/*
 * Lets the user photograph a weighbridge slip for one order, upload it, and then move on to
 * ANewLivesSettlementActivity. On load it asks the server which images already exist for the oid,
 * and goes straight to settlement if there are any. Otherwise tapping the image opens the camera,
 * which writes to a fixed file. onActivityResult hands that file to Util.compressImage, which
 * writes to a timestamped name. The submit button then fetches FTP settings, uploads on a worker
 * thread, and records the image URL. A coordinate.update receiver, active from initVarianles until
 * onDestroy, updates Address and refreshes photodate and phototime from the server.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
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
 * 新生活的拍照页面
 */
public class ANewLivesPhotoActivity extends BaseActivity implements OnClickListener{
	/**
	 * The launching intent; its uid, ocode, settlement_type, ordertype and mobilenum extras are
	 * copied into every settlement intent.
	 */
	private Intent intent;
	private Context context;
	private ImageView my_life_img;
	private Button my_life_btn;
	private String oid;// 新生活拍照时候需要oid
	private SimpleDateFormat simpleDateFormat;
	private ImageView my_life_imgs;// 照片放大用

	/**
	 * Set from the Address extra of the latest coordinate.update broadcast, and null until the
	 * first one arrives; it is passed to Util.compressImage.
	 */
	private String Address;
	/**
	 * Directory path recycle_photos under external storage; it is reassigned in onClick, cream and
	 * onActivityResult.
	 */
	private String fifleName;
	private CoordinateReceiver coordinateReceiver;

	private HashMap<String, String> timeMap;
	/**
	 * Starts as "unknown", becomes the local date in initVarianles, and may be replaced by the
	 * server date; it is used as a path segment for the upload and the stored image URL.
	 */
	private String photodate = "unknown";
	private String phototime;
	private String uname;
	/**
	 * Created with the activity, so posted Runnables run on the main thread; the upload worker
	 * uses it to touch views.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void initVarianles() {

		context = this;
		intent = getIntent();
		oid = intent.getStringExtra("oid");
		// Produces a 14-digit timestamp that forms the start of imageName in onActivityResult.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uname = sharedPreferences.getString("name", "");
		coordinateReceiver = new CoordinateReceiver();
		// Registered here and unregistered in onDestroy; each broadcast can overwrite Address,
		// photodate and phototime.
		context.registerReceiver(coordinateReceiver, new IntentFilter("coordinate.update"));
		
		//日期时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		// Local date in yyyy/MM/dd form, used as a fallback until getNowTime supplies the server
		// date.
		photodate = format.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_my_life_photo);
		TextView my_life_photo_name = (TextView) findViewById(R.id.my_life_photo_name);
		TextView my_life_photo_type = (TextView) findViewById(R.id.my_life_photo_type);
		TextView content_title = (TextView) findViewById(R.id.content_title);
		content_title.setText("上传磅单照片");

		
		my_life_photo_type.setText("回收类型：再生活");
		// The mobilenum extra is shown as the plate number.
		my_life_photo_name.setText("车  牌  号：" + intent.getStringExtra("mobilenum"));
		
		my_life_img = (ImageView) findViewById(R.id.my_life_img);
		my_life_imgs = (ImageView) findViewById(R.id.my_life_imgs);
		// The enlarged photo and the submit button stay hidden until onActivityResult has
		// processed a photo.
		my_life_imgs.setVisibility(View.GONE);
		my_life_btn = (Button) findViewById(R.id.my_life_btn);
		
		findViewById(R.id.back).setOnClickListener(this);
		my_life_img.setOnClickListener(this);
		my_life_btn.setOnClickListener(this);
		my_life_imgs.setOnClickListener(this);
		my_life_btn.setVisibility(View.GONE);
	}

	@Override
	protected void loadData() {
		
		//初始化PacHttpClient
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);
		// Both callbacks close this dialog.
		showDialog();
		JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(oid);
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/OD0026"), jsonObjectGetImgUrl,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							List<ImgVO> imgList = JsonArrayService.getImgList(result);
							if (imgList != null) {

								// A non-empty list means an image is already stored for this oid,
								// so the photo step is skipped; finish removes this screen from
								// the back stack.
								if (imgList.size() > 0) {
									Intent intents = new Intent();
									intents.putExtra("oid", oid);
									intents.putExtra("uid", intent.getStringExtra("uid"));
									
									intents.putExtra("ocode", intent.getStringExtra("ocode"));

									intents.putExtra("settlement_type", intent.getStringExtra("settlement_type"));
									intents.putExtra("ordertype", intent.getStringExtra("ordertype"));

									intents.putExtra("mobilenum", intent.getStringExtra("mobilenum"));
									intents.setClass(context, ANewLivesSettlementActivity.class);
									startActivity(intents);
									finish();

								} else {
									my_life_img.setEnabled(true);
								}
							} else {
								my_life_img.setEnabled(true);
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							// Util.checkResult returns an empty string when no message should be
							// shown, and the toast is skipped in that case.
							String str = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}

					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(coordinateReceiver);
	}
	
	/**
	 * Posts jsonObject to APP0007, then sets phototime from currenttime2 and photodate from
	 * currentdate.
	 */
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {

		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/APP0007"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String result) {

							Log.e("Tag", "获取系统时间" + result);
							closeDialog();
							timeMap = JsonArrayService.getNowTime(result);

							if (timeMap != null) {
								phototime = timeMap.get("currenttime2");
								// A null, empty or literal "null" currentdate yields "unknown";
								// otherwise dashes become slashes, so yyyy-MM-dd matches the local
								// yyyy/MM/dd form.
								if (timeMap.get("currentdate") != null
										&& (!"".equals(timeMap
												.get("currentdate")))
										&& (!"null".equals(timeMap
												.get("currentdate")))) {
									photodate = timeMap.get("currentdate")
											.replace("-", "/");
								} else {
									photodate = "unknown";
								}
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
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
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.my_life_img://拍照
			// When Util.isOPenCream reports true, the photo directory is created if absent and the
			// camera is launched; otherwise a dialog asks the user to enable camera and storage
			// permissions.
			if (Util.isOPenCream(context)) {
				fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
				File file = new File(fifleName);
				if(!file.exists())
				{
					boolean mkdirs = file.mkdirs();
					Log.e("Tag", "" + mkdirs);
				}
				

				cream();
				
			} else {
				new Customdialog(context).new Builder(context).setMessage("提示").setMessage("请您在权限管理中打开相机权限和存储权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, true).create().show();
			}
			break;
		case R.id.my_life_imgs://显示放大后照片
			showPhtot();
			break;
		case R.id.my_life_btn:
			// Disabled to block repeated submits; the failure callbacks in getFtpIp and
			// setCenterPageImg re-enable it.
			my_life_btn.setEnabled(false);
			// pathName is only set after onActivityResult has handled a photo, and is cleared on
			// error there.
			if (pathName != null && !"".equals(pathName)) {
				getFtpIp();
			} else {
				Util.MyToast(context, "请先拍照");
			}

			break;
		default:
			break;
		}
	}

	private String filename;
	private String pathName;
	private String imageName;
	private Bitmap bm;
	private Customdialog dialogs;

	/**
	 * Shows the processed photo in a dialog. Its retake control dismisses the dialog and
	 * relaunches the camera; its close control only dismisses it. The dialog is kept in dialogs so
	 * these listeners can reach it.
	 */
	private void showPhtot() {

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, pathName);
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogs.dismiss();
				cream();
			}
		});
		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogs.dismiss();
			}
		});
		Customdialog.Builder builder = new Customdialog(context).new Builder(context);
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	/**
	 * FTP settings from CODE0001; the upload thread and setCenterPageImg both read codeename from
	 * it.
	 */
	private HashMap<String, String> map;

	/**
	 * Step one of submitting: fetch the CenterFTP code entry, upload the file at pathName, then
	 * call setCenterPageImg on success.
	 */
	public void getFtpIp() {
		

		showDialog();
		JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/CODE0001"), jsonObjectGetFtpIp, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					
					map = JsonArrayService.getFtpIp(result);
					if (map == null) {
						// A parse failure is routed through onFail, so the dialog closes and the
						// button is re-enabled.
						onFail("", "解析数据失败");
						return;
					}
					// Util.upLoadImage runs on a new thread, and every UI change returns through
					// handler.
					new Thread(new Runnable() {
						

						@Override
						public void run() {
							
							boolean upRe = Util.upLoadImage(pathName, map.get("codecode"), map.get("codecname"), imageName, map.get("codeename"), "center",photodate);
							if (upRe) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										// The progress dialog stays open here; setCenterPageImg
										// closes it in either callback.
										setCenterPageImg();
									}
								});
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										closeDialog();
										my_life_btn.setEnabled(true);
									}
								});
							}
						}
					}).start();
				}

				@Override
				public void onFail(String errorCode, String errorMsg) {
					closeDialog();
					my_life_btn.setEnabled(true);
					String str = Util.checkResult(errorCode, errorMsg);
					if (!"".equals(str)) {
						Util.MyToast(context, str);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改 新生活的中心加的图片 的信息
	 */
	private void setCenterPageImg() {

		JsonObjectService jsonObjectService = new JsonObjectService();
		// The URL is the picture base, then codeename, then photodate, then "/" and imageName,
		// with nothing inserted between codeename and photodate, so any separator must already be
		// in those values.
		JSONObject jsonObjectSetCenterPageImg = JsonObjectService.setImageUrl(oid, imageName, "http://www.recycle-app.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "01");
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-app.example/userservice/service/IMG0001"), jsonObjectSetCenterPageImg, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					Intent intents = new Intent();
					intents.putExtra("oid", oid);
					intents.putExtra("uid", intent.getStringExtra("uid"));
					intents.putExtra("ocode", intent.getStringExtra("ocode"));

					intents.putExtra("settlement_type", intent.getStringExtra("settlement_type"));
					intents.putExtra("ordertype", intent.getStringExtra("ordertype"));
					intents.putExtra("mobilenum", intent.getStringExtra("mobilenum"));
					intents.setClass(context, ANewLivesSettlementActivity.class);
					startActivity(intents);
					finish();
				}

				@Override
				public void onFail(String errorCode, String errorMsg) {
					closeDialog();
					my_life_btn.setEnabled(true);
					String str = Util.checkResult(errorCode, errorMsg);
					if (!"".equals(str)) {
						Util.MyToast(context, str);
					}
				}

			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Starts GetCoordinateService, whose coordinate.update broadcasts feed CoordinateReceiver,
	 * then opens the camera with request code 1. The output file is always recycle_photo.jpg, so
	 * each shot overwrites the last.
	 */
	private void cream() {
		
		startService(new Intent(context, GetCoordinateService.class));
		// 指定用于存储拍照手机的照片路径。
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 存储卡不可用
			System.out.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
		} else {// 读写状态
				// 在指定目录分配存储空间
				// new File(“路径.../文件夹名”)：文件夹
				// new File(“路径.../文件夹名/文件名”)：文件
			fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			// 照相的照片的名字
			filename = "recycle_photo.jpg";
			File file = new File(appDir, filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// A cancelled capture returns and leaves the previous photo state untouched; requestCode
		// is not checked.
		if (resultCode != RESULT_OK) {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
			return;
		} else {// 当返回的是拍照的时候
			fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
			filename = "recycle_photo.jpg";
			File ff = new File(fifleName, filename);
			if(ff.exists())
			{
				Uri uri = Uri.fromFile(ff);
				Log.e("Tag", ff.getAbsolutePath());
				try {
					// Frees the previous bitmap before a retake decodes a new one.
					if (bm != null) {
						bm.recycle();
					}
					bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
					// nextInt(9999) yields 0 to 9998, and values under 1000 get 1000 added, so the
					// suffix is always four digits: 42 becomes 1042, while 5000 stays 5000.
					int count = new Random().nextInt(9999);
					if (count < 1000) {
						count = count + 1000;
					}
					
					// For example, the 14 timestamp digits followed by 1042.png; pathName places
					// that name in the same directory as the raw photo.
					imageName = simpleDateFormat.format(System.currentTimeMillis())+count+".png";
					pathName = fifleName+"/"+imageName;
					Log.e("Tag",  ff.getAbsolutePath());
	
					// Receives the raw file path and bitmap, the destination pathName, the user
					// name, Address and phototime; Address may still be null if no broadcast has
					// arrived.
					Util.compressImage(ff.getAbsolutePath(), bm, pathName, filename, uname, Address, phototime, context);
		
					my_life_btn.setVisibility(View.VISIBLE);
					my_life_img.setVisibility(View.GONE);
					my_life_imgs.setVisibility(View.VISIBLE);
					Util.setBackgroundView(my_life_imgs, pathName);
					
					Log.e("Tag", "拍照：" + pathName);
				} catch (Exception | OutOfMemoryError e) {
					Log.e("TAG-->Error", e.toString());
					Log.e("Tag", "+++++" + pathName);
					pathName = null;
					my_life_btn.setVisibility(View.GONE);
				}
			}
		}	
	}

	/**
	 * Each non-null broadcast stores the new Address and requests the server time again, so
	 * photodate and phototime follow the latest location update.
	 */
	class CoordinateReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				Address = intent.getStringExtra("Address");

				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects, "02");
			}
		}
	}
}
