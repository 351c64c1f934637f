/*
 * Shows the goods list for one order, lets the operator set a count for each goods type, and
 * passes the items with a non-zero count to ANewLivesFinalSettlementActivity. initVarianles reads
 * the order ids and access ticket from the intent and registers a receiver, and it must run before
 * initViews, which reads the intent field. loadData fetches the goods list with PacHttpClient and
 * splits it into rows shown at once (isdefault "1") and a pool of types that can still be added.
 * The adapter rows, the text watcher and the plus/minus listener all change the same GoodsType
 * objects in GoodsTypeList and then refresh through goodsListAdapter. Count, price and amount
 * therefore live in the model, not in the views.
 */
package com.velrovik.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.Order;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ANewLivesSettlementActivity extends BaseActivity {

	private ListView goods_list;
	private TextView client_address,client_mobilenum;
	/**
	 * Shared upper bound for a count. Each handler resets it to 999 and then replaces it with the
	 * goods type's threshold, so the value only holds for the handler that set it last.
	 */
	private int countLimit = 999;//默认上限
	private String oid,uid,ocode;
	private String accessTicket;
	/**
	 * Rows shown and edited. It stays null until the goods request succeeds, which is why the
	 * confirm handler treats null as an empty list.
	 */
	List<GoodsType> GoodsTypeList ;
	/**
	 * Types whose isdefault is not "1", offered on the add-others page. The pool shrinks as the
	 * receiver adds types to the list.
	 */
	ArrayList<GoodsType> willAddGoodsTypeList;
	GoodsListAdapter goodsListAdapter;
	private Context context;
	private Intent intent;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	private String settlement_type;
	@Override
	protected void initVarianles() {
		context = this;
		intent = getIntent();
		oid = intent.getStringExtra("oid");
		uid = intent.getStringExtra("uid");
		ocode = intent.getStringExtra("ocode");
		settlement_type=intent.getStringExtra("settlement_type");
		// An empty ticket is sent when none has been stored.
		accessTicket=getSharedPreferences("user_info", MODE_PRIVATE).getString("accessTicket", "");
		//加入Activity管理
		MyActivityManage mam=MyActivityManage.getInstance();
		mam.pushOneActivity(this);
		//广播，用于接收新添加的回收类型
		filter = new IntentFilter( "add_goodsType" );
		receiver = new BroadcastReceiver( );
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		context.registerReceiver( receiver, filter );
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_life_settlement);
		goods_list = (ListView)findViewById(R.id.goods_list);
		//底部布局
		View foot_view = getLayoutInflater().inflate(R.layout.foot_view, null);
		// The footer is added before loadData sets the adapter, because older ListView versions
		// accept footers only before setAdapter.
		goods_list.addFooterView(foot_view);
		client_address = (TextView)findViewById(R.id.client_address);
		client_mobilenum = (TextView)findViewById(R.id.client_mobilenum);
		client_address.setText("回收类型：再生活");
		client_mobilenum.setText("车  牌  号："+intent.getStringExtra("mobilenum"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only rows with a count above zero are sent. For example, counts 2, 0 and 1.5
				// send two items.
				List<GoodsType> settlementList = GoodsTypeList == null ? new ArrayList<GoodsType>() : FilterZero(GoodsTypeList);
				if(settlementList.size()>0)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The cast holds because FilterZero builds an ArrayList.
					bundle.putSerializable("list",(ArrayList<GoodsType>)settlementList);
					Order order = new Order();
					order.setOcode(ocode);
					order.setOid(oid);
					bundle.putSerializable("Order",order);
					intent.setClass(context, ANewLivesFinalSettlementActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("settlement_type", settlement_type);
					intent.putExtra("mobilenum", getIntent().getStringExtra("mobilenum"));
					intent.putExtra("uid", uid);
					intent.putExtra("oid", oid);
					intent.putExtra("ordertype", getIntent().getStringExtra("ordertype"));
					startActivity(intent);
				}else {
					Util.MyToast(context, "请至少添加一个物品");
				}
			}
		});
		//添加其他类型
		findViewById(R.id.add_others).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is null until the goods request returns, and until then tapping does
				// nothing.
				if(willAddGoodsTypeList!=null){
					if(willAddGoodsTypeList.size()>0)
					{
						Intent intent = new Intent();
		    			Bundle bundle = new Bundle();
		    			//传递未添加物品类型到下一页面
		    			bundle.putSerializable("list",(ArrayList<GoodsType>)willAddGoodsTypeList);
		    			intent.putExtra("list", bundle);
		    			intent.putExtra("flag" , "03");
		    			intent.putExtra("settlement_type", settlement_type);
		    			intent.setClass(context,WillAddGoodsListActivity.class); 
		    			startActivity(intent);
					}else{
						Util.MyToast(context,"已没有未添加物品");
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		//实例化
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());  
		// The client is set up with the application context before invokeRequest uses it.
		PacHttpClient.init(config);
		//加载框
		showDialog();
		//封装参数
		JSONObject mJsonObject_goods  = JsonObjectService.getLiveGoodsList(accessTicket,uid);
		try {
			PacHttpClient.invokeRequest(this, new URL("https://www.recyclecenter.example/userservice/service/GOODS0013"), mJsonObject_goods, new RequestCallback() {
				@Override
				public void onSuccess(String body) {
					closeDialog();
					//解析JsonArray
					List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(body);
					if(GoodsTypeListTemp != null){
						// The same parsed objects go into both lists, split by isdefault, so each
						// type appears in exactly one of them.
						GoodsTypeList = FilterStatus(GoodsTypeListTemp); 
						willAddGoodsTypeList = (ArrayList<GoodsType>) FilterAdded(GoodsTypeListTemp);
						//加载适配器
						goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
						goods_list.setAdapter(goodsListAdapter);
					}else{
						Util.MyToast(context, "解析错误");
					}
				}

				@Override
				public void onFail(String resno, String resmsg) {
					closeDialog();
					// An empty message from checkResult means no toast is shown.
					String msg = Util.checkResult(resno,resmsg);
					if (!"".equals(msg)) {
						Util.MyToast(context, msg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	class GoodsListAdapter extends BaseAdapter {
		List<GoodsType> list;
		GoodsListAdapter(List<GoodsType> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GoodsType getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id comes from the goods object's hashCode.
			return list.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every bind sets listeners again. The old text watcher is removed
			// before setText, otherwise it would write the restored text into the GoodsType of the
			// row's previous item.
			if (convertView==null)
				convertView = getLayoutInflater().inflate(R.layout.item_settlement_live, null);
			final GoodsType goodsType = list.get(position);
			TextView goods_name = (TextView)convertView.findViewById(R.id.goods_name);
			TextView goods_price = (TextView)convertView.findViewById(R.id.goods_price);
			TextView goods_amount = (TextView)convertView.findViewById(R.id.goods_amount);
			TextView unit = (TextView)convertView.findViewById(R.id.unit);
			
			//减和加按钮与EditText
			convertView.findViewById(R.id.minus).setOnClickListener(new MyOnclick(goodsType));
			convertView.findViewById(R.id.plus).setOnClickListener(new MyOnclick(goodsType));
			//单位判断
			String unitStr = goodsType.getUnit();
			//隐藏总金额输入
			convertView.findViewById(R.id.total_layout).setVisibility(View.GONE);
			// A null unit shows "无单位", and the goods name "瓶子" is always shown as "公斤". Those two
			// units show the count with two decimals (3.456 becomes "3.46"); any other unit shows
			// the integer part (3).
			if(unitStr == null)
				unitStr = "无单位";
			else if(goodsType.getGoodsname().equals("瓶子"))
				unitStr = "公斤";
			
			//编辑框部分(EditText)
			MyEditText count = (MyEditText) convertView.findViewById(R.id.count);
			//移除上次监听事件
			count.removeTextChangedListener();
			//将编辑框数值设置为上次的值
			if(goodsType.getGoodsCount()>0){
				if(unitStr.equals("公斤") || unitStr.equals("无单位"))
					count.setText(String.format("%.2f",goodsType.getGoodsCount()));
				else
					count.setText(""+(int)goodsType.getGoodsCount());
			}else{
				// A count of zero or less leaves the field empty so the hint shows.
				count.setText("");
			}
			//隐藏单价
			goods_price.setVisibility(View.GONE);
			//添加EditText监听事件
			count.addTextChangedListener(new MyTextWatcher(goodsType,goods_amount,goods_price));
			
			goods_name.setText(goodsType.getGoodsname());
			goods_price.setText(goodsType.getNowprice());
			goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
			unit.setText(unitStr);
			
			// For "纸箱" with usergroupflag "N", the price is tiered by count: 50 or more gives 0.6,
			// 30 up to below 50 gives 0.5, anything less gives 0.4. For example, a count of 45
			// shows 0.5. This replaces the nowprice text set just above.
			if(goods_name.getText().toString().equals("纸箱")&&goodsType.getUsergroupflag().equals("N")){
				if (goodsType.getGoodsCount() >= 50) {
					goods_price.setText("0.6");
				} else if (goodsType.getGoodsCount() >= 30
						&& goodsType.getGoodsCount() < 50) {
					goods_price.setText("0.5");
				} else {
					goods_price.setText("0.4");
				}
			}else{
				Log.e("Tag", ""+goodsType.getGoodsCount());
			}
			return convertView;
		}
	};
	
	//EditText监听事件
    private class MyTextWatcher implements TextWatcher{
    	GoodsType goodsType;
    	TextView goods_amount,goods_price;
    	public MyTextWatcher(GoodsType goodsType,TextView goods_amount,TextView goods_price) {
    		this.goodsType = goodsType;
    		this.goods_amount = goods_amount;
    		this.goods_price = goods_price;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the field resets count and amount to zero and rebinds the whole list.
			if(s.toString().equals("")){
				goodsType.setGoodsCount(0);
				goodsType.setGoodsAmount(0);
				goodsListAdapter.notifyDataSetChanged();
			}else{
				// A lone "." is skipped so that Double.parseDouble is not called on a decimal
				// still being typed.
				if(s.toString().equals("."))
					return;
				double currentDouble = Double.parseDouble(s.toString());
				String threshold= goodsType.getThreshold();
				countLimit = 999;//默认上限
				// The string "null" is treated like a missing threshold.
				if (threshold != null && !threshold.trim().equals("")&& !threshold.equals("null")) {
					countLimit = Integer. parseInt(threshold);
				}
				goodsType.setGoodsCount(currentDouble);
				double price = 0;
				// The tiered price is also written into nowprice, so the minus and plus buttons
				// and the next bind start from the price for the current tier. For example, typing
				// 30 gives price 0.5 and amount 15.0.
				if(goodsType.getGoodsname().equals("纸箱")&&goodsType.getUsergroupflag().equals("N")){
					if (currentDouble >= 50) {
						goods_price.setText("0.6");
						price = 0.60;
						goodsType.setNowprice(String.valueOf(0.60));
					} else if (currentDouble >= 30
							&& currentDouble < 50) {
						goods_price.setText("0.5");
						price = 0.50;
						goodsType.setNowprice(String.valueOf(0.50));
					} else {
						goods_price.setText("0.4");
						price = 0.40;
						goodsType.setNowprice(String.valueOf(0.40));
					}
				}else{
					goods_price.setText(goodsType.getNowprice());
					price = Double.parseDouble(goodsType.getNowprice());
				}
				
				
				// A count over the limit is clamped, and the amount becomes limit × price. For
				// example, threshold 100, input 120 and price 0.4 give count 100 and amount 40.0.
				// The rebind then rewrites the field with the clamped value.
				if(currentDouble > countLimit){
					Util.MyToast(context, "已达到最大值");
					//数量超过上限时按上限计算
					goodsType.setGoodsCount(countLimit);
					currentDouble = countLimit;
					goodsType.setGoodsAmount(currentDouble * price);
					goodsListAdapter.notifyDataSetChanged();
				}else{
					// Within the limit only the amount view is updated, without rebinding the
					// list, so the text being typed is left alone.
					goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
					goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
        }
	}
	//数量添加、自定义数值添加
	class MyOnclick implements View.OnClickListener{
		private EditText total_price_edit;
		private AlertDialog alertDialog;
		GoodsType goodsType;
		MyOnclick(GoodsType goodsType){
			this.goodsType = goodsType;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//减
			case R.id.minus:
				// A count above 1 drops by one and is priced again, while a count between 0 and 1
				// drops straight to 0. For example, 2.5 becomes 1.5 and 0.5 becomes 0.
				if(goodsType.getGoodsCount() > 0){
					double price = 0;
					try{
						price = Double.parseDouble(goodsType.getNowprice());
					}catch(Exception e){
						e.printStackTrace();
					}
					if(goodsType.getGoodsCount() > 1){
						goodsType.setGoodsCount(goodsType.getGoodsCount() - 1);
						if(goodsType.getGoodsname().equals("纸箱")&&goodsType.getUsergroupflag().equals("N")){
							if (goodsType.getGoodsCount() >= 50) {
								price = 0.60;
								goodsType.setNowprice(String.valueOf(0.60));
							} else if (goodsType.getGoodsCount() >= 30
									&& goodsType.getGoodsCount() < 50) {
								price = 0.50;
								goodsType.setNowprice(String.valueOf(0.50));
							} else {
								price = 0.40;
								goodsType.setNowprice(String.valueOf(0.4));
							}
						}else{
							try{
								price = Double.parseDouble(goodsType.getNowprice());
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						goodsType.setGoodsAmount(goodsType.getGoodsCount()*price);
						goodsListAdapter.notifyDataSetChanged();
					}else{
						goodsType.setGoodsCount(0);
						goodsType.setGoodsAmount(0);
						goodsListAdapter.notifyDataSetChanged();
					}
				}else{
					Util.MyToast(context, "已达到最小值");
				}
				break;
			//加
			case R.id.plus:
				String threshold = goodsType.getThreshold();
				countLimit = 999;//默认上限
				Log.e("Tag", "" + threshold);
				if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
					countLimit = Integer.parseInt(threshold);
				}
				// The count rises by one only while it is below the limit. For example, a "纸箱"
				// count of 29 becomes 30, which moves it into the 0.5 tier and gives amount 15.0.
				if(goodsType.getGoodsCount() < countLimit){
					goodsType.setGoodsCount(goodsType.getGoodsCount() + 1);
					double price = 0;
					if(goodsType.getGoodsname().equals("纸箱")&&goodsType.getUsergroupflag().equals("N")){
						if (goodsType.getGoodsCount() >= 50) {
							price = 0.60;
							goodsType.setNowprice(String.valueOf(0.60));
						} else if (goodsType.getGoodsCount() >= 30
								&& goodsType.getGoodsCount() < 50) {
							price = 0.50;
							goodsType.setNowprice(String.valueOf(0.50));
						} else {
							price = 0.40;
							goodsType.setNowprice(String.valueOf(0.40));
						}
					}else{
						try{
							price = Double.parseDouble(goodsType.getNowprice());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					goodsType.setGoodsAmount(goodsType.getGoodsCount()*price);
					goodsListAdapter.notifyDataSetChanged();
				}else{
					Util.MyToast(context, "已达到最大值");
				}
				break;
			//自定义数值
			case R.id.total_layout:
			// A dialog asks for a total amount and derives the count as total ÷ nowprice. For
			// example, 12 at price 0.4 gives count 30. If that count is over the limit, a toast is
			// shown and the dialog stays open.
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_price_edit, null);
			total_price_edit = (EditText) view.findViewById(R.id.total_price_edit);
			alertDialog = new AlertDialog.Builder(context)
					.setView(view)
					.setTitle("请输入总金额")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String total_priceStr = total_price_edit.getText().toString().trim();
							if(!total_priceStr.equals("")){
								if(!total_priceStr.equals(".")){
									// Empty input and a lone "." are rejected above, so parsing
									// happens only here.
									double total_priced = Double.parseDouble(total_priceStr);
									double price = 0;
									try{
										price = Double.parseDouble(goodsType.getNowprice());
									}catch(Exception e){
										e.printStackTrace();
									}
									double goodsCount = total_priced / price;
									String threshold = goodsType.getThreshold();
									countLimit = 999;//默认上限
									if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
										countLimit = Integer.parseInt(threshold);
									}
									if(goodsCount > countLimit){
										Util.MyToast(context,"已达到最大值");
									}
									else{
										goodsType.setGoodsCount(goodsCount);
										goodsType.setGoodsAmount(total_priced);
										goodsListAdapter.notifyDataSetChanged();
										alertDialog.cancel();
									}
								}else{
									Util.MyToast(context, "输入的格式有误");
								}
							}else{
								Util.MyToast(context, "请输入金额");
							}
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					}).show();
				break;
			default:
				break;
			}
		}
	};
	//删除数量为0的回收类型
	List<GoodsType> FilterZero( List<GoodsType> goodsTypes){
		List<GoodsType> gList = new ArrayList<>();
		for(GoodsType g:goodsTypes){
			if(g.getGoodsCount()>0)
				gList.add(g);
		}
		return gList;
	}//保留默认回收类型(isdefault为1)
	/**
	 * FilterStatus and FilterAdded use opposite tests on isdefault, so together they split the
	 * input with no overlap.
	 */
	List<GoodsType> FilterStatus( List<GoodsType> goodsTypes){
		List<GoodsType> gList = new ArrayList<>();
		for(GoodsType g:goodsTypes){
			if(g.getIsdefault().equals("1"))
				gList.add(g);
		}
		return gList;
	}
	//过滤未添加类型
	List<GoodsType> FilterAdded( List<GoodsType> goodsTypes){
		List<GoodsType> gList = new ArrayList<>();
		for(GoodsType g:goodsTypes){
			if(!g.getIsdefault().equals("1"))
				gList.add(g);
		}
		return gList;
	}
	//除去position的总金额
	double sumAmount(List<GoodsType> goodsTypes,int postion){
		
		double amount=0.00;	
		for(int i =0;i<goodsTypes.size();i++){
			if(i != postion)
				amount+=goodsTypes.get(i).getGoodsAmount();
		}
		return amount;
	}
	/**
	 * This inner class shares the platform's simple name, and it is the receiver registered in
	 * initVarianles.
	 */
	class BroadcastReceiver extends android.content.BroadcastReceiver {  
		  @Override  
		  public void onReceive(Context context, Intent intent) {   
		   Serializable serializable = intent.getSerializableExtra("add_goodsType"); 
		   List<GoodsType> goodsTypes = (List<GoodsType>) serializable;
		   // The chosen types are added to the shown rows. The pool is then rebuilt, keeping only
		   // the types whose goods name matches none of the added ones, so matching is by name,
		   // not by object.
		   GoodsTypeList.addAll(goodsTypes);
		   //重新定义回收类型，判断是否重复
		   ArrayList<GoodsType> tempList = new ArrayList<GoodsType>();
		   for(GoodsType g1 : willAddGoodsTypeList){
			   boolean isEqual = false;
			   for(GoodsType g : goodsTypes){
				   if(g.getGoodsname().equals(g1.getGoodsname())){
					   isEqual = true;
					   break;
				   }
			   }
			   if(isEqual)
				   continue;
			   tempList.add(g1);
		   }
		   willAddGoodsTypeList = tempList;
		   goodsListAdapter.notifyDataSetChanged();
		  }   
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initVarianles.
		context.unregisterReceiver( receiver );
	};
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below bracket the time the page is visible for
		// analytics.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
