/*
 * Runs a cardboard outbound entry screen. The user picks a loading date, a paper mill and a grade,
 * types the plate number, the weights and the bale count, and fills four photo slots before
 * submitting. Each photo, from the camera or the gallery, is compressed to a new PNG under
 * recycle_photos and uploaded on a worker thread using server-supplied settings. Its picture
 * address is then registered under the record id sid. The field flage names the slot being worked
 * on and is read by every later step, so it must be set before a photo is picked. Submitting
 * fetches the images stored under sid, requires four, validates the form and sends the record
 * after a confirmation dialog.
 */
package com.velrovik.activity.self;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.PaperLevelVO;
import com.velrovik.entity.StorageOutPaperMillVO;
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
 * Implements View.OnClickListener so one onClick switch handles the back arrow, the three picker
 * rows, the eight photo views and the submit button.
 */
public class PagerOutStorageActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private Button pager_out_btn;
	/**
	 * Instance of the inner BroadcastReceiver class declared at the end of this file, not the
	 * framework class; it copies the time extra of broadcasts with action time into the time
	 * field.
	 */
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	/**
	 * Formats the current moment as yyyyMMddHHmmss for generated image names.
	 */
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Source file path of a gallery image as reported by the media store, handed to compression
	 * alongside the decoded bitmap.
	 */
	private String path;
	/**
	 * Each slot has an empty view (imgN) that opens the photo source menu and a thumbnail view
	 * (imgNs) that stays hidden until a photo for that slot is stored.
	 */
	private ImageView pager_out_img1, pager_out_img1s, pager_out_img2,
			pager_out_img2s, pager_out_img3, pager_out_img3s, pager_out_img4,
			pager_out_img4s;
	/**
	 * Form values read at submit time; flage holds the current slot code 01 to 04, sid the record
	 * id shared by all four images, and leaveNum the grade code sent to the server while leaveName
	 * is only displayed.
	 */
	private String lessone, time, factoryName, hairweight, tareweight,
			netweight, num, leaveName, leaveNum, flage, nowDate,
			filename, sid, uname, recyclecenter;
	private TextView pager_out_time, pager_out_factory, pager_out_leave;
	private EditText pager_out_lessone, pager_out_mao, pager_out_pi,
			pager_out_jing, pager_out_num;
	/**
	 * Selection dialog built by acceptDialogs; the row click listeners dismiss it after storing
	 * the choice.
	 */
	private Customdialog dialog;
	/**
	 * Upload directory, generated name and full path of the latest compressed photo; the upload
	 * thread reads these fields, so they always describe the most recent pick.
	 */
	private String fifleName, imageName, pathName;
	/**
	 * Parsed server time reply; currentdate feeds nowDate and photodate, currenttime2 feeds
	 * phototime.
	 */
	private HashMap<String, String> timeMap;
	/**
	 * Upload settings parsed from the CenterFTP code lookup; codecode, codecname and codeename go
	 * to the uploader, and codeename also starts the registered picture address.
	 */
	private HashMap<String, String> map;
	/**
	 * Maps a slot code to its compressed file, so a preview shows the last photo stored for that
	 * slot.
	 */
	private HashMap<String, String> photoPathMap = new HashMap<String, String>();
	/**
	 * Date folder used by the upload and in the picture address; becomes unknown when the server
	 * returns an empty or null date.
	 */
	private String photodate = "unknown";
	private String phototime;
	private CoordinateReceiver coordinateReceiver;
	/**
	 * Latest device address from the coordinate.update broadcast, stamped into compressed images;
	 * null until the first such broadcast.
	 */
	private String Address;
	/**
	 * Bottom menu offering camera, gallery or cancel for the current slot.
	 */
	private AlertDialog dialogMenu;
	/**
	 * Preview dialog built by showPhtot; its buttons dismiss it through this field.
	 */
	private Customdialog dialogs;
	/**
	 * List inside the current selection dialog, replaced on each acceptDialogs call.
	 */
	private ListView pop_recycler_lv;

	@Override
	protected void initVarianles() {
		Log.e("Tag", "UUID：" + Util.getRadomUUID());
		context = this;
		filter = new IntentFilter("time");
		receiver = new BroadcastReceiver();
		// Registered here and unregistered in onDestroy; the two receivers are paired across those
		// methods.
		context.registerReceiver(receiver, filter);
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// Both preference values default to an empty string when absent.
		recyclecenter = getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("recyclecenter", "");
		uname = getSharedPreferences("user_info", Context.MODE_PRIVATE )
				.getString("name", "");
		coordinateReceiver = new CoordinateReceiver();
		// Every address update also triggers a fresh server time request with flag 02.
		context.registerReceiver(coordinateReceiver,new IntentFilter("coordinate.update"));
		//以下这个方法，获取系统时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// The local date and time serve as photo stamps until a server time reply with flag 02
		// replaces them.
		photodate = simpleDateFormat.format(new Date());
		phototime =Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pager_out_storage);

		findViewById(R.id.back).setOnClickListener(this);
		pager_out_btn = (Button) findViewById(R.id.pager_out_btn);
		pager_out_lessone = (EditText) findViewById(R.id.pager_out_lessone);
		pager_out_mao = (EditText) findViewById(R.id.pager_out_mao);
		pager_out_pi = (EditText) findViewById(R.id.pager_out_pi);
		pager_out_jing = (EditText) findViewById(R.id.pager_out_jing);
		pager_out_num = (EditText) findViewById(R.id.pager_out_num);
		pager_out_time = (TextView) findViewById(R.id.pager_out_time);
		pager_out_factory = (TextView) findViewById(R.id.pager_out_factory);
		pager_out_leave = (TextView) findViewById(R.id.pager_out_leave);
		pager_out_img1 = (ImageView) findViewById(R.id.paper_out_img1);
		pager_out_img1s = (ImageView) findViewById(R.id.paper_out_img1s);
		// Thumbnails start hidden; onActivityResult swaps each one in for its empty slot once a
		// photo is stored.
		pager_out_img1s.setVisibility(View.GONE);
		pager_out_img2 = (ImageView) findViewById(R.id.paper_out_img2);
		pager_out_img2s = (ImageView) findViewById(R.id.paper_out_img2s);
		pager_out_img2s.setVisibility(View.GONE);
		pager_out_img3 = (ImageView) findViewById(R.id.paper_out_img3);
		pager_out_img3s = (ImageView) findViewById(R.id.paper_out_img3s);
		pager_out_img3s.setVisibility(View.GONE);
		pager_out_img4 = (ImageView) findViewById(R.id.paper_out_img4);
		pager_out_img4s = (ImageView) findViewById(R.id.paper_out_img4s);
		pager_out_img4s.setVisibility(View.GONE);

		((TextView) findViewById(R.id.content_title)).setText("纸板出库录入");

		findViewById(R.id.pager_out_rl1).setOnClickListener(this);
		findViewById(R.id.pager_out_rl2).setOnClickListener(this);
		findViewById(R.id.pager_out_rl3).setOnClickListener(this);
		pager_out_img1.setOnClickListener(this);
		pager_out_img1s.setOnClickListener(this);
		pager_out_img2.setOnClickListener(this);
		pager_out_img2s.setOnClickListener(this);
		pager_out_img3.setOnClickListener(this);
		pager_out_img3s.setOnClickListener(this);
		pager_out_img4.setOnClickListener(this);
		pager_out_img4s.setOnClickListener(this);
		pager_out_btn.setOnClickListener(this);
		// Restoring the slot code and record id lets a result arriving after the activity is
		// recreated still go to the right slot and record.
		if (savedInstanceState != null) {
			flage = savedInstanceState.getString("flag");
			sid = savedInstanceState.getString("sid");
		}
	}

	@Override
	protected void loadData() {
		// The progress dialog opened here is closed by the time request's callbacks.
		showDialog();
		JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
		// Flag 01 only fills nowDate; photo stamps are left to the address-triggered request.
		getNowTime(jsonObjects, "01");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written with putCharSequence but read back with getString, which works because both
		// values are Strings.
		outState.putCharSequence("flag", flage);
		outState.putCharSequence("sid", sid);
	}

	/**
	 * Inflates a fresh list layout and shows it in a titled dialog; the caller sets the adapter on
	 * pop_recycler_lv afterwards, since that list view exists only once this returns.
	 */
	private void acceptDialogs(String str) {
		View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler,
				null);
		pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);

		dialog = new Customdialog(context).new Builder(context).setTitle(str)
				.setContentView(v).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		JSONObject jsonObject;
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each slot sets flage first; the empty view picks a new photo, the thumbnail view
		// previews the stored one.
		case R.id.paper_out_img1:
			flage = "01";
			openDialog();
			break;
		case R.id.paper_out_img1s:
			flage = "01";
			showPhtot();
			break;
		case R.id.paper_out_img2:
			flage = "02";
			openDialog();
			break;
		case R.id.paper_out_img2s:
			flage = "02";
			showPhtot();
			break;
		case R.id.paper_out_img3:
			flage = "03";
			openDialog();
			break;
		case R.id.paper_out_img3s:
			flage = "03";
			showPhtot();
			break;
		case R.id.paper_out_img4:
			flage = "04";
			openDialog();
			break;
		case R.id.paper_out_img4s:
			flage = "04";
			showPhtot();
			break;
		case R.id.pager_out_btn:
			// sid is assigned only when a photo is stored, so submitting before the first photo
			// shows a prompt and sends nothing.
			if (sid != null && !"".equals(sid)) {
				showDialog();
				JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(sid);
				getImg(jsonObjectGetImgUrl);
			} else {
				Util.MyToast(context, "请先拍照");
			}
			break;
		case R.id.pager_out_rl1:
			intent = new Intent(context,
					SelectChooseDateActivity.class);
			// Passes the server date to the picker; the chosen value comes back through the time
			// broadcast handled by receiver.
			intent.putExtra("nowDate", nowDate);
			startActivity(intent);
			break;
		case R.id.pager_out_rl2:

			// Paper mills are requested with the same request body used for the server time call.
			jsonObject = JsonObjectService.getStorageVehicle();
			getPaperFactory(jsonObject);

			break;
		case R.id.pager_out_rl3:

			jsonObject = JsonObjectService.getCode("PaperLevel");
			getPaperLevel(jsonObject);

			break;
		}
	}

	/**
	 * Shows a bottom-aligned menu; setContentView comes after show because AlertDialog installs
	 * its own layout when first shown, which would replace a view set earlier.
	 */
	void openDialog() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_info_layout, null);

		v.findViewById(R.id.take_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cream();
						dialogMenu.cancel();
					}
				});
		v.findViewById(R.id.choose_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts the location service; Address itself is filled only by the
						// coordinate.update broadcast handled in CoordinateReceiver.
						startService(new Intent(context, GetCoordinateService.class));
						Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
						getAlbum.setType("image/*");
						// Request code 0 marks a gallery pick in onActivityResult.
						startActivityForResult(getAlbum, 0);
						dialogMenu.cancel();
					}
				});
		v.findViewById(R.id.cancle_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogMenu.cancel();
					}
				});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialogMenu = builder.create();
		dialogMenu.show();
		dialogMenu.setContentView(v);
		// Not cancelable, so the menu closes only through its three buttons.
		dialogMenu.setCancelable(false);
		Window dialogWindow = dialogMenu.getWindow();
		dialogWindow.setWindowAnimations(R.style.my_style);
		dialogWindow.setGravity(Gravity.BOTTOM);

	}

	/**
	 * Asks the server for the images stored under sid and validates the form only when exactly
	 * four came back; each failed check shows one toast and stops, in the order date, plate,
	 * gross, tare, net, net below gross, bale count, grade, mill.
	 */
	private void getImg(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle.example/userservice/service/OD0026"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							closeDialog();
							Log.e("Tag", "获取图片路径：" + result);
							List<ImgVO> list = JsonArrayService.getImgList(result);
							if (list != null) {
								// Exactly four images are required; three or five both end in the
								// upload prompt.
								if (list.size() == 4) {
									lessone = pager_out_lessone.getText()
											.toString().trim();
									hairweight = pager_out_mao.getText()
											.toString().trim();
									tareweight = pager_out_pi.getText()
											.toString().trim();
									netweight = pager_out_jing.getText()
											.toString().trim();
									num = pager_out_num.getText().toString()
											.trim();
									if (time == null || "".equals(time)) {
										Util.MyToast(context, "请选择装车日期");
									} else if (lessone != null && !"".equals(lessone)) {
										if (hairweight != null
												&& !"".equals(hairweight)) {
											if (tareweight != null
													&& !"".equals(tareweight)) {
												if (netweight != null
														&& !"".equals(netweight)) {
													// Strict comparison: net 800 against gross 1000
													// passes, while equal values such as 1000 and 1000
													// are rejected.
													if (Double
															.parseDouble(netweight) < Double
															.parseDouble(hairweight)) {
														if (num != null
																&& !"".equals(num)) {
															if (leaveName != null
																	&& !"".equals(leaveName)) {
																if (factoryName != null
																		&& !"".equals(factoryName)) {

																	new Customdialog(
																			context)
																			.new Builder(
																			context)
																			.setTitle(
																			"纸板出库确认")
																			.setMessage(
																			"车牌号：" + lessone
																			+ "\n装车时间："
																			+ time
																			+ "\n纸      厂："
																			+ factoryName
																			+ "\n出货毛重："
																			+ hairweight
																			+ "公斤\n出货皮重："
																			+ tareweight
																			+ "公斤\n出货净重："
																			+ netweight
																			+ "公斤\n出货等级："
																			+ leaveName
																			+ "\n包      块："
																			+ num)
																			.setPositiveButton(
																			"确定",
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					dialog.dismiss();
																					showDialog();
																					// Sends leaveNum, the grade code, rather than the
																					// displayed name, together with recyclecenter from
																					// preferences.
																					JSONObject jsonObject = JsonObjectService
																							.setStorageOutPaper(
																							sid,
																							lessone,
																							time,
																							factoryName,
																							hairweight,
																							tareweight,
																							netweight,
																							leaveNum,
																							num,
																							recyclecenter);
																					setStorageOutPaper(jsonObject);
																				}
																			},
																			false)
																			.setNegativeButton(
																			"取消",
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					dialog.dismiss();
																				}
																			})
																			.create()
																			.show();

																} else {
																	Util.MyToast(
																			context,
																			"请选择纸厂");
																}
															} else {
																Util.MyToast(
																		context,
																		"请选择纸板等级");
															}
														} else {
															Util.MyToast(
																	context,
																	"请输入包块数");
														}
													} else {
														Util.MyToast(context,
																"净重应该小于毛重");
													}
												} else {
													Util.MyToast(context,
															"请输入出库净重");
												}
											} else {
												Util.MyToast(context,
														"请输入出库皮重");
											}
										} else {
											Util.MyToast(context, "请输入出库毛重");
										}
									} else {
										Util.MyToast(context, "请输入车牌号");
									}
								} else {
									Util.MyToast(context, "请上传4张图片");
								}
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							String str = Util.checkResult(errorCode, errorMsg);
							// checkResult can yield an empty string, in which case no toast is
							// shown.
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches server time; flage2 01 only updates nowDate, while 02 also replaces phototime and
	 * photodate.
	 */
	private void getNowTime(JSONObject jsonObject, final String flage2) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle.example/userservice/service/APP0007"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "获取系统时间" + result);
							closeDialog();
							timeMap = JsonArrayService.getNowTime(result);
							if (timeMap != null) {
								nowDate = timeMap.get("currentdate");
								if ("02".equals(flage2)) {
									phototime = timeMap.get("currenttime2");
									// An empty value or the literal text null counts as missing
									// and resets photodate to unknown.
									if (timeMap.get("currentdate") != null
											&& !"".equals(timeMap
													.get("currentdate"))
											&& !"null".equals(timeMap
													.get("currentdate"))) {
										// Dashes become slashes, so a value shaped yyyy-MM-dd
										// turns into yyyy/MM/dd, the same shape as the local
										// default.
										photodate = timeMap.get("currentdate")
												.replace("-", "/");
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
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							String reStr = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(reStr)) {
								Toast.makeText(context, reStr,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Previews the file stored for the current slot; the retake button dismisses the preview and
	 * reopens the photo source menu for the same slot.
	 */
	private void showPhtot() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		Util.setBackgroundView(img, photoPathMap.get(flage));
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogs.dismiss();
						openDialog();
					}
				});
		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
				new View.OnClickListener() {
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

	/**
	 * Launches the camera to write into a fixed capture.jpg under recycle_photos that each shot
	 * overwrites; request code 1 tells onActivityResult to read that file back.
	 */
	private void cream() {
		startService(new Intent(context, GetCoordinateService.class));
		// Without mounted external storage nothing is launched and only a toast appears.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("SD card is not avaiable/writeable right now.");
			Util.MyToast(context, "SD卡不可用");
			return;
		} else {
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/recycle_photos";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			filename = "capture" + ".jpg";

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
			// EXTRA_OUTPUT makes the camera save the full image to this file instead of returning
			// it in the result intent, which is why the result branch reads the file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Both branches end alike: compress to a new PNG, remember it for the current slot, show its
	 * thumbnail, ensure sid exists and start the upload chain with the settings lookup.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// -1 is Activity.RESULT_OK; a cancelled pick or shot only logs.
		if (resultCode == -1) {
			ContentResolver resolver = getContentResolver();
			if (requestCode == 0) {
				// A null intent carries no image uri, so the user is pointed to the camera
				// instead.
				if (data==null){
					Util.MyToast(context,"请使用拍照功能");
				}else {
					try {
						Uri originalUri = data.getData();// 获得图片的uri

						String[] proj = { MediaStore.Images.Media.DATA };

						// 查询媒体库中该图片的文件路径列
						Cursor cursor = managedQuery(originalUri, proj, null, null,
								null);

						// 获取图片路径所在列的索引
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();

						// 最后根据索引值获取图片路径
						fifleName = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/recycle_photos";
						path = cursor.getString(column_index);
						Log.e("Tag", "+++++" + path);
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						// nextInt(9999) yields 0 to 9998, and adding 1000 below 1000 keeps the
						// suffix four digits: 37 becomes 1037 and 5000 stays 5000.
						Random random = new Random();
						int count = random.nextInt(9999);

						if (count < 1000) {
							count = count + 1000;
						}
						// The name is IMG, the yyyyMMddHHmmss stamp, the suffix and .png, so two
						// picks in the same second differ only by the random suffix.
						imageName = "IMG"
								+ simpleDateFormat.format(System
								.currentTimeMillis()) + count + ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", "PathName:" + pathName);
						// Compresses the source into pathName, stamped with user name, address and
						// phototime; an exception here goes to the catch below and no upload
						// starts.
						Util.compressImage(path, bm, pathName, fifleName,
								uname, Address, phototime,context);
						// A later photo for the same slot replaces the earlier path.
						photoPathMap.put(flage, pathName);

						if (flage.equals("01")) {
							pager_out_img1.setVisibility(View.GONE);
							pager_out_img1s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img1s, pathName);
						} else if (flage.equals("02")) {
							pager_out_img2.setVisibility(View.GONE);
							pager_out_img2s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img2s, pathName);
						} else if (flage.equals("03")) {
							pager_out_img3.setVisibility(View.GONE);
							pager_out_img3s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img3s, pathName);
						} else if (flage.equals("04")) {
							pager_out_img4.setVisibility(View.GONE);
							pager_out_img4s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img4s, pathName);
						}
						// The first stored photo creates sid; later photos reuse it so all four
						// images belong to one record.
						if (sid == null || "".equals(sid) || "null".equals(sid)) {
							sid = Util.getRadomUUID();
						}
						// This progress dialog is closed by the last callback of the upload chain
						// or by any failure along it.
						showDialog();
						JSONObject jsonObjectGetFtpIp = JsonObjectService
								.getCode("CenterFTP");
						getFtpIp(jsonObjectGetFtpIp);
					} catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
						Util.MyToast(context, "图片压缩错误");
					}

				}
			} else if (requestCode == 1) {
				fifleName = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/recycle_photos";
				filename = "capture" + ".jpg";
				File ff = new File(fifleName, filename);
				// If the camera left no file, nothing further happens.
				if (ff.exists()) {
					Uri uri = Uri.fromFile(ff);
					Log.e("Tag", ff.getAbsolutePath());
					try {

						Bitmap bm = BitmapFactory.decodeFile(ff
								.getAbsolutePath());
						Random random = new Random();
						int count = random.nextInt(9999);

						if (count < 1000) {
							count = count + 1000;
						}
						imageName = "IMG"
								+ simpleDateFormat.format(System
										.currentTimeMillis()) + count
								+ ".png";
						pathName = fifleName + "/" + imageName;
						Log.e("Tag", ff.getAbsolutePath());
						Util.compressImage(ff.getAbsolutePath(), bm, pathName,
								fifleName, uname, Address, phototime,context);
						photoPathMap.put(flage, pathName);

						if (flage.equals("01")) {
							pager_out_img1.setVisibility(View.GONE);
							pager_out_img1s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img1s, pathName);
						} else if (flage.equals("02")) {
							pager_out_img2.setVisibility(View.GONE);
							pager_out_img2s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img2s, pathName);
						} else if (flage.equals("03")) {
							pager_out_img3.setVisibility(View.GONE);
							pager_out_img3s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img3s, pathName);
						} else if (flage.equals("04")) {
							pager_out_img4.setVisibility(View.GONE);
							pager_out_img4s.setVisibility(View.VISIBLE);
							Util.setBackgroundView(pager_out_img4s, pathName);
						}
						if (sid == null || "".equals(sid)) {
							sid = Util.getRadomUUID();
						}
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
			}
		} else {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
		}
	}

	/**
	 * Caches the label and the clickable row layout of a recycled item_pop row for both adapters.
	 */
	private class ViewHolder {
		TextView item_pop_show;
		LinearLayout item_pop_ll;
	}

	/**
	 * Looks up the upload settings, runs the upload on a new thread and posts the outcome back
	 * through handler, so image registration and toasts run on the main thread.
	 */
	private void getFtpIp(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle.example/userservice/service/CODE0001"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "ftp信息：" + result);
							map = JsonArrayService.getFtpIp(result);
							if (map == null) {
								// A parse failure goes through onFail, which closes the progress
								// dialog and shows the message.
								onFail("", "解析数据失败");
								return;
							}

							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean upRe = false;
									// pathName, imageName and photodate are read when this thread
									// runs, so they reflect the latest pick at that moment.
									upRe = Util.upLoadImageOutStorage(pathName,
											map.get("codecode"),
											map.get("codecname"), imageName,
											map.get("codeename"),
											"storageout", photodate);
									if (upRe) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												JSONObject jsonObject = null;
												// Only the slot code given to setImageUrl differs
												// between branches; the address joins codeename,
												// photodate, a slash and imageName, and flage is
												// read after the upload rather than at pick time.
												if (flage.equals("01")) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	"http://www.recycle.example/picture/"
																			+ map.get("codeename")
																			+ photodate + "/"
																			+ imageName,
																	"01");
												} else if (flage.equals("02")) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	"http://www.recycle.example/picture/"
																			+ map.get("codeename")
																			+ photodate + "/"
																			+ imageName,
																	"02");
												} else if (flage.equals("03")) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	"http://www.recycle.example/picture/"
																			+ map.get("codeename")
																			+ photodate + "/"
																			+ imageName,
																	"03");
												} else if (flage.equals("04")) {
													JsonObjectService jsonObjectService = new JsonObjectService();
													jsonObject = jsonObjectService
															.setImageUrl(
																	sid,
																	imageName,
																	 "http://www.recycle.example/picture/"
																			+ map.get("codeename")
																			+ photodate + "/"
																			+ imageName,
																	"04");
												}
												setInspectionImg(jsonObject);
											}
										});
									} else {
										// A failed upload closes progress and asks the user to
										// upload again; no registration is sent.
										handler.post(new Runnable() {
												@Override
												public void run() {
													closeDialog();
													Util.MyToast(context,"请重新上传");
												}
											});
									}
								}
							}).start();

						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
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
	 * Final step of the upload chain; success only closes the progress dialog with no other
	 * visible change.
	 */
	private void setInspectionImg(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle.example/userservice/service/IMG0001"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							closeDialog();
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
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
	 * Sends the confirmed record; on success a non-cancelable dialog lets the user leave only
	 * through its button, which finishes the activity.
	 */
	private void setStorageOutPaper(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
							"http://www.recycle.example/userservice/service/SOUT0002"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							closeDialog();
							final Customdialog customDialog = new Customdialog(
									context).new Builder(context).setTitle("提示")
									.setMessage("数据提交成功")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									},true)
									.setCancelable(false)
									.create();
							customDialog.show();
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();

							// The submit button is re-enabled so the user can retry after a
							// failure.
							pager_out_btn.setEnabled(true);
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
	 * Loads grade codes and lists them in a selection dialog; a pick stores both name and code.
	 */
	private void getPaperLevel(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle.example/userservice/service/CODE0001"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "获取纸板等级：" + result);
							closeDialog();
							List<PaperLevelVO> list = JsonArrayService
									.getPaperLever(result);
							if (list != null) {

								// Order matters: the adapter goes onto the list view this call
								// creates.
								acceptDialogs("选择出库等级");
								pop_recycler_lv
										.setAdapter(new PaperLevelAdapter(list));
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							String reStr = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(reStr)) {
								Toast.makeText(context, reStr,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Loads paper mills for the selection dialog; a pick stores only the mill name.
	 */
	private void getPaperFactory(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
							"http://www.recycle.example/userservice/service/SOUT0008"),
					jsonObject, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "获取纸厂：" + result);
							closeDialog();
							List<StorageOutPaperMillVO> list = JsonArrayService.getPaperFactory(result);
							if (list != null) {
								acceptDialogs("选择纸厂");
								pop_recycler_lv
										.setAdapter(new PaperFactoryAdapter(list));
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String errorCode, String errorMsg) {
							closeDialog();
							String reStr = Util.checkResult(errorCode, errorMsg);
							if (!"".equals(reStr)) {
								Toast.makeText(context, reStr,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Stores the tapped grade's name for display and its code for submission, then closes the
	 * selection dialog.
	 */
	private class LevelOnItemClickListeners implements View.OnClickListener {
		int position;
		List<PaperLevelVO> stateList;

		LevelOnItemClickListeners(List<PaperLevelVO> stateList, int position) {
			this.position = position;
			this.stateList = stateList;
		}

		@Override
		public void onClick(View v) {
			leaveName = stateList.get(position).getCodecname();
			leaveNum = stateList.get(position).getCodecode();
			pager_out_leave.setText(leaveName);
			dialog.dismiss();
		}
	}

	/**
	 * Stores only the tapped mill's name, shown and later submitted, then closes the selection
	 * dialog.
	 */
	private class FactoryOnItemClickListeners implements View.OnClickListener {
		int position;
		List<StorageOutPaperMillVO> stateList;

		FactoryOnItemClickListeners(List<StorageOutPaperMillVO> stateList,
				int position) {
			this.position = position;
			this.stateList = stateList;
		}

		@Override
		public void onClick(View v) {
			factoryName = stateList.get(position).getPname();
			pager_out_factory.setText(factoryName);
			dialog.dismiss();
		}
	}

	/**
	 * Fixed list adapter: observer calls are ignored since the list is set once in the
	 * constructor, and isEnabled false turns off ListView item clicks, so selection works through
	 * the listener set on each row's layout.
	 */
	private class PaperLevelAdapter implements ListAdapter {

		private List<PaperLevelVO> stateList;

		PaperLevelAdapter(List<PaperLevelVO> stateList) {
			this.stateList = stateList;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			return stateList.size();
		}

		@Override
		public Object getItem(int position) {
			return stateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from hashCode, which need not be unique, in line with hasStableIds
			// returning false.
			return stateList.get(position).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolders;
			// A recycled row brings its holder in the tag; a new listener is set every time
			// because the row may now show another position.
			if (convertView == null) {
				viewHolders = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pop, null);
				viewHolders.item_pop_show = (TextView) convertView
						.findViewById(R.id.item_pop_show);

				viewHolders.item_pop_ll = (LinearLayout) convertView
						.findViewById(R.id.item_pop_ll);
				convertView.setTag(viewHolders);
			} else {
				viewHolders = (ViewHolder) convertView.getTag();
			}
			viewHolders.item_pop_show.setText(stateList.get(position)
					.getCodecname());
			viewHolders.item_pop_ll.setOnClickListener(new LevelOnItemClickListeners(
					stateList, position));
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Same pattern as PaperLevelAdapter, listing mill names and routing taps to
	 * FactoryOnItemClickListeners.
	 */
	private class PaperFactoryAdapter implements ListAdapter {

		private List<StorageOutPaperMillVO> stateList;

		PaperFactoryAdapter(List<StorageOutPaperMillVO> stateList) {
			this.stateList = stateList;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			return stateList.size();
		}

		@Override
		public Object getItem(int position) {
			return stateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return stateList.get(position).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolders;
			if (convertView == null) {
				viewHolders = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pop, null);
				viewHolders.item_pop_show = (TextView) convertView
						.findViewById(R.id.item_pop_show);

				viewHolders.item_pop_ll = (LinearLayout) convertView
						.findViewById(R.id.item_pop_ll);
				convertView.setTag(viewHolders);
			} else {
				viewHolders = (ViewHolder) convertView.getTag();
			}
			viewHolders.item_pop_show.setText(stateList.get(position).getPname());
			viewHolders.item_pop_ll
					.setOnClickListener(new FactoryOnItemClickListeners(stateList,
							position));
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Unregisters the two receivers registered in initVarianles, so neither keeps a reference to
	 * the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(coordinateReceiver);
	}

	/**
	 * Keeps the latest Address and refreshes server time with flag 02, so every address update
	 * also resets the photo date and time stamps.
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

	/**
	 * Declared under the framework's name, so each unqualified BroadcastReceiver in this file,
	 * including the superclass of CoordinateReceiver, means this class.
	 */
	class BroadcastReceiver extends android.content.BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The time extra is shown as received; a broadcast without it sets time to null, which
			// getImg treats as no date chosen.
			time = intent.getStringExtra("time");
			pager_out_time.setText(time);
		}
	}

	/**
	 * Created with the activity on the main thread, so runnables posted from the upload thread run
	 * there.
	 */
	Handler handler = new Handler();
}
