/*
 * Shows a recycling center's users in a list sorted by pinyin, with search and a side letter bar,
 * and opens an order screen for the chosen user. onResume fills the list from the local SQLite
 * table userbase; when that table is empty it shows a loading dialog and fetches from the server
 * through getDate. A successful fetch rebuilds the sorted list and adapter, then rewrites the
 * table on a background thread so the next resume reads the cache. Picking a row leads to
 * CenterOrderActivity after a confirm dialog, and a scanned QR code does so through getUser. The
 * flag field must be set before getDate, because the shared callback reads it to decide which
 * loading indicator to end.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.velrovik.entity.UserCardVO;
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
 * 回收中心用户列表
 * 
 */
public class CenterUserActivity extends BaseActivity implements
		android.view.View.OnClickListener, BaiDuRefreshListView.OnBaiduRefreshListener {

	/**
	 * Search box; each text change filters SourceDateList through filterData.
	 */
	private EditText center_ed;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	// 展示数据列表
	private BaiDuRefreshListView sortListView;
	// 适配器对象
	private SortAdapter adapter;
	// 右侧字母导航栏
	private SideBar sideBar;
	// 模糊显示字母分类
	private TextView dialog;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	// 用户数据列表
	private List<UserbaseVO> list;
	// 按拼音排序后的数据列表
	private List<UserbaseVO> SourceDateList = new ArrayList<UserbaseVO>();

	/**
	 * Request body of the most recent call, overwritten by both getDate and getUser.
	 */
	private JSONObject jsonObject;
	private TextView none_data;
	// 请求码
	private int REQUEST_CODE = 111;
	/**
	 * "01" is set by onRefresh and "02" by the empty-cache load in onResume; the callbacks end the
	 * pull-to-refresh for "01" and close the loading dialog otherwise.
	 */
	private String flag;
	// 打开数据库操作工具类
	private SQliteOpen sop;

	/**
	 * Database handles reopened on every onResume and closed again in onDestroy.
	 */
	private SQLiteDatabase sq;
	private Context context;

	/**
	 * Row chosen last; the confirm button reads it after the dialog closes, so it must still hold
	 * the tapped user then.
	 */
	private UserbaseVO user;
	//提示信息布局
	private TextView center_user_message;
	//提示信息颜色
	private ForegroundColorSpan span;
	
	@Override
	protected void initVarianles() {
		context = this;
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// One orange span, reused to colour the warning sentence in the confirm dialog.
		span = new ForegroundColorSpan(Color.parseColor("#ffa510"));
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

		((TextView) findViewById(R.id.content_title)).setText("回收中心用户");

		findViewById(R.id.back).setOnClickListener(this);
		// The add and scan buttons are made visible here and both routed to onClick.
		findViewById(R.id.add_center).setVisibility(View.VISIBLE);
		findViewById(R.id.add_center).setOnClickListener(this);
		findViewById(R.id.sao_center).setVisibility(View.VISIBLE);
		findViewById(R.id.sao_center).setOnClickListener(this);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
							@Override
							public void onTouchingLetterChanged(String s) {
								// 该字母首次出现的位置
								if (adapter == null) {
									// A letter touched before any data is loaded finds no adapter
									// yet.
									return;
								}
								// Only the first character of the touched letter is looked up; -1
								// means no row has that section letter, so the list does not move.
								int position = adapter.getPositionForSection(s
										.charAt(0));
								if (position != -1) {
									sortListView.setSelection(position);
								}
							}
						});
		sortListView = (BaiDuRefreshListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnBaiduRefreshListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("Tag", "position："+position+"++++id："+id);
				// Position 0 is ignored, and the item is taken from the adapter by id rather than
				// by position.
				if(position>0){
					sortListView.setOnRefreshComplete();
					user = (UserbaseVO) adapter.getItem((int)id);
					List<UserbaseVO> ulist = new ArrayList<UserbaseVO>();
					// Compares the full pinyin of the tapped name with every named user in list.
					// The tapped user is one of those, so a size above 1 means at least one other
					// user spells the same in pinyin, even with different characters.
					String pinyin = characterParser.getSelling(user.getNickname());
					for(int i=0;i<list.size();i++){
						if(list.get(i).getNickname()!=null&&!"".equals(list.get(i).getNickname())&&!"null".equals(list.get(i).getNickname())){
							String strpy = characterParser.getSelling(list.get(i).getNickname());
							if(strpy.equals(pinyin)){
								ulist.add(list.get(i));
							}
						}
					}
					String message = "";
					if(ulist.size()>1){
						message = "有与该客户姓名相似的客户，请仔细核对客户手机号！\n客户姓名："+user.getNickname()+"\n客户手机号："+user.getMobilenum();
					}else{
						message = "客户姓名："+user.getNickname()+"\n客户手机号："+user.getMobilenum();
					}
					View v = LayoutInflater.from(context).inflate(R.layout.center_user_isok, null);
					center_user_message = (TextView) v.findViewById(R.id.center_user_message);
					SpannableStringBuilder ss = new SpannableStringBuilder(message);
					if(ulist.size()>1){
						// 24 is the length of the warning sentence up to and including its
						// full-width exclamation mark, so only that prefix turns orange.
						ss.setSpan(span, 0, 24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						center_user_message.setText(ss.append(""));
					}else{
						center_user_message.setText(message);
					}
					Customdialog cd = new Customdialog(context);
					// Confirming starts the order screen with the tapped user's uid; cancelling
					// only closes the dialog.
					cd.new Builder(context).setTitle("选择用户确认").setContentView(v)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(context, CenterOrderActivity.class);
									intent.putExtra("uid", user.getUid());
									// List selection sends channel "03", while the scan path in
									// getUser sends "05".
									intent.putExtra("ORDERCHANNEL","03");
									context.startActivity(intent);
								}
							}, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		center_ed.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// 有数据时过滤列表，否则提示稍后重试
						if(SourceDateList!=null&&SourceDateList.size()>0){
							filterData(s.toString());
						}else{
							Toast.makeText(context, "请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

	@Override
	protected void loadData() {
		// Later requests in getDate and getUser go through this client, which is built from the
		// application context.
		PacHttpClientConfig config = new PacHttpClientConfig(
				this.getApplicationContext());
		PacHttpClient.init(config);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on each resume, so returning from the register or order screens reloads the list
		// from the table.
		sop = new SQliteOpen(this, "recyclecenter.db", null, 1);
		sq = sop.getWritableDatabase();
		list = new ArrayList<UserbaseVO>();
		
		Cursor cursor = sq.query("userbase", null, null,
				null, null, null, null);
		// A non-empty table is used as is, with no network call. An empty one triggers the server
		// fetch with flag "02".
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				UserbaseVO nam = new UserbaseVO();
				nam.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				nam.setNickname(cursor.getString(cursor
						.getColumnIndex("nickname")));
				nam.setMobilenum(cursor.getString(cursor
						.getColumnIndex("mobilenum")));
				list.add(nam);
			}
			cursor.close();
			Log.e("Tag", "数据库you数据");
			if (list.size() > 0) {
				SourceDateList = filledData(list);
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(context, SourceDateList);
				sortListView.setAdapter(adapter);
				none_data.setVisibility(View.GONE);
			} else {
				none_data.setVisibility(View.VISIBLE);
			}
			// Closing here means the cache is read once per resume.
			sq.close();
			sop.close();
		} else {
			cursor.close();
			sq.close();
			// Paired with closeDialog in both getDate callbacks.
			showDialog();
			Log.e("Tag", "数据库无数据");
			flag = "02";
			getDate();
		}
	}

	/**
	 * 为ListView填充比较后的数据
	 * 
	 * @param list
	 * @return
	 */
	private List<UserbaseVO> filledData(List<UserbaseVO> list) {
		// The same user objects are reused and given their sort letters, not copied. For example,
		// a name whose pinyin is "liming" gets "L", and a null, empty or "null" nickname gets "#".
		List<UserbaseVO> mSortList = new ArrayList<UserbaseVO>();

		for (int i = 0; i < list.size(); i++) {
			UserbaseVO sortModel = list.get(i);
			String sortString;
			if (sortModel.getNickname() != null
					&& !"".equals(sortModel.getNickname())&&!"null".equals(sortModel.getNickname())) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(sortModel
						.getNickname());
				sortString = pinyin.substring(0, 1).toUpperCase();
			} else {
				sortString = "";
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
	 * 搜索，根据输入框里面的值，来过滤数据列表，并且刷新到listview
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserbaseVO> filterDateList = new ArrayList<UserbaseVO>();

		// An empty query shows the whole source list again, using the same list object.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (UserbaseVO sortModel : SourceDateList) {
				// 获取姓名
				String name = sortModel.getNickname();
				// 获取手机号
				String phones = sortModel.getMobilenum();
				// 如果姓名中有该值或者该姓名可转成拼音并且该拼音中有或者手机号中有该值，就要填充到过滤数据列表中
				if ((name != null && (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())))
						|| (phones != null && phones.indexOf(filterStr.toString()) != -1)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// An adapter exists here, because SourceDateList becomes non-empty only where an adapter
		// is created alongside it.
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_center:
			Intent intent = new Intent(context, UserRegisterActivity.class);
			context.startActivity(intent);
			break;
		case R.id.sao_center:
			Intent intents = new Intent(context, CaptureActivity.class);
			// The scanner's answer comes back to onActivityResult under request code 111.
			startActivityForResult(intents, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (null == bundle) {
					return;
				}
				// Type 1 carries the scanned text in result_string; type 2 reports a failed scan.
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					// Only exceptions thrown while building or sending the request land here, not
					// errors reported later through the callback.
					try {
						getUser(result);
					} catch (Exception e) {
						Toast.makeText(context, "该二维码不可以识别", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private void close() {
		// 得到当前界面的装饰视图
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onRefresh() {
		// Marks the call as a pull-to-refresh, so the callback ends the refresh animation rather
		// than closing a dialog.
		flag = "01";
		getDate();
	}

	private void getDate() {
		JsonObjectService jso = new JsonObjectService();
		jsonObject = jso.getUserList("");
		URL url;
		try {
			url = new URL("https://www.recycle.example/userservice/service/USERP0038");
			PacHttpClient.invokeRequest(this, url, jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String response) {
							// The old entries are cleared and the field then points at the newly
							// parsed list.
							list.removeAll(list);
							list = JsonArrayService.getUnCardList(response);
							Log.e("Tag", "用户信息：" + response);

							// An empty response keeps the previous adapter in place but shows the
							// no-data text.
							if (list.size() > 0) {
								SourceDateList = filledData(list);
								Collections.sort(SourceDateList,
										pinyinComparator);
								adapter = new SortAdapter(context,
										SourceDateList);
								sortListView.setAdapter(adapter);
								none_data.setVisibility(View.GONE);
							} else {
								none_data.setVisibility(View.VISIBLE);
							}

							if ("01".equals(flag)) {
								sortListView.setOnRefreshComplete();
							} else {
								closeDialog();
							}
							
							//开启子线程，把数据添加到数据库
							final List<UserbaseVO> saveList = new ArrayList<UserbaseVO>(list);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// A class-wide lock lets overlapping refreshes rewrite the
									// table one at a time.
									synchronized (CenterUserActivity.class) {
										SQliteOpen sop = new SQliteOpen(context, "recyclecenter.db", null, 1);
										SQLiteDatabase sq = sop.getWritableDatabase();
										// An empty where clause deletes every row, so the table
										// ends up holding exactly the latest server list.
										sq.delete("userbase", "", null);
										ContentValues valued;
										for(int j = 0;j<saveList.size();j++){
											valued = new ContentValues();
											valued.put("uid", saveList.get(j).getUid());
											valued.put("nickname", saveList.get(j).getNickname());
											valued.put("mobilenum", saveList.get(j).getMobilenum());
											sq.insert("userbase", "", valued);
										}
										sq.close();
										sop.close();
									}
								}
							}).start();
						}

						@Override
						public void onFail(String code, String msg) {
							// A failure ends the same indicator as success would, then shows the
							// message from checkResult unless it is empty.
							if ("01".equals(flag)) {
								sortListView.setOnRefreshComplete();
							} else {
								closeDialog();
							}
							String str = Util.checkResult(code, msg);
							if(!"".equals(str)){
								Util.MyToast(context, str);
							}
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void getUser(String code) {
		JsonObjectService jso = new JsonObjectService();
		// The scanned text is sent as the lookup key for the user.
		jsonObject = jso.getUserCar(code);
		URL url;
		try {
			url = new URL("http://www.recycle.example/userservice/service/USERP0039");
			PacHttpClient.invokeRequest(this, url, jsonObject,
					new RequestCallback() {

						@Override
						public void onSuccess(String response) {
							UserCardVO userCardVO = JsonArrayService
									.getUserCard(response);
							Log.e("Tag", "用户信息：" + response);
							// A null result means the response could not be turned into a user
							// card.
							if (userCardVO != null) {
								Intent intents = new Intent(context,
										CenterOrderActivity.class);
								intents.putExtra("uid", userCardVO.getUid());
								intents.putExtra("ORDERCHANNEL", "05");
								startActivity(intents);
							} else {
								Toast.makeText(context, "解析数据错误", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String code, String msg) {
							String str = Util.checkResult(code, msg);
							if(!"".equals(str)){
								Util.MyToast(context, str);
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
		// Closes the handles opened by the last onResume.
		sq.close();
		sop.close();
	}
}
