/*
 * Screen for entering an outbound record of miscellaneous goods: the user picks a date, enters a
 * buyer and a contact, types a count and a money amount per goods row, takes one photo, and
 * submits. Loading asks the server for the current time and then fetches the goods list, which is
 * split into default rows shown in the list and non-default rows that another screen can add back
 * by broadcast. Row text watchers write straight into the shared StorageOutGoodsVO objects, which
 * the totals, both adapters and the request body all read. Submission is a chain of callbacks: FTP
 * settings, a background image upload, an image record, then the outbound record, with the submit
 * button disabled while it runs.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.Manifest;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.WillAddGoodsListActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.entity.StorageOutGoodsVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;
import com.velrovik.view.MyEditText;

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
 * 其他物品出库
 * 
 */
public class OtherOutStorageActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv;
	private Context context;
	/**
	 * Footer label; the money watcher rewrites it as the sum of every row's money, whether or not
	 * that row has a count.
	 */
	private TextView total_amount;// 类别总金额

	private Button other_out_btn;
	private ImageView other_out_img, other_out_imgs;
	private Customdialog dialogs;
	/**
	 * pathName is the full path of the compressed photo built in onActivityResult; it stays null
	 * until a photo succeeds, which is why the submit button starts disabled.
	 */
	private String pathName, filename;// 本地路径
	/**
	 * Photo directory on external storage; it is rebuilt the same way in cream and
	 * onActivityResult so both use the same location.
	 */
	private String fifleName;
	/**
	 * Photo time: first set from Util.getTime at start, then replaced by the server's currenttime2
	 * whenever a location update triggers the "02" time request.
	 */
	private String phototime;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * FTP settings from the server; the upload thread and the image URL both read codecode,
	 * codecname and codeename from it.
	 */
	private HashMap<String, String> map;
	/**
	 * time is set only by the "time" broadcast and stays null until then, so submit asks for a
	 * date first; uid, uname and recyclecenter come from the user_info preferences.
	 */
	private String uid, time, buyer, uname, recyclecenter;
	private TextView other_out_time;
	private EditText other_out_manager, other_out_person;
	private String relationuser;
	private MyBroadcastReceiver receiver;
	/**
	 * Randomised file name of the compressed photo; it is reused as the uploaded file name and
	 * inside the image URL, so all three must match.
	 */
	private String imageName;
	/**
	 * Server date from the time request; it is passed on to the date picker.
	 */
	private String nowDate;
	private HashMap<String, String> timeMap;
	private IntentFilter filter_goods;
	private BroadcastReceiver receiver_goods;
	/**
	 * Collects the rows whose name contains the filter text in getGoodsType; those rows are then
	 * removed from the fetched list and never shown.
	 */
	List<StorageOutGoodsVO> GoodsTypeListTemp2 = new ArrayList<>();
	/**
	 * Rows shown and edited in the list; broadcast additions are appended here, and the totals and
	 * the submitted goods are all computed from it.
	 */
	List<StorageOutGoodsVO> GoodsTypeList;
	/**
	 * Non-default rows not yet added; it is handed to the add screen and shrinks each time the add
	 * broadcast arrives.
	 */
	ArrayList<StorageOutGoodsVO> willAddGoodsTypeList;
	private IntentFilter filter;
	private CoordinateReceiver c;
	private String Address;
	/**
	 * Created when the activity is constructed, so it posts to the main thread; the upload thread
	 * uses it to get back to the UI.
	 */
	Handler handler = new Handler();

	@Override
	protected void initVarianles() {
		// Three receivers are registered here and unregistered in onDestroy; any new receiver
		// needs both steps.
		context = this;
		filter = new IntentFilter("time");
		receiver = new MyBroadcastReceiver();
		context.registerReceiver(receiver, filter);
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		filter_goods = new IntentFilter("add_goodsType");
		receiver_goods = new BroadcastReceiver();
		// From Android 13 a dynamic receiver must declare whether it is exported; before that,
		// delivery is limited to senders that hold the app-defined permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver_goods, filter_goods, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver_goods, filter_goods, Manifest.permission.JPUSH_MESSAGE, null);
		}
		// Empty strings are the defaults when a key is missing, so uid and uname can be blank
		// rather than null.
		SharedPreferences sp = getSharedPreferences("user_info", 0);
		uid = sp.getString("userid", "");
		uname = sp.getString("name", "");
		recyclecenter = sp.getString("recyclecenter", "");
		c = new CoordinateReceiver();
		context.registerReceiver(c, new IntentFilter("coordinate.update"));
		// 获取当前操作时间
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
		// Local fallback for the photo date in yyyy/MM/dd; it is the upload folder and part of the
		// image URL until the server date replaces it.
		photodate = simpleDateFormat1.format(new Date());
		phototime = Util.getTime();
		Log.e("Tag", "photodate：" + photodate);
		Log.e("Tag", "phototime：" + phototime);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_out_storage);
		lv = (ListView) findViewById(R.id.other_out_lv);
		View header = LinearLayout.inflate(context,
				R.layout.header_other_out_lv, null);
		lv.addHeaderView(header);
		View foot = LinearLayout.inflate(context, R.layout.foot_other_out_lv,
				null);
		lv.addFooterView(foot);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.content_title)).setText("其他物品出库录入");
		// header
		other_out_time = (TextView) header.findViewById(R.id.other_out_time);
		other_out_manager = (EditText) header
				.findViewById(R.id.other_out_manager);
		other_out_person = (EditText) header.findViewById(R.id.other_out_person);
		// foot
		other_out_img = (ImageView) foot.findViewById(R.id.other_out_img);
		other_out_imgs = (ImageView) foot.findViewById(R.id.other_out_imgs);
		total_amount = (TextView) foot.findViewById(R.id.total_amount);
		other_out_btn = (Button) foot.findViewById(R.id.other_out_btn);
		// The submit button stays off until a photo has been taken and compressed in
		// onActivityResult.
		other_out_btn.setEnabled(false);
		other_out_img.setOnClickListener(this);
		other_out_imgs.setOnClickListener(this);
		other_out_btn.setOnClickListener(this);
		foot.findViewById(R.id.other_out_add).setOnClickListener(this);
		header.findViewById(R.id.other_out_rl1).setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		// The HTTP client is configured before the first request; every later request in this
		// screen depends on this init.
		PacHttpClientConfig config = new PacHttpClientConfig(
				getApplicationContext());
		PacHttpClient.init(config);
		JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
		// The "01" flag makes the time response go on to fetch the goods list, so the list only
		// loads after the server time arrives.
		getNowTime(jsonObjects, "01");
	}

	// 获取系统时间
	private void getNowTime(JSONObject jsonObject, final String timeFlag) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-service.example/userservice/service/APP0007"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							Log.e("Tag", "获取系统时间" + result);
							closeDialog();
							// A null map means the response failed to parse; otherwise currentdate
							// is stored for every flag.
							timeMap = JsonArrayService.getNowTime(result);
							if (timeMap != null) {
								nowDate = timeMap.get("currentdate");
								// "02" comes from a location update and only refreshes the photo
								// date and time; "01" comes from loadData and starts the goods
								// fetch.
								if ("02".equals(timeFlag)) {
									phototime = timeMap.get("currenttime2");
									if (timeMap.get("currentdate") != null
											&& !"".equals(timeMap
													.get("currentdate"))
											&& !"null".equals(timeMap
													.get("currentdate"))) {
										// The server date is dash-separated and becomes
										// slash-separated, the same form as the local yyyy/MM/dd
										// fallback; an empty or "null" date gives "unknown".
										photodate = timeMap.get("currentdate")
												.replace("-", "/");
									} else {
										photodate = "unknown";
									}

								} else if ("01".equals(timeFlag)) {
									getGoodsType();
								}
							} else {
								closeDialog();
								Toast.makeText(context, "数据解析错误", 1).show();
							}
						}

						@Override
						public void onFail(String errorCode,
								String errorMessage) {
							closeDialog();
							String reStr = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(reStr))
								Toast.makeText(context, reStr,
										Toast.LENGTH_SHORT).show();
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private String photodate = "unknown";

	// 获取物品类别
	private List<StorageOutGoodsVO> goodsTypeList = new ArrayList<StorageOutGoodsVO>();

	/**
	 * Fetches every goods type, drops the ones whose name contains the filter text, then splits
	 * the rest by isdefault into the visible list and the to-add list, and binds the adapter.
	 */
	private void getGoodsType() {
		final JSONObject jsonObjectGetGoodsType = JsonObjectService
				.getLastVersion();
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-service.example/userservice/service/SOUT0007"), jsonObjectGetGoodsType,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							List<StorageOutGoodsVO> GoodsTypeListTemp = JsonArrayService
									.getStotageOutGoods(result);
							if (GoodsTypeListTemp != null) {
								Log.e("Tag", "物品：" + result);
								// First pass: copy every row whose goods name contains the filter
								// text into GoodsTypeListTemp2.
								for (int i = 0; i < GoodsTypeListTemp.size(); i++) {
									if (GoodsTypeListTemp.get(i).getGoodsname()
											.contains("纸箱")) {
										GoodsTypeListTemp2
												.add(GoodsTypeListTemp.get(i));
									}
								}

								// Second pass removes those same rows from the fetched list; after
								// a removal m is stepped back so the next row, now shifted into
								// index m, is not skipped.
								for (int m = 0; m < GoodsTypeListTemp.size(); m++) {
									for (int n = 0; n < GoodsTypeListTemp2
											.size(); n++) {
										if (GoodsTypeListTemp.get(m).equals(
												GoodsTypeListTemp2.get(n))) {
											GoodsTypeListTemp.remove(m);
											m--;
											break;
										}
									}
								}
								// goodsTypeList is a field and is only appended to, so both
								// filters below see every row fetched so far.
								goodsTypeList.addAll(GoodsTypeListTemp);
								// Both filters share the StorageOutGoodsVO objects, so a row moved
								// into GoodsTypeList by the add broadcast keeps the values it had.
								GoodsTypeList = FilterStatus(goodsTypeList);// 过滤掉不默认的
								willAddGoodsTypeList = (ArrayList<StorageOutGoodsVO>) FilterAdded(goodsTypeList);
								goodsListAdapter = new GoodsListAdapter(
										GoodsTypeList);
								lv.setAdapter(goodsListAdapter);
							} else {
								Util.MyToast(context, "解析数据失败");
							}
						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							String str = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(str))
								Util.MyToast(context, str);
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	GoodsListAdapter goodsListAdapter;

	// 增加物品类别
	private void addOtherGoodsType() {
		// Nothing happens if the goods list has not loaded yet; an empty list shows a toast
		// instead of opening the add screen.
		if (willAddGoodsTypeList != null) {
			if (willAddGoodsTypeList.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The list is wrapped in a Bundle under "list", and the extra is also named
				// "list", so the receiving screen reads a bundle and then the serializable inside
				// it.
				bundle.putSerializable("list", willAddGoodsTypeList);
				intent.putExtra("list", bundle);
				intent.putExtra("flag", "02");
				intent.putExtra("settlement_type", "02");
				intent.setClass(this, WillAddGoodsListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "已没有未添加物品", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 过滤数量和金额为0的对象
	 * 
	 * @param goodsTypes
	 * @return
	 */
	List<StorageOutGoodsVO> FilterZero(List<StorageOutGoodsVO> goodsTypes) {
		// Keeps a row only when both count and money are above zero; e.g. count 3 with money 0 is
		// dropped. This is what is shown in the confirmation dialog and sent to the server.
		List<StorageOutGoodsVO> gList = new ArrayList<>();
		for (StorageOutGoodsVO g : goodsTypes) {
			if (g.getGoodsCount() > 0 && g.getGoodsMoney() > 0) {
				gList.add(g);
			}
		}

		return gList;
	}

	/**
	 * 过滤默认的
	 * 
	 * @param goodsTypes
	 * @return
	 */
	List<StorageOutGoodsVO> FilterStatus(List<StorageOutGoodsVO> goodsTypes) {
		// Keeps rows whose isdefault is exactly "1"; FilterAdded below takes the complement, so
		// every row ends up in exactly one of the two.
		List<StorageOutGoodsVO> gList = new ArrayList<>();
		for (StorageOutGoodsVO g : goodsTypes) {
			if (g.getIsdefault().equals("1")) {
				gList.add(g);
			}
		}

		return gList;
	}

	/**
	 * 过滤增加的
	 * 
	 * @param goodsTypes
	 * @return
	 */
	List<StorageOutGoodsVO> FilterAdded(List<StorageOutGoodsVO> goodsTypes) {
		List<StorageOutGoodsVO> gList = new ArrayList<>();
		for (StorageOutGoodsVO g : goodsTypes) {
			if (!g.getIsdefault().equals("1")) {
				gList.add(g);
			}
		}

		return gList;
	}

	/**
	 * 从有效数据中求总金额
	 * 
	 * @param goodsTypes
	 * @return
	 */
	double sumAmount(List<StorageOutGoodsVO> goodsTypes, int postion, String str) {
		// postion is an index to leave out; -1 matches no index, so every row is summed. Example
		// with rows A (count 2, money 10) and B (count 0, money 5): "02" gives 10 because B has no
		// count, any other flag gives 15.
		double amount = 0.0;
		for (int i = 0; i < goodsTypes.size(); i++) {
			if (i != postion) {
				if ("02".equals(str)) {// 只有有数量才去叠加金额
					if (goodsTypes.get(i).getGoodsCount() > 0) {
						amount += goodsTypes.get(i).getGoodsMoney();
					}
				} else {
					amount += goodsTypes.get(i).getGoodsMoney();
				}
				Log.e("Tag",
						"名称：" + goodsTypes.get(i).getGoodsname() + "+++金额："
								+ amount);
			}
		}
		return amount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.other_out_img:
			cream();
			break;
		case R.id.other_out_imgs:
			showPhtot();
			break;
		case R.id.other_out_btn:
			buyer = other_out_person.getText().toString().trim();
			relationuser = other_out_manager.getText().toString().trim();
			// The checks run in order (date, buyer, contact, then at least one row with positive
			// count and money) and each failure shows a toast and stops.
			if (time == null || "".equals(time)) {
				Util.MyToast(context, "请选择出库时间");
			} else {
				if (buyer == null || "".equals(buyer)) {
					Util.MyToast(context, "请输入销售对象");
				} else {
					if (relationuser == null || "".equals(relationuser)) {
						Util.MyToast(context, "请输入出库联系人");
					} else {
						if (FilterZero(GoodsTypeList).size() > 0) {
							// Disabled before the dialog opens; cancelling and each later failure
							// callback turn it back on.
							other_out_btn.setEnabled(false);
							Settlement();
						} else {
							Util.MyToast(context, "请至少添加一个物品,数量、金额都大于0");
						}

					}
				}
			}
			break;
		case R.id.other_out_rl1:
			// The server date goes to the picker; the chosen value comes back through the "time"
			// broadcast handled by MyBroadcastReceiver.
			Intent intent = new Intent(context, SelectChooseDateActivity.class);
			intent.putExtra("nowDate", nowDate);
			startActivity(intent);
			break;
		case R.id.other_out_add:// 增加商品类别
			addOtherGoodsType();
			break;
		}

	}

	// 结算单确认
	private void Settlement() {
		View view = getLayoutInflater().inflate(R.layout.dialog_list_layout,
				null);
		ListView goods_list = (ListView) view.findViewById(R.id.goods_list);
		// The dialog lists only rows that pass FilterZero, and its title total uses the "02" flag,
		// so a row with money but no count is not counted, unlike the footer total.
		goods_list.setAdapter(new myAdapter(FilterZero(GoodsTypeList)));
		Customdialog dialog = new Customdialog(context);
		Customdialog.Builder builders = dialog.new Builder(context);
		Customdialog dialogs = builders
				.setContentView(view)
				.setCancelable(false)
				.setTitle(
						"合计金额："
								+ String.format("%.2f",
										sumAmount(GoodsTypeList, -1, "02"))
								+ "元")
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								other_out_btn.setEnabled(true);
								dialog.cancel();
							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								long lastClick = 0;
								if (System.currentTimeMillis() - lastClick <= 5000) {
									return;
								}
								// A new random id ties the image record and the outbound record
								// together; both requests below send this same sid.
								sid = Util.getRadomUUID();
								showDialog();
								final JSONObject jsonObjectGetFtpIp = JsonObjectService
										.getCode("CenterFTP");
								// Step one of the submit chain; each later step starts only from
								// the success callback of the one before.
								getFtpIp(jsonObjectGetFtpIp);
							}
						}, false).create();
		dialogs.show();
	}

	// 显示照片
	private void showPhtot() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_see_photo, null);
		ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
		// Shows the compressed photo at pathName; the retake link closes this dialog and opens the
		// camera again.
		Util.setBackgroundView(img, pathName);
		v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();
						cream();
					}
				});
		v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();
					}
				});
		Customdialog dialog = new Customdialog(context);
		Customdialog.Builder builder = dialog.new Builder(context);
		// The dialog is kept in the dialogs field so the click listeners set above, which read
		// that field, can dismiss it.
		dialogs = builder.create();
		dialogs.setContentView(v);
		dialogs.show();
	}

	// 拍照
	private void cream() {
		// 开启定位
		startService(new Intent(context, GetCoordinateService.class));
		// 用于保存调用相机拍照后所生成的文件
		String state = Environment.getExternalStorageState();  
        // Without mounted external storage the camera is not launched and only a toast is shown.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {  
            System.out.println("SD card is not avaiable/writeable right now.");  
            Util.MyToast(context, "SD卡不可用");
        }else { 
			fifleName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/example_app";
			File appDir = new File(fifleName);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			// Every shot uses the same fixed file name, so each new photo overwrites the raw file
			// from the previous one.
			filename = "example_app.jpg";
			File file = new File(appDir, filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The camera app writes the full-size picture to this file; onActivityResult rebuilds
			// the same path instead of reading the returned intent.
			Uri uri = Uri.fromFile(file);
	
			// 跳转到调用系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到相机Activity
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定照片保存位置
			startActivityForResult(intent, 1);
        }
	}

	@Override
	// 下面方法在拍摄完，相机自动调用。
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
		// A cancelled or failed capture leaves the previous photo and the button state unchanged.
		if (resultCode != RESULT_OK) {
			Log.e("TAG->onresult", "ActivityResult resultCode error");
			return;
		}
		getContentResolver();

		fifleName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/example_app";
		filename = "example_app.jpg";
		File ff = new File(fifleName, filename);
		if (ff.exists()) {
			Uri.fromFile(ff);
			Log.e("Tag", ff.getAbsolutePath());
			try {
				// Decoding a full-size camera image can exhaust memory, which is why the catch
				// below also handles OutOfMemoryError.
				Bitmap bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
				// 构造图片名称
				int count = (new Random()).nextInt(9999);
				if (count < 1000)
					count += 1000;
				// The name is "IMG", the 14-digit yyyyMMddHHmmss timestamp, the four-digit suffix,
				// then ".png".
				imageName = "IMG"
						+ simpleDateFormat.format(System.currentTimeMillis())
						+ count + ".png";
				pathName = fifleName + "/" + imageName;
				Log.e("Tag", ff.getAbsolutePath());
				// The compressed copy is written to pathName and gets the user name, the last
				// received address and the photo time.
				Util.compressImage(ff.getAbsolutePath(), bm, pathName,
						fifleName, uname, Address, phototime, context);
				// Only a processed photo enables submit; the placeholder image is hidden and the
				// preview shows the new file.
				other_out_btn.setEnabled(true);
				other_out_img.setVisibility(View.GONE);
				other_out_imgs.setVisibility(View.VISIBLE);
				Util.setBackgroundView(other_out_imgs, pathName);
				Log.e("Tag", "拍照：" + pathName);
			} catch (Exception | OutOfMemoryError e) {
				Log.e("TAG-->Error", e.toString());
				Log.e("Tag", "+++++" + pathName);
				Util.MyToast(context, "图片压缩错误");
			}
		}
	}

	private String sid;

	// 获取ftp
	private void getFtpIp(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this,
					new URL("http://www.recycle-service.example/userservice/service/CODE0001"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							// A null map means parsing failed; the chain stops here with the
							// button enabled again.
							map = JsonArrayService.getFtpIp(result);
							if (map == null) {
								closeDialog();
								other_out_btn.setEnabled(true);
								Util.MyToast(context, "解析数据失败");
								return;
							}
							// The upload runs on a new thread, and both outcomes go back through
							// handler so the UI and the next request run on the main thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// The upload uses the FTP settings, the photo file and the
									// photo date, which selects the remote folder.
									boolean upRe = Util.upLoadImageOutStorage(pathName,
											map.get("codecode"),
											map.get("codecname"), imageName,
											map.get("codeename"),
											"storageout", photodate);

									if (upRe) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												new JsonObjectService();
												// The stored URL is the picture base, then
												// codeename, photodate and the image name, and so
												// must match the folder and name used for the
												// upload.
												JSONObject jsonObject = JsonObjectService
														.setImageUrl(
																sid,
																imageName,
																"http://www.recycle-service.example/picture/"
																		+ map.get("codeename")
																		+ photodate
																		+ "/"
																		+ imageName,
																"01");
												// Step three: save the image record; the outbound
												// record is sent only after this succeeds.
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
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(str))
								Util.MyToast(context, "打开ftp：" + str);
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// 图片存数据库
	private void setInspectionImg(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/IMG0001"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							// The body is built when the request is made, so it holds the current
							// date, buyer, contact and the rows passing FilterZero at this point.
							JSONObject jsonObject = JsonObjectService
									.setStorageOutOther(
											sid,
											uid,
											time,
											buyer,
											relationuser,
											recyclecenter,
											FilterZero(GoodsTypeList));
							setStorageOutOther(jsonObject);
						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(str))
								Util.MyToast(context, "保存图片：" + str);
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	// 新增出库
	private void setStorageOutOther(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL(
					"http://www.recycle-service.example/userservice/service/SOUT0005"), jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							// Success shows a dialog that cannot be cancelled; its only button
							// closes the screen, so the form cannot be sent twice from here.
							Customdialog dialog = new Customdialog(context);
							Customdialog.Builder builder = dialog
									.new Builder(context);
							Customdialog dialog2 = builder
									.setTitle("提示")
									.setMessage("数据提交成功")
									.setPositiveButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											}, true).setCancelable(false)
									.create();
							dialog2.show();

						}

						@Override
						public void onFail(String errorCode, String errorMessage) {
							closeDialog();
							// Each failure callback re-enables submit so the user can retry the
							// whole chain, which starts again with a new sid.
							other_out_btn.setEnabled(true);
							String str = Util.checkResult(errorCode,
									errorMessage);
							if (!"".equals(str))
								Util.MyToast(context, "新增录入：" + str);

						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the three receivers registered in initVarianles.
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(receiver_goods);
		unregisterReceiver(c);
	}

	// 时间
	class MyBroadcastReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null extra sets time to null, which makes submit ask for the date again.
			time = intent.getStringExtra("time");
			other_out_time.setText(time);
		}
	}

	// 地址
	class CoordinateReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The address is kept for the next photo compression; the "02" time request then
				// updates phototime and photodate from the server.
				Address = intent.getStringExtra("Address");
				JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
				getNowTime(jsonObjects, "02");
			}
		}
	}

	class BroadcastReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable serializable = intent
					.getSerializableExtra("add_goodsType");
			List<StorageOutGoodsVO> goodsTypes = (List<StorageOutGoodsVO>) serializable;
			// New rows are appended to the shown list as they arrive, keeping the values they
			// already hold.
			GoodsTypeList.addAll(goodsTypes);
			ArrayList<StorageOutGoodsVO> tempList = new ArrayList<>();
			// 只保留尚未添加的物品
			outer: for (StorageOutGoodsVO g1 : willAddGoodsTypeList) {
				for (StorageOutGoodsVO g : goodsTypes) {
					if (g.getGoodsname().equals(g1.getGoodsname())) {
						continue outer;
					}

				}
				tempList.add(g1);

			}
			willAddGoodsTypeList = tempList;
			// Refreshes the list so the appended rows appear; the adapter holds GoodsTypeList
			// itself, so no new adapter is needed.
			goodsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * goodsTypeListAdapter
	 * 
	 */
	class GoodsListAdapter extends BaseAdapter {
		List<StorageOutGoodsVO> list;

		GoodsListAdapter(List<StorageOutGoodsVO> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public StorageOutGoodsVO getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are object hash codes, so they are not guaranteed to be unique or stable.
			return list.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is reset for the current item on each bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_other_out_storage, null);
			}
			StorageOutGoodsVO goodsType = list.get(position);
			TextView goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			MyEditText count = (MyEditText) convertView
					.findViewById(R.id.count);
			count.removeTextChangedListener();
			// Zero shows as an empty field rather than "0.00"; positive values are shown with two
			// decimals.
			if (goodsType.getGoodsCount() > 0)
				count.setText(String.format("%.2f", goodsType.getGoodsCount()));
			else
				count.setText("");

			// The watcher for this item is attached only after setText, so the text filled in
			// above does not pass through this item's watcher.
			count.addTextChangedListener(new MyTextWatcher(goodsType));
			MyEditText goods_money = (MyEditText) convertView
					.findViewById(R.id.goods_money);
			goods_money.removeTextChangedListener();
			if (goodsType.getGoodsMoney() > 0)
				goods_money.setText(String.format("%.2f",
						goodsType.getGoodsMoney()));
			else
				goods_money.setText("");

			goods_money.addTextChangedListener(new MoneyTextWatcher(goodsType));
			goods_name.setText(goodsType.getGoodsname());
			return convertView;
		}

	}

	private class MoneyTextWatcher implements TextWatcher {
		StorageOutGoodsVO goodsType;

		public MoneyTextWatcher(StorageOutGoodsVO goodsType2) {
			this.goodsType = goodsType2;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text resets money to zero; a lone "." is skipped so that typing a decimal
			// point first does not get parsed.
			if (!s.toString().equals("")) {
				if (!s.toString().equals(".")) {
					double currentDouble = Double.parseDouble(s.toString());
					goodsType.setGoodsMoney(currentDouble);
					// The footer total uses flag "01", so it adds money from every row, including
					// rows with no count.
					double total = sumAmount(GoodsTypeList, -1, "01");
					total_amount
							.setText("合计：" + String.format("%.2f", total) + "元");
				}
			} else {
				goodsType.setGoodsMoney(0.0);
				total_amount.setText("合计："
						+ String.format("%.2f",
								sumAmount(GoodsTypeList, -1, "01")) + "元");
				// Clearing the field rebinds the rows, which shows every zero value as an empty
				// field.
				goodsListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class MyTextWatcher implements TextWatcher {
		StorageOutGoodsVO goodsType;

		public MyTextWatcher(StorageOutGoodsVO salesGoodsType2) {
			this.goodsType = salesGoodsType2;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Count works like money, except that no total is refreshed, because the footer sums
			// money only.
			if (!s.toString().equals("")) {
				if (!s.toString().equals(".")) {
					double currentDouble = Double.parseDouble(s.toString());
					goodsType.setGoodsCount(currentDouble);
				}
			} else {
				goodsType.setGoodsCount(0.0);
				goodsListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 金额对照表
	 * 
	 */
	class myAdapter extends BaseAdapter {

		List<StorageOutGoodsVO> list;

		myAdapter(List<StorageOutGoodsVO> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public StorageOutGoodsVO getItem(int position) {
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
			StorageOutGoodsVO goodsType = list.get(position);
			goods_name.setText(goodsType.getGoodsname());
			// When the unit equals the literal checked here, the count keeps two decimals;
			// otherwise it is rounded half-up to a whole number, e.g. 2.5 gives 3 and 2.49 gives
			// 2.
			if (goodsType.getUnit().equals("公斤"))
				goods_count.setText(String.format("%.2f",
						goodsType.getGoodsCount()));
			else
				goods_count.setText(""
						+ new BigDecimal(goodsType.getGoodsCount()).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue());
			goods_amount.setText(String.format("%.2f",
					goodsType.getGoodsMoney()));

			return convertView;
		}
	}
}
