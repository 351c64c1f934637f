/*
 * Shows the details of one finished order passed in the intent under "Incomplete". The header
 * fields come straight from that order object. Its line items are fetched from the server and
 * shown in a list whose footer holds their summed total. initVarianles must run before initViews
 * and loadData, because both read the order and the access ticket it sets. The request callback
 * fills the list and footer later, and the progress dialog opened before the request is closed on
 * success, on failure, on state save or on destroy.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.UserOrderDetailAdapter;
import com.velrovik.entity.CashPaymentOrder;
import com.velrovik.entity.OrderDetail;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class RecycleOrderDetailActivity extends BaseActivity {
	/**
	 * Stays null when the intent has no such extra; then the header keeps its layout text and
	 * loadData only shows a toast.
	 */
	private CashPaymentOrder incomplete;
	private String accessTicket;
	private List<OrderDetail> list;
	private ListView my_order_detail_list;
	private TextView total_price;
	private ImageButton back;
	private Context context;
	private SharedPreferences preferences;

	protected void initVarianles() {
		context=this;
		Serializable serializable = getIntent().getSerializableExtra("Incomplete");
		incomplete = (CashPaymentOrder) serializable;
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing was stored, and is sent as it is with the
		// detail request.
		accessTicket=preferences.getString("accessTicket", "");
	} 

	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		TextView o_code=(TextView) findViewById(R.id.o_code);
		TextView orderad_textvalue = (TextView) findViewById(R.id.orderad_textvalue);
		TextView maijia_textcarbrand=(TextView) findViewById(R.id.finish_time);
		TextView maijia_textcontact=(TextView) findViewById(R.id.good_type);
		findViewById(R.id.settlement_type).setVisibility(View.GONE);
		// Inflated without a parent and added as a footer before any adapter is set, so it sits
		// below the items once the adapter arrives.
		View foot=getLayoutInflater().inflate(R.layout.foot_public_view, null);
		total_price=(TextView) foot.findViewById(R.id.total_price);
		TextView foot_view=(TextView) foot.findViewById(R.id.foot);
		foot_view.setBackgroundResource(R.color.gray);
		my_order_detail_list=(ListView) findViewById(R.id.my_order_detail_list);
		my_order_detail_list.addFooterView(foot);
		
		// The two spaces between date and time are part of the pattern, so the shown text keeps
		// them.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		
		back=(ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		if(incomplete!=null){
			// The code is shown only when it is non-null, non-empty and not the literal text
			// "null"; otherwise the label shows just its prefix.
			if(incomplete.getOcode()!=null&&!"".equals(incomplete.getOcode())&&!"null".equals(incomplete.getOcode()))
				o_code.setText("订单号："+incomplete.getOcode());
			else
				o_code.setText("订单号：");
			orderad_textvalue.setText("客户名称："+incomplete.getNickname());
			maijia_textcontact.setText("联系方式："+incomplete.getMobilenum());
			try {
				// Finish time is parsed as epoch milliseconds held in a string; a null or
				// non-numeric value makes parseLong throw, and the catch shows "-" instead.
				maijia_textcarbrand.setText("完成时间："+simpleDateFormat.format(Long.parseLong(incomplete.getFinishtime())));
			} catch (Exception e) {
				maijia_textcarbrand.setText("完成时间："+"-");
			}
		}
	}

	protected void loadData() {
		// The client is initialised with the application context on each load, before the request
		// is invoked.
		final PacHttpClientConfig config=new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
		if(incomplete!=null){
			showDialog();
			JSONObject jsonObject = new JsonObjectService().OrderDetail(incomplete.getOid(),accessTicket);
			try {
				PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/OD0003"), jsonObject, new RequestCallback() {
					
					@Override
					public void onSuccess(String result) {
						closeDialog();
						list=JsonArrayService.orderDetail(result);
						// The parsed list replaces the field; a null parse result leaves the list
						// and footer untouched.
						if(my_order_detail_list!=null&&list!=null){
							UserOrderDetailAdapter mAdapter = new UserOrderDetailAdapter(context,"01");
							mAdapter.addItems(list);
							my_order_detail_list.setAdapter(mAdapter);
							// Sums totalmoney over all items and prints two decimals, e.g. 12.5 +
							// 3.25 gives "15.75"; an empty list gives "0.00".
							double total = 0 ;
							for (OrderDetail o:list) {
								total+=o.getTotalmoney();
							}
							total_price.setText("合计：" + String.format("%.2f",total) + "元");
						}
					}						
					
					@Override
					public void onFail(String code, String message) {
						closeDialog();
						// An empty string from checkResult means no toast is shown.
						String str= Util.checkResult(code, message);
						if(!"".equals(str))
							Util.MyToast(context, str);
					}
				});
			} catch (MalformedURLException e) { 
				// Only logged; the dialog opened above then stays up until onSaveInstanceState or
				// onDestroy closes it.
				e.printStackTrace();
			}
		}else{
			Util.MyToast(context, "请重新登录");
		}
		
		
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closing here and in onDestroy keeps the dialog from outliving the saved state or the
		// activity.
		closeDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}
}
