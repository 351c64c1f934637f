/*
 * Lists customers returned by the AC0002 request, grouped and sorted by the first pinyin letter of
 * their nickname, with a search box and a letter side bar. Each onResume shows the progress dialog
 * and refetches; the response fills list in server order and SourceDateList as a sorted copy that
 * the adapter shows. Typing filters SourceDateList into a new list for the adapter, and touching a
 * letter scrolls to the position the adapter reports for it. Tapping a row opens a confirm dialog,
 * with a warning when other customers share the same pinyin, and confirming starts
 * UserAccountEntry with the customer and flag "01".
 */
package com.velrovik.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.UserAccountEntry;
import com.velrovik.entity.AccountVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.AccountAdapter;
import com.velrovik.view.AccountPinyinComparator;
import com.velrovik.view.CharacterParser;
import com.velrovik.view.SideBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 待录入账户：尚未录入账户信息的客户（AC0002），按拼音排序，可搜索、按字母定位，每次显示时重新获取
 */
public class UngentUserAccountFragment extends BaseFragment {
	private ListView sortListView;
	private AccountAdapter adapter;
	private CharacterParser characterParser = CharacterParser.getInstance();
	private AccountPinyinComparator pinyinComparator = new AccountPinyinComparator();
	/**
	 * Raw parsed response in server order; confirmUser scans it to count customers with the same
	 * pinyin.
	 */
	private List<AccountVO> list;
	/**
	 * Sorted copy of list that every search starts from; it stays empty until a load returns at
	 * least one customer.
	 */
	private List<AccountVO> SourceDateList = new ArrayList<AccountVO>();
	private View account_fl;
	private TextView none_data;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mActivity, R.layout.fragment_user_account, null);
		none_data = (TextView) view.findViewById(R.id.none_data);
		account_fl = view.findViewById(R.id.account_fl);
		SideBar sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) view.findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means the adapter reports no row for that letter, so the list is left where
				// it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id reported by the adapter is used as the index into the adapter's
				// current items.
				confirmUser((AccountVO) adapter.getItem((int) id));
			}
		});
		((EditText) view.findViewById(R.id.center_ed)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Searching only runs after a non-empty load, which is also when adapter is set,
				// so filterData never sees a null adapter here.
				if (SourceDateList != null && SourceDateList.size() > 0) {
					filterData(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/**
	 * 确认所选客户（有拼音相同的客户时高亮提醒），再进入账户录入
	 */
	private void confirmUser(final AccountVO user) {
		// The chosen customer is itself in list and counts once, so same > 1 means at least one
		// other customer has the same pinyin.
		int same = 0;
		String pinyin = characterParser.getSelling(user.getNickname());
		// 查找拼音相同的客户
		for (AccountVO u : list) {
			// Null, empty and "null" nicknames are skipped so they never count as matches.
			if (u.getNickname() != null && !"".equals(u.getNickname()) && !"null".equals(u.getNickname())
					&& characterParser.getSelling(u.getNickname()).equals(pinyin)) {
				same++;
			}
		}
		String message = "客户姓名：" + user.getNickname() + "\n" + "客户手机号：" + user.getMobilenum();
		View v = LayoutInflater.from(mActivity).inflate(R.layout.center_user_isok, null);
		TextView center_user_message = (TextView) v.findViewById(R.id.center_user_message);
		if (same > 1) {
			SpannableStringBuilder ss = new SpannableStringBuilder("有与该客户姓名相似的客户，请仔细核对客户手机号！" + "\n" + message);
			// 高亮提示语
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa510")), 0, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			center_user_message.setText(ss);
		} else {
			center_user_message.setText(message);
		}
		new Customdialog(mActivity).new Builder(mActivity)
				.setTitle("选择用户确认").setContentView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mActivity, UserAccountEntry.class);
						intent.putExtra("user", user);
						intent.putExtra("flag", "01");
						mActivity.startActivity(intent);
					}
				}, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// An empty search reuses SourceDateList itself, which restores the full list.
		List<AccountVO> filterDateList = SourceDateList;
		if (!TextUtils.isEmpty(filterStr)) {
			filterDateList = new ArrayList<AccountVO>();
			for (AccountVO sortModel : SourceDateList) {
				String name = sortModel.getNickname();
				String phones = sortModel.getMobilenum();
				// A customer matches when the text is inside the nickname, starts its pinyin, or
				// is inside the phone number; for example "zh" matches 张三 through "zhangsan".
				// Pinyin is lowercase, so uppercase input only matches names or phones directly.
				if ((name != null && (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)))
						|| (phones != null && phones.indexOf(filterStr) != -1)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter swaps in the new list; SourceDateList keeps every customer for the next
		// search.
		adapter.updateListView(filterDateList);
	}

	/**
	 * 获取待录入账户的客户
	 */
	private void getDate() {
		try {
			PacHttpClient.invokeRequest(mActivity, new URL("http://www.recycle-center.example/userservice/service/AC0002"), JsonObjectService.getStorageVehicle(), new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					// Replaces the previous result on every resume.
					list = JsonArrayService.getAwaitAccount(result);
					if (list.size() > 0) {
						// 按拼音首字母分组
						for (AccountVO sortModel : list) {
							String sortString = "";
							if (sortModel.getNickname() != null && !"".equals(sortModel.getNickname()) && !"null".equals(sortModel.getNickname())) {
								// First pinyin letter in upper case; for example 张三 gives
								// "zhangsan" and then "Z".
								sortString = characterParser.getSelling(sortModel.getNickname()).substring(0, 1).toUpperCase();
							}
							// Anything that is not A–Z, such as "1" from a name starting with a
							// digit or "" from an empty nickname, is grouped under "#".
							sortModel.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
						}
						// Sorting a copy keeps list in server order for confirmUser while the
						// adapter shows the sorted one.
						SourceDateList = new ArrayList<AccountVO>(list);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new AccountAdapter(mActivity, SourceDateList);
						sortListView.setAdapter(adapter);
						// The list and the "no data" text are shown alternately.
						account_fl.setVisibility(View.VISIBLE);
						none_data.setVisibility(View.GONE);
					} else {
						none_data.setVisibility(View.VISIBLE);
						account_fl.setVisibility(View.GONE);
					}
					// The dialog is closed only after the views have been updated.
					closeDialog();
				}

				@Override
				public void onFail(String errorcode, String reason) {
					closeDialog();
					// Toasts only when checkResult returns a non-empty message for this error.
					String errormsg = Util.checkResult(errorcode, reason);
					if (!"".equals(errormsg)) {
						Util.MyToast(mActivity, errormsg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the dialog before the request starts, so each return to this screen reloads the
		// customers.
		showDialog();
		getDate();
	}
}
