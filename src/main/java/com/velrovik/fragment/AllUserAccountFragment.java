/*
 * Shows a searchable, letter-indexed list of user accounts and asks for confirmation before
 * opening the chosen account in UserAccountEntry. Each onResume shows the loading dialog and
 * fetches the list again. A non-empty response is tagged with pinyin initials, sorted and bound to
 * a new AccountAdapter. Until the first non-empty load, adapter is null and SourceDateList is
 * empty, so the side bar and the search box both do nothing. The search box filters SourceDateList
 * and pushes the result into the adapter. A tap compares the tapped name's pinyin with every
 * loaded name and warns when another account shares it.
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
import android.util.Log;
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

import org.json.JSONObject;

public class AllUserAccountFragment extends BaseFragment {
	private View view;
	private JSONObject jsonObject;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private AccountAdapter adapter;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The raw list from the last successful response. filledData adds these same AccountVO objects
	 * to SourceDateList, so both lists share instances and their sort letters.
	 */
	private List<AccountVO> list;
	/**
	 * Starts empty so that typing before the first load is ignored; each non-empty load replaces
	 * it with the sorted, tagged list.
	 */
	private List<AccountVO> SourceDateList = new  ArrayList<AccountVO>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private AccountPinyinComparator pinyinComparator;
	private AccountVO user;
	private EditText center_ed;
	private View account_fl;
	private TextView none_data;
	private TextView center_user_message;
	/**
	 * One span instance, created once in initView and reused for every confirmation dialog.
	 */
	private ForegroundColorSpan span;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(mActivity, R.layout.fragment_user_account, null);
		this.characterParser = CharacterParser.getInstance();
		this.pinyinComparator = new AccountPinyinComparator();
		span =new ForegroundColorSpan(Color.parseColor("#ffa510"));
		none_data = (TextView) view.findViewById(R.id.none_data);
		center_ed = (EditText) view.findViewById(R.id.center_ed);
		account_fl = view.findViewById(R.id.account_fl);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// Asks the adapter for the first row of the touched letter's section; a result of
				// -1 leaves the list where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("Tag","position："+position+"++++id："+id);
				// Stored in a field because the positive button reads user later, when it is
				// pressed.
				user = (AccountVO) adapter.getItem((int) id);
				List<AccountVO> ulist = new ArrayList<AccountVO>();
				// Collects every account in the raw list whose full pinyin equals the tapped
				// name's pinyin. The tapped account matches itself when its name is set, so a size
				// above one means another account shares the name. For example, two different
				// names that both read zhangsan give a size of 2 and the warning text.
				String pinyin = characterParser.getSelling(user.getNickname());
				// 查找拼音相同的客户
				for (int i = 0;i<list.size();i++){
					// Skips null, empty and literal "null" nicknames, so these never count as
					// look-alikes.
					if(list.get(i).getNickname()!=null&&!"".equals(list.get(i).getNickname())&&!"null".equals(list.get(i).getNickname())) {
						String strpy = characterParser.getSelling(list.get(i).getNickname());
						if (strpy.equals(pinyin)) {
							ulist.add(list.get(i));
						}
					}
				}

				String message;
				if (ulist.size() > 1) {
					message = "有与该客户姓名相似的客户，请仔细核对客户手机号！" + "\n" + "客户姓名：" + user.getNickname() + "\n" + "客户手机号：" + user.getMobilenum();
				} else {
					message = "客户姓名：" + user.getNickname() + "\n" + "客户手机号：" + user.getMobilenum();
				}
				View v = LayoutInflater.from(mActivity).inflate(R.layout.center_user_isok,null);
				center_user_message = (TextView) v.findViewById(R.id.center_user_message);
				SpannableStringBuilder ss = new SpannableStringBuilder(message);
				if (ulist.size() > 1) {
					// 高亮提示语
					ss.setSpan(span, 0, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					center_user_message.setText(ss.append(""));
				}else {
					center_user_message.setText(message);
				}
				// The positive button passes the selected account as the "user" extra along with
				// the "02" flag; the negative button only closes the dialog.
				new Customdialog(mActivity).new Builder(mActivity)
						.setTitle("选择用户确认").setContentView(v)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
                                    Intent intent = new Intent(mActivity,UserAccountEntry.class);
									intent.putExtra("user",user);
									intent.putExtra("flag","02");
									mActivity.startActivity(intent);
							}
						},true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		});
		center_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当edittext字字符变化时，为listview填充数据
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
	 * 为ListView填充数据
	 * @param list
	 * @return
	 */
	private List<AccountVO> filledData(List<AccountVO> list){
		// Changes each account in place and returns a new list of the same objects. The sort
		// letter is the upper-cased first pinyin letter when it is A to Z, and otherwise #. For
		// example, a name whose pinyin starts with l gets L, while a blank, null or "null" name
		// gets # because sortString stays empty.
		List<AccountVO> mSortList = new ArrayList<AccountVO>();
		for(int i=0; i<list.size(); i++){
			AccountVO sortModel = list.get(i);

			String sortString = "";
			if (sortModel.getNickname() != null && !"".equals(sortModel.getNickname()) && !"null".equals(sortModel.getNickname())) {
				String pinyin = characterParser.getSelling(sortModel.getNickname());
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// An empty filter reuses SourceDateList itself, so the sort below reorders the source in
		// place. Otherwise an account is kept when its nickname contains the text, its nickname's
		// pinyin starts with it, or its phone number contains it. For example, 138 keeps every
		// account whose number holds 138. The matching is case-sensitive.
		List<AccountVO> filterDateList = new ArrayList<AccountVO>();
		
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(AccountVO sortModel : SourceDateList){
				String name = sortModel.getNickname();
				String phones = sortModel.getMobilenum();
				if((name != null && (name.indexOf(filterStr.toString()) != -1 ||
						characterParser.getSelling(name).startsWith(filterStr.toString())))||(phones != null && phones.indexOf(filterStr.toString()) != -1)){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Only the adapter's rows change; SourceDateList keeps every account for the next filter.
		adapter.updateListView(filterDateList);
	}
	
	/**
	 * 获取数据
	 */
	private void getDate(){
		new JsonObjectService();
		jsonObject = JsonObjectService.getStorageVehicle();
		try {
			PacHttpClient.invokeRequest(mActivity, new URL("http://recycle.example/userservice/service/AC0001"), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					list = JsonArrayService.getAwaitAccount(result);
					Log.e("Tag","用户账户列表：" + result);
					// An empty result shows the no-data text and hides the list area; a non-empty
					// one does the reverse.
					if (list.size() > 0) {
						SourceDateList = filledData(list);
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						// Each load builds a new adapter over the full sorted list, so text
						// already in the search box does not filter the reloaded rows until it
						// changes.
						adapter = new AccountAdapter(mActivity,SourceDateList);
						sortListView.setAdapter(adapter);
						account_fl.setVisibility(View.VISIBLE);
						none_data.setVisibility(View.GONE);
					}else {
						none_data.setVisibility(View.VISIBLE);
						account_fl.setVisibility(View.GONE);
					}
					closeDialog();
				}
				
				@Override
				public void onFail(String errorcode, String reason) {
					closeDialog();
					String errormsg = Util.checkResult(errorcode, reason);
					// Shows a toast only when Util.checkResult returns a non-empty message.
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
		// Reloads on every resume, so the list is fresh after returning from UserAccountEntry.
		super.onResume();
		showDialog();
		getDate();
	}
}
