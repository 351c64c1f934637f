/*
 * Reassigns an incomplete order to a customer: it reads login values from the "user_info"
 * preferences and the order passed in the intent, then fetches the customer's plate numbers. The
 * operator fills in name, plate, gross weight and goods name. A confirm dialog follows; confirming
 * posts a new order, and only when that succeeds posts the check-paper request. The confirm
 * handler copies the form into shared fields that acceptDialog, addLBOrder and setCheckPager read
 * later. The confirm button stays disabled from confirmation until a request fails or the dialog
 * is cancelled. The weight can be typed or filled in by a broadcast with action "gw".
 */
package com.velrovik.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.Incomplete;
import com.velrovik.entity.RecycleCenterUserInfo;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * initViews reads flag and incomplete, so it depends on initVarianles having run before it.
 */
public class SendOrderActivity extends BaseActivity implements View.OnClickListener{

	private Button pager_rb_no;
	private TextView content_title;
	private Button pager_rb_ok;
	private EditText check_pager_uname;
	private EditText check_pager_license;
	private Button check_pager_ok;
	private Context context;
	private Button tools_rb_no;
	private String uname;
	private String license;
	private String oid;
	/**
	 * Order passed under the "Incomplete" extra; it supplies oid, uid, the customer names and the
	 * mobile number.
	 */
	private Incomplete incomplete;
	private EditText check_pager_gw;
	private Button tools_rb_ok;
	/**
	 * Either "Y" or "N", set by the paper radio buttons; it picks the confirm dialog's wording and
	 * is sent to the check-paper request.
	 */
	private String page;
	private String gw;
	/**
	 * Plate entries from the user-info request; null until that response arrives, which the
	 * tools_rb_ok case checks for.
	 */
	private ArrayList<RecycleCenterUserInfo> list;
	private Button selet_lecense;
	/**
	 * Plate strings for the picker; built only when more than one entry comes back, which is also
	 * the only time the picker button is shown.
	 */
	private String[] arr;
	private String uid;
	private AlertDialog dialog;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private String recyclecenter;
	private String username;
	private String rid;
	/**
	 * "01" fills the name field from the nickname, "02" from uname; initViews calls equals on it,
	 * so the intent must carry it.
	 */
	private String flag;
	private String accessTicket;
	private LinearLayout goods_name;
	/**
	 * Defaults to carton; cleared when page becomes "N" until the operator picks a goods type, and
	 * confirm rejects it while empty.
	 */
	private String goodsname;
	private TextView check_pager_goodsname;
	@Override
	protected void initVarianles() {
		// Pans the window so the focused field stays visible above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		context = this;
		// Any missing key reads as "", which is then sent as is in the requests.
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		recyclecenter = sp.getString("recyclecenter", "");
		accessTicket = sp.getString("accessTicket", "");
		username = sp.getString("name", "");
		rid = sp.getString("userid", "");
		Intent intent = getIntent();
		// The intent must carry this extra, otherwise incomplete is null and the next line throws.
		incomplete = (Incomplete) intent.getSerializableExtra("Incomplete");
		oid = incomplete.getOid();
		uid = incomplete.getUid();
		flag = intent.getStringExtra("flag");
		filter=new IntentFilter("gw");
		// Registered here and unregistered in onDestroy; its onReceive writes the "gw" extra into
		// the weight field.
		receiver = new BroadcastReceiver();
		//注册广播
		context.registerReceiver(receiver, filter);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_page);
		content_title = (TextView) findViewById(R.id.content_title);
		content_title.setText("转派订单");
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		check_pager_uname = (EditText) findViewById(R.id.check_pager_uname);
		check_pager_license = (EditText) findViewById(R.id.check_pager_license);
		check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);
		check_pager_ok = (Button) findViewById(R.id.check_pager_ok);
		selet_lecense = (Button) findViewById(R.id.selet_lecense);
		pager_rb_ok = (Button) findViewById(R.id.pager_rb_ok);
		pager_rb_no = (Button) findViewById(R.id.pager_rb_no);
		tools_rb_ok = (Button) findViewById(R.id.tools_rb_ok);
		tools_rb_no = (Button) findViewById(R.id.tools_rb_no);
		// Kept hidden until loadData finds more than one plate for the customer.
		selet_lecense.setVisibility(View.GONE);
		check_pager_ok.setOnClickListener(this);
		selet_lecense.setOnClickListener(this);
		pager_rb_ok.setOnClickListener(this);
		pager_rb_no.setOnClickListener(this);
		tools_rb_ok.setOnClickListener(this);
		tools_rb_no.setOnClickListener(this);
		Button get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
		get_pape_gw.setOnClickListener(this);
		//更换下单的商品名称
		goods_name = (LinearLayout) findViewById(R.id.goods_name);
		// Hidden while page is "Y" because the goods name is then fixed to carton; the pager_rb_no
		// case shows it.
		goods_name.setVisibility(View.GONE);
		goods_name.setOnClickListener(this);
		check_pager_goodsname = (TextView) findViewById(R.id.check_pager_goodsname);
		goodsname = "纸箱";
		check_pager_goodsname.setText(goodsname);
		// Checks both "yes" buttons and sets page to "Y", so the form starts as paper yes, own
		// vehicle.
		setDefaultFragment();
		// A name is copied only when it is non-null, non-empty and not the literal text "null";
		// TYPE_NULL then keeps the soft keyboard from editing it.
		if (flag.equals("01")) {
			if (incomplete.getNickname() != null && !"".equals(incomplete.getNickname()) && !"null".equals(incomplete.getNickname())) {
				check_pager_uname.setText(incomplete.getNickname());
				check_pager_uname.setInputType(InputType.TYPE_NULL);
			}
		} else if (flag.equals("02")) {
			if (incomplete.getUname() != null && !"".equals(incomplete.getUname()) && !"null".equals(incomplete.getUname())) {
				check_pager_uname.setText(incomplete.getUname());
				check_pager_uname.setInputType(InputType.TYPE_NULL);
			}
		}
		/*
		 * 屏幕旋转后数据的恢复
		 */
		if (savedInstanceState != null) {
			check_pager_uname.setText(savedInstanceState.getString("uname"));
			check_pager_license.setText(savedInstanceState.getString("license"));
			check_pager_gw.setText(savedInstanceState.getString("gw"));
		}
	}

	@Override
	protected void loadData() {
		// The HTTP client is configured here, before any request this screen makes.
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
		// The progress dialog is closed in both callbacks below.
		showDialog();
		JSONObject jsonObjectGetUserInfo = JsonObjectService.getRecycleCenterUserInfo(uid);
		URL url;
		try {
			url = new URL("http://www.recycler.example/userservice/service/USER0013");
			PacHttpClient.invokeRequest(this, url, jsonObjectGetUserInfo, new RequestCallback(){
				@Override
				public void onSuccess(String result) {
					closeDialog();
					list = JsonArrayService.getRecyclerCenterUserInfo(result);
					// Example: three entries show the first plate and build a three-item arr with
					// the picker visible; one entry shows that plate with the picker hidden; none
					// shows a toast.
					if (list.size() > 0) {
						check_pager_license.setText(list.get(0).getLicenseno());
						if (list.size() > 1) {
							arr = new String[list.size()];
							for (int i = 0; i < list.size(); i++) {
								arr[i] = list.get(i).getLicenseno();
							}
							selet_lecense.setVisibility(View.VISIBLE);
						}
					} else {
						Util.MyToast(context, "暂无数据");
					}
				}
				@Override
				public void onFail(String ErroCode, String Message) {
					closeDialog();
					// An empty string from checkResult means no toast is shown.
					String parserequest = Util.checkResult(ErroCode,Message);
					if (!"".equals(parserequest)) {
						Util.MyToast(context, parserequest);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 重写这个方法以此来保存未被创建前的界面的某些数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These are the fields captured by the confirm handler, not the live text of the inputs.
		outState.putString("uname", uname);
		outState.putString("license", license);
		outState.putString("gw", gw);
		
	}
	
	private void setDefaultFragment(){
		RadioButton pager_rb_ok = (RadioButton) findViewById(R.id.pager_rb_ok);
		pager_rb_ok.setChecked(true);
		RadioButton tools_rb_ok = (RadioButton) findViewById(R.id.tools_rb_ok);
		tools_rb_ok.setChecked(true);
		// Matches the checked "yes" button so page and the radio state agree from the start.
		page = "Y";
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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the Bluetooth screen with flag "01"; the weight field can later be filled by the
		// "gw" broadcast.
		case R.id.get_pape_gw:
			intent = new Intent();
			intent.putExtra("flag", "01");
			intent.setClass(context, BlueToothActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_name:
			getGoodsType();
			break;
		// Paper "yes" fixes the goods to carton and hides the goods picker row.
		case R.id.pager_rb_ok:
			page = "Y";
			goods_name.setVisibility(View.GONE);
			goodsname = "纸箱";
			check_pager_goodsname.setText(goodsname);
			break;
		// Paper "no" clears the goods name, so confirm is blocked until a type is chosen from the
		// picker.
		case R.id.pager_rb_no:
			page = "N";
			goods_name.setVisibility(View.VISIBLE);
			goodsname = "";
			check_pager_goodsname.setText(goodsname);
			break;
		// Re-enables the plate field and restores the first fetched plate; with no fetched list
		// the field is cleared.
		case R.id.tools_rb_ok:
			check_pager_license.setEnabled(true);
			if (list != null && list.size() > 0) {
				check_pager_license.setText(list.get(0).getLicenseno());
				if (list.size() > 1) {
					selet_lecense.setVisibility(View.VISIBLE);
				}
			} else {
				check_pager_license.setText("");
			}
			break;
		// Replaces the plate with the fixed tricycle text and locks the field; the picker is
		// hidden so the text cannot be swapped.
		case R.id.tools_rb_no:
			check_pager_license.setText("三轮车");
			check_pager_license.setEnabled(false);
			check_pager_license.setTextColor(Color.BLACK);
			selet_lecense.setVisibility(View.GONE);
			break;
		case R.id.selet_lecense:
			// arr is only built in loadData, and this button is only visible after it was built.
			new AlertDialog.Builder(context).setItems(arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					check_pager_license.setText(arr[which]);
				}
			}).show();
			break;
		case R.id.check_pager_ok:
			// Checks run in order and the first failure shows its toast. Only the weight is
			// trimmed; it must not be empty or exactly "0", so "0" is rejected while "0.0" passes.
			uname = check_pager_uname.getText().toString();
			license = check_pager_license.getText().toString();
			gw = check_pager_gw.getText().toString().trim();
			String pager = "";
			String titlestr = "";
			if (uname == null || "".equals(uname)) {
				Util.MyToast(context, "请输入客户姓名");
			} else if (license == null || "".equals(license)) {
				Util.MyToast(context, "请输入客户车牌号");
			} else if (gw == null || "".equals(gw) || "0".equals(gw)) {
				Util.MyToast(context, "请输入毛重");
			}else if (goodsname == null || "".equals(goodsname) || "null".equals(goodsname)) {
				Util.MyToast(context, "请选择货物名称");
			}  else {
				// page only ever holds "Y" or "N", so one of these branches always sets the texts.
				if (page.equals("Y")) {
					titlestr = "生成验纸单信息确认";
					pager = "生成验纸单：是";
				} else if (page.equals("N")) {
					titlestr = "不生成验纸单信息确认";
					pager = "生成验纸单：否";
				}
				acceptDialog(pager,titlestr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the captured values for a last check; only the positive button starts the network
	 * requests.
	 */
	private void acceptDialog(String pager,String titlestr) {
		
		Customdialog customdialog = new Customdialog(context);
		customdialog.new Builder(context)
		.setTitle(titlestr)
		.setMessage("客户姓名："+uname+"\n客户车牌："+license+"\n毛        重："+gw+"公斤\n"+pager)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Disabled before the request so a second tap cannot post the order twice; cancel
				// or a failed request re-enables it.
				check_pager_ok.setEnabled(false);// 防止重复点击
				showDialog();
				addLBOrder();
			}
		}, false)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				check_pager_ok.setEnabled(true);
			}
		}).create()
		.show();
	}

	/**
	 * Second step, called only from addLBOrder's success. On success it closes the progress
	 * dialog, registers this activity with MyActivityManage, and opens DialogFinishActivity with
	 * the page value.
	 */
	private void setCheckPager() {
		JSONObject jsonObjectSetCheckPager = JsonObjectService.checkPager(oid, uname, license, uid, page, gw,recyclecenter);
		URL url;
		try {
			url = new URL("http://www.recycler.example/userservice/service/OD0028");

			PacHttpClient.invokeRequest(this, url, jsonObjectSetCheckPager, new RequestCallback(){
				@Override
				public void onSuccess(String result) {
					closeDialog();
					MyActivityManage mam = MyActivityManage.getInstance();
					mam.pushOneActivity(SendOrderActivity.this);
					Intent intents = new Intent(context, DialogFinishActivity.class);
					intents.putExtra("SendOrderActivity", "SendOrderActivity");
					intents.putExtra("page", page);
					startActivity(intents);
				}
				@Override
				public void onFail(String ErroCode, String Message) {
					closeDialog();
					check_pager_ok.setEnabled(true);
					String parserequest = Util.checkResult(ErroCode,Message);
					if (!"".equals(parserequest)) {
						Util.MyToast(context, parserequest);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	* 加盟商转派订单增加订单接口
	 */
	private void addLBOrder(){
		// uname fills two slots, the unit is fixed to kilograms and the type code is "02"; the
		// other order fields are sent as null.
		JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, oid, null, null, null,
				license, incomplete.getMobilenum(), goodsname, uname,uname, "示例公司", gw, null, "公斤", null, null, username,
				rid, null, null, null, null, null, null, "02",null, null, null, null, null, null, null);
		URL url;
		try {
			url = new URL("http://www.recycler.example/userservice/service/POD0001");
			PacHttpClient.invokeRequest(this, url, jsonObjectSetCheckPager, new RequestCallback(){
				@Override
				public void onSuccess(String result) {
					// The progress dialog stays open here; setCheckPager's callbacks close it.
					setCheckPager();
				}
				@Override
				public void onFail(String ErroCode, String Message) {
					closeDialog();
					check_pager_ok.setEnabled(true);
					String parserequest = Util.checkResult(ErroCode,Message);
					if (!"".equals(parserequest)) {
						Util.MyToast(context, parserequest);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Carton items taken from goods responses; kept across calls and only appended to.
	 */
	private List<GoodsType> GoodsTypeListTemp2 = new ArrayList<>();
	/**
	 * Backing list for the goods adapter; refilled in place on each successful fetch.
	 */
	private List<GoodsType> goodsTypeList = new ArrayList<>();
	private ListView pop_recycler_lv;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initVarianles.
		unregisterReceiver(receiver);
	}
	/**
	 * 选择下单时候的物品类别
	 */
	public void getGoodsType(){
		JSONObject jsonObjectGetGoodsType = JsonObjectService.getLiveGoodsList(accessTicket, uid);
		URL url;
		try {
			url = new URL("https://www.recycler.example/userservice/service/GOODS0013");
			PacHttpClient.invokeRequest(this, url, jsonObjectGetGoodsType, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					closeDialog();
					List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(result);
					if (GoodsTypeListTemp != null) {
						//删除限制物品
						Log.e("Tag", "物品：" + result);
						// Collects every item whose name contains carton into GoodsTypeListTemp2.
						for (int i = 0; i < GoodsTypeListTemp.size(); i++) {
							if (GoodsTypeListTemp.get(i).getGoodsname().contains("纸箱")) {
								Log.e("Tag", "删除单价：" + i + "++++" + GoodsTypeListTemp.get(i).getNowprice());
								GoodsTypeListTemp2.add(GoodsTypeListTemp.get(i));
							}
						}
						//从列表中移除已收集的纸箱类物品
						for (int m = 0; m < GoodsTypeListTemp.size(); m++) {
							for (int n = 0; n < GoodsTypeListTemp2.size(); n++) {
								if (GoodsTypeListTemp.get(m).equals(GoodsTypeListTemp2.get(n))) {
									GoodsTypeListTemp.remove(m);
									m = m - 1;//循环加1，remove减1，保证所有的数据都能遍历
									break;
								}
							}
						}

						// Removing the list from itself empties it before the new items are added.
						goodsTypeList.removeAll(goodsTypeList);
						goodsTypeList.addAll(GoodsTypeListTemp);

						// Must run before setAdapter because it creates pop_recycler_lv.
						acceptDialogs();
						StateAdapter adapter = new StateAdapter((ArrayList<GoodsType>)goodsTypeList);
						pop_recycler_lv.setAdapter(adapter);
					} else {
						Util.MyToast(context, "解析数据失败");
					}
					
				}

				@Override
				public void onFail(String ErroCode, String Message) {
					closeDialog();
					String parserequest = Util.checkResult(ErroCode,Message);
					if(!"".equals(parserequest)){
						Util.MyToast(context, parserequest);
					}				
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new dialog on each fetch and keeps it in the dialog field, so item clicks dismiss
	 * the latest one.
	 */
	private void acceptDialogs() {
		View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
		pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
		dialog = new AlertDialog.Builder(context).setView(v)
				.show();

	}
	/**
	 * The observer methods do nothing, so later list changes reach the screen only through a new
	 * adapter, as getGoodsType creates each time. isEnabled returning false makes rows inert as
	 * list items; clicks go through each row's layout listener instead.
	 */
	private class StateAdapter implements ListAdapter {
		public void registerDataSetObserver(DataSetObserver observer) {}
		public void unregisterDataSetObserver(DataSetObserver observer) {}
		public int getCount() {return stateList.size();}
		public Object getItem(int position) {return stateList.get(position);}
		/**
		 * Ids come from hashCode and hasStableIds is false, so the list does not rely on them.
		 */
		public long getItemId(int position) {return stateList.get(position).hashCode();};
		public boolean hasStableIds() {return false;}

		private ArrayList<GoodsType> stateList;
		StateAdapter(ArrayList<GoodsType> stateList) {
			this.stateList = stateList;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolders;
			// 重复利用convertView对象
			if(convertView == null){
				viewHolders = new ViewHolder();
				// 获取子条目对象视图
				convertView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
				viewHolders.item_pop_show = (TextView) convertView.findViewById(R.id.item_pop_show);
				viewHolders.item_pop_ll = (LinearLayout) convertView.findViewById(R.id.item_pop_ll);
				convertView.setTag(viewHolders);
			}else{
				viewHolders = (ViewHolder) convertView.getTag();
			}
			viewHolders.item_pop_show.setText(stateList.get(position).getGoodsname());
			
			// A new listener is attached on every bind so a recycled row always reports its
			// current position.
			viewHolders.item_pop_ll.setOnClickListener(new StateOnItemClickListeners(stateList,position));
			return convertView;
		}

		public int getItemViewType(int position) {return 0;}

		public int getViewTypeCount() {return 1;}

		public boolean isEmpty() {return false;}

		public boolean areAllItemsEnabled() {return false;}

		public boolean isEnabled(int position) {return false;}
	}
	class ViewHolder {
		TextView item_pop_show;
		LinearLayout item_pop_ll;
	}
	/**
	 * Applies the chosen goods type to the form and closes the picker dialog.
	 */
	class StateOnItemClickListeners implements View.OnClickListener {
		int position;
		ArrayList<GoodsType> stateList;
		StateOnItemClickListeners(ArrayList<GoodsType> stateList,int p) {
			position = p;
			this.stateList = stateList;
		}

		@Override
		public void onClick(View v) {
			goodsname = stateList.get(position).getGoodsname();
			check_pager_goodsname.setText(goodsname);
			// dialog is the one created by the latest acceptDialogs call.
			dialog.dismiss();
		}
	}

	/**
	 * 通过广播获取毛重
	 */
	class BroadcastReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Whatever string the sender put under "gw" replaces the weight field's text.
			String msg = intent.getStringExtra("gw");
			check_pager_gw.setText(msg);
			
		}
	}
}
