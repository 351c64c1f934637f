/*
 * Runs the attachment step of an outbound storage record: the user photographs one or two images,
 * each is compressed, uploaded and registered on the server, and then the record is submitted.
 * Setup reads the user from preferences, registers a coordinate receiver, reads the record fields
 * from the intent and decides whether a second photo slot is needed. Tapping a slot sets flage and
 * opens the camera; onActivityResult compresses the shot and starts a chain of calls: getFtpIp,
 * then an upload on a worker thread, then setInspectionImg back on the UI thread. The submit
 * button runs getImg, which checks the server's image count, then setStorageOutOther. Each
 * coordinate broadcast refreshes the server time, which stamps later photos; flage, pathName and
 * imageName are shared by all these steps.
 */
package com.velrovik.activity.storage;

import android.app.Activity;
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
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.RecycleCenterVO;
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

public class FinalOutOtherActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Each slot has a capture button (other_out_img, other_out_img1) and a preview view
	 * (other_out_imgs, other_out_imgs1); a successful capture hides the button and shows the
	 * preview.
	 */
	private ImageView other_out_img, other_out_imgs, other_out_img1,
			other_out_imgs1;
	private Button other_out_btn;

	private String uid; // 用户ID
	private String uname; // 用户名
	private String recyclecenter; // 回收中心
	private String money; // 最终金额
	private String remark; // 备注
	private String amount; // 方数
	private String sid; // 送货信息唯一值
	private String jing;
	private String mao; // 毛重

	private SimpleDateFormat simpleDateFormat;
	private Customdialog dialogs;

	// 暂时存储路径
	private String fifleName;

	/**
	 * Fixed name of the camera's output file; every capture overwrites it, and the compressed copy
	 * gets a unique name.
	 */
	private String filename;

	// 图片名字
	private String imageName;

	// 图片路径
	private String pathName;

	// 地址
	private String Address;

	/**
	 * Registered in initVarianles and unregistered in onDestroy; the two calls must stay paired.
	 */
	private CoordinateReceiver c;

	/**
	 * Holds the second photo slot; visible only while isOther is true.
	 */
	private LinearLayout other_out_ll;

	/**
	 * Slot selector, either "01" or "02", set by onClick before the camera or preview opens; it
	 * picks the preview view, the photoPathMap key and the slot code sent with the image URL.
	 */
	private String flage;

	/**
	 * Starts as the local time from Util.getTime and is replaced by the server's currenttime2
	 * after each coordinate broadcast; it is passed to the image compressor.
	 */
	private String phototime;

	/**
	 * Used as a path segment for both the upload and the stored image URL, so it keeps slashes;
	 * the server date has its dashes replaced to match the local "yyyy/MM/dd" form.
	 */
	private String photodate = "unknown";

	/**
	 * Upload settings returned by getFtpIp; the worker thread and the UI callback read codecode,
	 * codecname and codeename from it.
	 */
	private HashMap<String, String> map;
	/**
	 * Maps the slot code to the local path of that slot's last compressed photo, for the preview
	 * dialog.
	 */
	private HashMap<String, String> photoPathMap = new HashMap<String, String>();

	private String nowDate;

	private HashMap<String, String> timeMap;

	/**
	 * Decides how many images getImg requires before submitting: two when true, one when false.
	 */
	private boolean isOther = false;

	/**
	 * Created with the activity on the main thread, so runnables posted from the upload thread run
	 * there and may touch views.
	 */
	Handler handler = new Handler();

	@Override
	protected void initVarianles() {
		context = this;
		// Yields a 14-digit timestamp that forms part of each image name.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		SharedPreferences sp = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		uid = sp.getString("userid", "");
		uname = sp.getString("name", "");
		recyclecenter = sp.getString("recyclecenter", "");

		c = new CoordinateReceiver();
		// Broadcasts with this action come from the coordinate service started in cream.
		context.registerReceiver(c, new IntentFilter("coordinate.update"));

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

		// Local date used until a coordinate broadcast brings the server date.
		photodate = format.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_final_out_other);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.content_title)).setText("上传附件");

		other_out_img = (ImageView) findViewById(R.id.other_out_img);
		other_out_imgs = (ImageView) findViewById(R.id.other_out_imgs);
		other_out_btn = (Button) findViewById(R.id.other_out_btn);
		other_out_img.setOnClickListener(this);
		other_out_imgs.setOnClickListener(this);
		other_out_btn.setOnClickListener(this);

		other_out_img1 = (ImageView) findViewById(R.id.other_out_img1);
		other_out_imgs1 = (ImageView) findViewById(R.id.other_out_imgs1);
		other_out_img1.setOnClickListener(this);
		other_out_imgs1.setOnClickListener(this);

		other_out_ll = (LinearLayout) findViewById(R.id.other_out_ll);
		other_out_ll.setVisibility(View.GONE);

		// Intent extras are read first; the saved state, when present, then overrides them, and
		// flage comes only from the saved state.
		if (savedInstanceState != null) {
			amount = savedInstanceState.getString("amount");
		}
		sid = getIntent().getStringExtra("sid");
		mao = getIntent().getStringExtra("mao");
		jing = getIntent().getStringExtra("jing");
		amount = getIntent().getStringExtra("amount");
		money = getIntent().getStringExtra("money");
		remark = getIntent().getStringExtra("remark");
		if (savedInstanceState != null) {
			sid = savedInstanceState.getString("sid");
			mao = savedInstanceState.getString("mao");
			jing = savedInstanceState.getString("jing");
			amount = savedInstanceState.getString("amount");
			money = savedInstanceState.getString("money");
			remark = savedInstanceState.getString("remark");
			flage = savedInstanceState.getString("flage");
		}

		String grossweightflag = getIntent().getStringExtra("grossweightflag");
		String weightflag = getIntent().getStringExtra("weightflag");
		// Both flags must be present, non-empty and not the literal "null"; then the second slot
		// appears if either equals "02". For example, gross "02" and weight "01" give two slots,
		// while a missing weight flag gives one.
		if (grossweightflag != null && !"".equals(grossweightflag)
				&& !"null".equals(grossweightflag) && weightflag != null
				&& !"".equals(weightflag) && !"null".equals(weightflag)) {
			if ("02".equals(grossweightflag) || "02".equals(weightflag)) {
				isOther = true;
				other_out_ll.setVisibility(View.VISIBLE);
			} else {
				isOther = false;
				other_out_ll.setVisibility(View.GONE);
			}
		} else {
			isOther = false;
			other_out_ll.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		// The HTTP client must be initialised before any invokeRequest call in this class.
		PacHttpClient.init(config);
		JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
		// Flag "01" only records the server date in nowDate; the photo date and time stay
		// unchanged.
		getNowTime(jsonObjects, "01");
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);

		outState.putString("sid", sid);
		outState.putString("mao", mao);
		outState.putString("jing", jing);
		outState.putString("amount", amount);
		outState.putString("money", money);
		outState.putString("remark", remark);
	}

	/**
	 * Posts to the system-time service and parses the reply into timeMap. Only timeFlag "02", used
	 * by the coordinate receiver, updates the photo date and time; any other flag just sets
	 * nowDate. If parsing fails, a toast is shown and the values are left as they were.
	 */
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-center.example/userservice/service/APP0007"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {
							Log.e("Tag", "获取系统时间" + jsonResult);
							closeDialog();
							timeMap = JsonArrayService.getNowTime(jsonResult);

							if (timeMap != null) {
								nowDate = timeMap.get("currentdate");
								if ("02".equals(timeFlag)) {
									phototime = timeMap.get("currenttime2");
									// An empty or literal "null" date sets photodate to "unknown"
									// instead of reformatting it.
									if (timeMap.get("currentdate") != null
											&& !"".equals(timeMap
													.get("currentdate"))
											&& !"null".equals(timeMap
													.get("currentdate"))) {
										photodate = timeMap
												.get("currentdate").replace(
														"-", "/");
									} else {
										photodate = "unknown";
									}
								}
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							String reStr = Util.checkResult(status, message);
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
	 * Asks the code service for the centre's outbound flag entries and shows the second slot only
	 * if the list has at least one entry; a null list means the reply could not be parsed.
	 */
	private void getRecycleCenter() {
		JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage(
				"StorageOutFlag", recyclecenter);
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-center.example/userservice/service/CODE0001"),
					jsonObjectGetGoodsType, new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {
							closeDialog();

							Log.e("Tag", "出车回收中心：" + jsonResult);
							List<RecycleCenterVO> recycleList = JsonArrayService
									.getRecycleCenterList(jsonResult);
							if (recycleList != null) {
								if (recycleList.size() > 0) {
									other_out_ll.setVisibility(View.VISIBLE);
									isOther = true;
								} else {
									other_out_ll.setVisibility(View.GONE);
									isOther = false;
								}
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							String str = Util.checkResult(status, message);
							if (!"".equals(str)) {
								Util.MyToast(context, str);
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
		case R.id.other_out_img1:
			flage = "02";
			cream();
			break;
		case R.id.other_out_imgs1:
			flage = "02";
			showPhtot();
			break;
		case R.id.other_out_img:
			flage = "01";
			cream();
			break;
		case R.id.other_out_imgs:
			flage = "01";
			showPhtot();
			break;
		case R.id.other_out_btn:
			// Without a record id there is nothing to look up, so the user is told to take a photo
			// first.
			if (sid != null && !"".equals(sid)) {
				showDialog();
				JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(sid);
				getImg(jsonObjectGetImgUrl);
			} else {
				Util.MyToast(context, "请先拍照");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the images already registered for sid and submits the record only when the count
	 * matches the slot count exactly: two for isOther, otherwise one. A mismatch, including too
	 * many images, only shows a toast.
	 */
	private void getImg(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-center.example/userservice/service/OD0026"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {
							closeDialog();
							Log.e("Tag", "获取图片路径：" + jsonResult);
							List<ImgVO> imgList = JsonArrayService
									.getImgList(jsonResult);
							if (imgList != null) {
								if (isOther) {
									if (imgList.size() == 2) {
										showDialog();
										// The same update payload is built on both branches; only
										// the required image count differs.
										JSONObject jsonObject = JsonObjectService
												.updateStorageOutOther(sid, jing,
														amount, "04", money,
														remark, recyclecenter);
										setStorageOutOther(jsonObject);
									} else {
										Util.MyToast(context, "请上传2张图片");
									}
								} else {
									if (imgList.size() == 1) {
										showDialog();
										JSONObject jsonObject = JsonObjectService
												.updateStorageOutOther(sid, jing,
														amount, "04", money,
														remark, recyclecenter);
										setStorageOutOther(jsonObject);
									} else {
										Util.MyToast(context, "请上传榜单图片");
									}
								}
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							String str = Util.checkResult(status, message);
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
	 * Shows the slot's last photo from photoPathMap in a dialog with a retake action and a close
	 * action. Retake dismisses the dialog and reopens the camera, keeping the current flage.
	 */
	private void showPhtot() {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, photoPathMap.get(flage));

		view.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();
						cream();

					}
				});

		view.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();
					}
				});
		// The dialog is kept in the dialogs field because both click listeners above dismiss it
		// through that field.
		Customdialog.Builder builder = new Customdialog(context).new Builder(context);
		dialogs = builder.create();
		dialogs.setContentView(view);
		dialogs.show();
	}

	/**
	 * Starts the coordinate service, whose broadcast later supplies Address and the server photo
	 * time, and then launches the camera with request code 1. The camera writes full-size output
	 * into the fixed file recycle_center.jpg under external storage. If external storage is not
	 * mounted, only a toast is shown.
	 */
	private void cream() {
		startService(new Intent(context, GetCoordinateService.class));
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_center";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			filename = "recycle_center.jpg";
			File file = new File(appDir, filename);
			// Makes sure the target file exists before its Uri is passed to the camera.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);

		} else {
			System.out.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		if (resultCode == Activity.RESULT_OK) {
			getContentResolver();
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_center";
			filename = "recycle_center.jpg";
			File ff = new File(fifleName, filename);
			if (ff.exists()) {
				Uri.fromFile(ff);
				Log.e("Tag", ff.getAbsolutePath());
				try {
					Bitmap bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
					// nextInt(9999) returns 0 to 9998; adding 1000 to values below 1000 keeps the
					// suffix four digits, so 37 becomes 1037 and 4521 stays 4521.
					int count = new Random().nextInt(9999);
					if (count < 1000) {
						count += 1000;
					}
					imageName = "IMG"
							+ simpleDateFormat.format(System
									.currentTimeMillis()) + count + ".png";
					pathName = fifleName + "/" + imageName;
					Log.e("Tag", ff.getAbsolutePath());
					// Address and phototime are whatever the latest coordinate broadcast set, or
					// their starting values if none has arrived yet.
					Util.compressImage(ff.getAbsolutePath(), bm, pathName,
							fifleName, uname, Address, phototime, context);
					// Storing the path under flage lets showPhtot preview the newest photo for
					// that slot.
					photoPathMap.put(flage, pathName);
					if (flage.equals("01")) {
						other_out_img.setVisibility(View.GONE);
						other_out_imgs.setVisibility(View.VISIBLE);
						Util.setBackgroundView(other_out_imgs, pathName);
					} else if (flage.equals("02")) {
						other_out_img1.setVisibility(View.GONE);
						other_out_imgs1.setVisibility(View.VISIBLE);
						Util.setBackgroundView(other_out_imgs1, pathName);
					}

					// The progress dialog stays open through getFtpIp, the upload and
					// setInspectionImg, and each of them closes it when it finishes or fails.
					showDialog();
					JSONObject jsonObjectGetFtpIp = JsonObjectService
							.getCode("CenterFTP");
					getFtpIp(jsonObjectGetFtpIp);

					Log.e("Tag", "拍照：" + pathName);
				} catch (Exception | OutOfMemoryError e) {
					Log.e("TAG-->Error", e.toString());
					Log.e("Tag", "+++++" + pathName);
					Util.MyToast(context, "图片压缩错误");
				}
			}
		} else {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
		}
	}

	/**
	 * Gets the upload settings and runs the blocking upload on a new thread. The result is posted
	 * back through handler: on success the image URL is registered through setInspectionImg, and
	 * on failure the button is re-enabled and the user is asked to retry. A null settings map ends
	 * the chain at once.
	 */
	private void getFtpIp(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this,
					new URL("http://www.recycle-center.example/userservice/service/CODE0001"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {

							map = JsonArrayService.getFtpIp(jsonResult);
							if (map == null) {
								closeDialog();
								other_out_btn.setEnabled(true);
								Util.MyToast(context, "解析数据失败");
								return;
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									// pathName, imageName and photodate are read from the fields
									// when the thread runs, not copied at capture time.
									boolean upRe = Util.upLoadImageOutStorage(
											pathName, map.get("codecode"),
											map.get("codecname"), imageName,
											map.get("codeename"), "storageout",
											photodate);
									if (upRe) {
										handler.post(new Runnable() {

											@Override
											public void run() {

												JSONObject jsonObject = null;
												// The stored URL is the picture base, then
												// codeename, then photodate, then "/" and imageName,
												// so it matches the upload path; the slot code sent
												// is the current flage.
												if ("01".equals(flage)) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	"http://www.recycle-center.example/picture/"
																			+ map.get("codeename")
																			+ photodate
																			+ "/"
																			+ imageName,
																	"01");
												} else if ("02".equals(flage)) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	"http://www.recycle-center.example/picture/"
																			+ map.get("codeename")
																			+ photodate
																			+ "/"
																			+ imageName,
																	"02");
												}

												setInspectionImg(jsonObject);
											}
										});
									} else {
										handler.post(new Runnable() {

											@Override
											public void run() {
												closeDialog();
												other_out_btn.setEnabled(true);
												Util.MyToast(context, "请重新上传");
											}
										});
									}

								}
							}).start();
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(status, message);
							if (!"".equals(str)) {
								Util.MyToast(context, "打开ftp：" + str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers an uploaded image's URL for the record. Success only closes the progress dialog,
	 * and the preview already shows the photo; failure re-enables the submit button and shows the
	 * reason.
	 */
	private void setInspectionImg(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-center.example/userservice/service/IMG0001"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {
							closeDialog();
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(status, message);
							if (!"".equals(str)) {
								Util.MyToast(context, "保存图片：" + str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Submits the outbound record. On success it shows a dialog that cannot be cancelled; its
	 * confirm button adds this activity to the activity manager and finishes every managed
	 * activity, closing the whole flow.
	 */
	private void setStorageOutOther(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-center.example/userservice/service/SOUT0016"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String jsonResult) {
							closeDialog();

							new Customdialog(context).new Builder(context)
									.setTitle("提示").setMessage("数据提交成功")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													MyActivityManage mam = MyActivityManage
															.getInstance();
													mam.pushOneActivity(FinalOutOtherActivity.this);
													mam.finishAllActivity();
												}
											}, true).setCancelable(false)
									.create().show();
						}

						@Override
						public void onFail(String status, String message) {
							closeDialog();
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(status, message);
							if (!"".equals(str)) {
								Util.MyToast(context, "新增录入：" + str);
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
		unregisterReceiver(c);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sid", sid);
		outState.putString("mao", mao);
		outState.putString("jing", jing);
		outState.putString("amount", amount);
		outState.putString("money", money);
		outState.putString("remark", remark);
		outState.putString("flage", flage);
	}

	/**
	 * Each coordinate update stores the address for the photo stamp and asks for the server time
	 * with flag "02", so photodate and phototime follow the server clock.
	 */
	class CoordinateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Address = intent.getStringExtra("Address");
				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects, "02");
			}
		}

	}

}
