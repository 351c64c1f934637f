/*
 * Shows recycling-centre users who have no card yet, as a list sorted by the first letter of each
 * nickname's spelling, and starts card opening for a chosen user by scanning a QR code. onResume
 * fills the list from the local "unopencar" table. If that table is empty, it instead calls
 * getDate behind a dialog. getDate, also run by pull-to-refresh, replaces the list with server
 * data and rewrites that table on a background thread. Tapping a row confirms the user in a
 * dialog, then opens the scanner; onActivityResult Base64-decodes the scanned text and passes it
 * with the user to OpenCarFinalActivity.
 */
package com.velrovik.activity.center;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.SQliteOpen;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.BaiDuRefreshListView;
import com.velrovik.view.CharacterParser;
import com.velrovik.view.PinyinComparator;
import com.velrovik.view.SideBar;
import com.velrovik.view.SortAdapter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 回收中心未开卡用户列表
 *
 */
public class OpenCardActivity extends BaseActivity implements View.OnClickListener, BaiDuRefreshListView.OnBaiduRefreshListener {
	private EditText center_ed;
	private BaiDuRefreshListView sortListView;// 用户列表
	private SideBar sideBar;
	private TextView dialog;// 通讯录右侧的首字指示框
	private SortAdapter adapter;
	private CharacterParser characterParser;// CharacterParser类 数据转化，将汉字转化成拼音
	private PinyinComparator pinyinComparator;// 按拼音排序
	/**
	 * Sorted copy of list carrying sort letters; the filter and the letter sidebar work on it, and
	 * an empty list means the adapter has not been built yet.
	 */
	private List<UserbaseVO> SourceDateList = new ArrayList<UserbaseVO>();// 数据源
	private SQliteOpen sop;
	private SQLiteDatabase sq;
	/**
	 * Raw user list from the cache or the server; the row-click check for similar names scans this
	 * list rather than the filtered one.
	 */
	private List<UserbaseVO> list;// 用户数据
	private TextView center_user_message;// 用户信息
	/**
	 * Matched in onActivityResult so that only results from the scanner started here are handled.
	 */
	private int REQUEST_CODE = 111;// 结果返回码
	private Context context;
	/**
	 * Set on each row click and read later in onActivityResult, which forwards it to the next
	 * screen.
	 */
	private UserbaseVO user;
	/**
	 * "01" marks a pull-to-refresh load and "02" a first load behind a dialog; the request
	 * callbacks read it to decide whether to end the refresh animation or close the dialog.
	 */
	private String flag;
	private ForegroundColorSpan span;
	private TextView none_data;
	private JSONObject jsonObject;

	@Override
	protected void initVarianles() {
		context = this;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// One shared orange span, reused to highlight the warning sentence in the confirmation
		// dialog.
		span = new ForegroundColorSpan(Color.parseColor("#ffa510"));
		// <----将这个activity加入队列中---->
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_center_user);
		none_data = (TextView) findViewById(R.id.none_data);
		center_ed = (EditText) findViewById(R.id.center_ed);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		((TextView) findViewById(R.id.content_title)).setText("回收中心未开卡用户");
		findViewById(R.id.back).setOnClickListener(this);// 返回键
		findViewById(R.id.add_center).setVisibility(View.GONE);
		findViewById(R.id.sao_center).setVisibility(View.GONE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with the touched letter, so the list is left where it
				// is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (BaiDuRefreshListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnBaiduRefreshListener(OpenCardActivity.this);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
				Log.e("Tag", "position：" + position + "++++id：" + id);
				sortListView.setOnRefreshComplete();// 设置刷新完毕
				user = (UserbaseVO) adapter.getItem((int) id);
				/** 根据拼音判断名称是否重复 */
				List<UserbaseVO> ulist = new ArrayList<UserbaseVO>();
				// The clicked user is matched by comparing full converted spellings, so different
				// characters that convert to the same text count as similar names.
				String pinyin = characterParser.getSelling(user.getNickname());
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getNickname() != null && !"".equals(list.get(i).getNickname())
							&& !"null".equals(list.get(i).getNickname())) {
						/** 汉字转换成拼音 */
						String strpy = characterParser.getSelling(list.get(i).getNickname());
						if (strpy.equals(pinyin)) {
							ulist.add(list.get(i));
						}
					}

				}
				String message = "";
				// ulist always contains the clicked user, because that user's spelling matches
				// itself, so a size above 1 means at least one other user has the same spelling.
				if (ulist.size() > 1) {
					message = "有与该客户姓名相似的客户，请仔细核对客户手机号！\n客户姓名：" + user.getNickname() + "\n客户手机号：" + user.getMobilenum();
				} else {
					message = "客户姓名：" + user.getNickname() + "\n客户手机号：" + user.getMobilenum();
				}
				View v = LayoutInflater.from(context).inflate(R.layout.center_user_isok, null);
				center_user_message = (TextView) v.findViewById(R.id.center_user_message);
				SpannableStringBuilder ss = new SpannableStringBuilder(message);
				if (ulist.size() > 1) {
					// Characters 0 to 24 are exactly the warning sentence, from its first
					// character through the full-width exclamation mark (24 characters), so only
					// the warning is coloured and the name and number stay plain.
					ss.setSpan(span, 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					center_user_message.setText(ss.append(""));
				} else {
					center_user_message.setText(message);
				}
				new Customdialog(context).new Builder(context).setTitle("开卡用户确认").setContentView(v)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intents = new Intent(context, CaptureActivity.class);
								// The scan result comes back in onActivityResult under
								// REQUEST_CODE.
								startActivityForResult(intents, REQUEST_CODE);
							}
						}, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		center_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// SourceDateList and adapter are set together, so this guard also keeps filterData
				// from reaching a null adapter while no data is loaded.
				if (null != SourceDateList && SourceDateList.size() > 0) {
					filterData(s.toString());
				} else {
					Toast.makeText(context, "请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void loadData() {
		// 把applicationContext传递给PacHttpClient使用
		PacHttpClientConfig config = new PacHttpClientConfig(this.getApplicationContext());
		// Configures the shared HTTP client with the application context rather than this
		// activity, for the requests that getDate makes later.
		PacHttpClient.init(config);

	}

	@Override
	protected void onResume() {
		super.onResume();
		sop = new SQliteOpen(this, "usercard.db", null, 1);
		sq = sop.getWritableDatabase();
		list = new ArrayList<UserbaseVO>();
		// Reads the local cache table that the getDate callback rewrites after each successful
		// load.
		Cursor cursor = sq.query("unopencar", null, null, null, null, null, null);
		if (cursor.getCount() != 0) { // 判断数据库中是否有数据
			while (cursor.moveToNext()) {
				UserbaseVO nam = new UserbaseVO();
				nam.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				nam.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				nam.setMobilenum(cursor.getString(cursor.getColumnIndex("mobilenum")));
				list.add(nam);
			}
			// When the table has rows, they are shown without any network call; only a
			// pull-to-refresh fetches fresh data.
			cursor.close();
			Log.e("Tag", "数据库you数据");
			if (list.size() > 0) {// 判断获取到数据是否大于0个，大于0个显示数据
				// 根据a-z进行排序源数据
				SourceDateList = filledData(list);
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(context, SourceDateList);
				sortListView.setAdapter(adapter);
				none_data.setVisibility(View.GONE);
			} else {
				none_data.setVisibility(View.VISIBLE);
			}
			sq.close();
		} else {
			cursor.close();
			sq.close();
			showDialog();
			Log.e("Tag", "数据库无数据");
			// With an empty cache, the first load goes to the server with a blocking dialog, and
			// the callback closes that dialog instead of ending a pull-to-refresh.
			flag = "02";// 第一次无数据时使用带dialog的方式获取数据
			getDate();
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return 设置好首字母的列表
	 */
	private List<UserbaseVO> filledData(List<UserbaseVO> list) {
		// Each user gets a sort letter from its nickname. For example, if getSelling turns a
		// nickname into text starting with "z", the letter is "Z". An empty or "null" nickname, or
		// a first character outside A-Z, gets "#".
		List<UserbaseVO> mSortList = new ArrayList<UserbaseVO>();
		for (int i = 0; i < list.size(); i++) {
			UserbaseVO sortModel = list.get(i);
			String sortString = "";
			/** 汉字转换成拼音 */
			if (sortModel.getNickname() != null && !"".equals(sortModel.getNickname())
					&& !"null".equals(sortModel.getNickname())) {
				String pinyin = characterParser.getSelling(sortModel.getNickname());
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserbaseVO> filterDateList = new ArrayList<UserbaseVO>();

		// An empty filter restores the whole source list, and that same list object is then
		// re-sorted in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (UserbaseVO sortModel : SourceDateList) {
				String name = sortModel.getNickname();
				String phones = sortModel.getMobilenum();
				// A user matches if the nickname contains the typed text, or its converted
				// spelling starts with it, or the phone number contains it. For example, typing
				// "138" keeps every user whose number contains 138.
				if ((name != null && (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())))
						|| (phones != null && phones.indexOf(filterStr.toString()) != -1)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * startActivityForResult跳转回来后调用该方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty scans return no Intent and are ignored.
		if ((requestCode == REQUEST_CODE) && (data != null)) {
			Bundle bundle = data.getExtras();

			if (bundle != null) {

				// result_type 1 is a decoded code, and 2 is a decode failure; any other value is
				// silently ignored.
				if (bundle.getInt("result_type") == 1) { // 成功解析二维码

					/** 返回该二维码中的内容 */
					String result = bundle.getString("result_string");
					try {
						byte[] s = result.getBytes();
						// Text that is not valid Base64 makes decode throw, and the catch below
						// turns that into a toast instead of opening the next screen.
						String str = new String(Base64.decode(s, Base64.DEFAULT));
						Intent intents = new Intent(context, OpenCarFinalActivity.class);
						intents.putExtra("user", user);
						// Both the raw scanned text and its decoded form are forwarded along with
						// the user.
						intents.putExtra("numberbase64", result);
						intents.putExtra("number", str);
						startActivity(intents);
					} catch (Exception e) {
						Toast.makeText(context, "该二维码不可以识别", Toast.LENGTH_SHORT).show();
					}

				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 关闭软键盘
	 */

	private void close() {
		View v = getWindow().peekDecorView();
		if (v != null) {// 如果软件盘处于打开状态，则关闭它
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onRefresh() {
		flag = "01";// 获取数据时使用无dialog的那个方法
		getDate();
	}

	/**
	 * 获取网络数据更新界面
	 * 
	 */
	private void getDate() {
		JsonObjectService jos = new JsonObjectService();
		// The request body is built by JsonObjectService for the "card" user list.
		jsonObject = jos.getUserList("card");
		try {
			PacHttpClient.invokeRequest(this, new URL("https://service.example/userservice/service/USERP0038"),
					jsonObject, new RequestCallback() {

						@Override
						public void onSuccess(String response) {
							// The server response replaces list entirely, and the view is rebuilt
							// from it in the same way onResume does for cached rows.
							list = JsonArrayService.getUnCardList(response);
							Log.e("Tag", "用户信息：" + response);
							if (list.size() > 0) {// 判断获取到数据是否大于0个，大于0个显示数据
								SourceDateList = filledData(list);
								Collections.sort(SourceDateList, pinyinComparator);
								adapter = new SortAdapter(context, SourceDateList);
								sortListView.setAdapter(adapter);
								none_data.setVisibility(View.GONE);// 有数据隐藏
							} else {
								none_data.setVisibility(View.VISIBLE);// 无数据时显示
							}
							if ("01".equals(flag)) {
								sortListView.setOnRefreshComplete();// 下拉刷新完毕
							} else {
								// 关闭dialog
								closeDialog();
							}
							// 插入数据库
							final List<UserbaseVO> data = list;
							new Thread(new Runnable() {
								@Override
								public void run() {
									SQliteOpen helper = new SQliteOpen(context, "usercard.db", null, 1);
									SQLiteDatabase db = helper.getWritableDatabase();
									// Clears every cached row before inserting, so the table
									// mirrors only the latest server response, which onResume
									// reads on the next visit.
									db.delete("unopencar", "", null);// 删除原数据
									for (int i = 0; i < data.size(); i++) {
										ContentValues valued = new ContentValues();
										valued.put("uid", data.get(i).getUid());
										valued.put("nickname", data.get(i).getNickname());
										valued.put("mobilenum", data.get(i).getMobilenum());
										db.insert("unopencar", "", valued);
									}
									db.close();
								}
							}).start();
						}

						@Override
						public void onFail(String code, String errorMessage) {
							// Both the success and failure paths end whichever loading indicator
							// flag says was started, so a failed request never leaves the dialog
							// or the refresh spinner running.
							if ("01".equals(flag)) {
								sortListView.setOnRefreshComplete();// 下拉刷新完毕
							} else {
								// 关闭dialog
								closeDialog();
							}
							String str = Util.checkResult(code, errorMessage);
							// checkResult may return an empty string, in which case no toast is
							// shown.
							if (!"".equals(str)) {
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
