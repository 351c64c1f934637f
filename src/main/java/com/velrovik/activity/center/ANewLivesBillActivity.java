/*
 * Shows two order tabs, incomplete and completed, that swap their fragments into one container,
 * and labels the tabs with order counts fetched from the server. onCreate runs setup in a fixed
 * order. initVarianles reads the stored user and recycling-center ids and gets the fragment
 * manager. initViews wires the buttons and shows the incomplete tab. loadData then posts both ids
 * and writes the returned counts into the button labels. One progress-dialog field is shared by
 * showDialog and closeDialog, so the request callbacks, onSaveInstanceState and onDestroy can all
 * dismiss it without dismissing twice.
 */
package com.velrovik.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.MyProgress;
import com.velrovik.Util.Util;
import com.velrovik.fragment.LifeCompletedFragment;
import com.velrovik.fragment.LifeIncompleteOrderFragment;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ANewLivesBillActivity extends FragmentActivity implements View.OnClickListener{
	
	private Button incomplete_btn;
	
	private Button completed_btn;
	
	private FragmentManager fm;
	
	private LifeIncompleteOrderFragment lifeIncompleteOrderFragment;
	
	private LifeCompletedFragment lifeCompletedFragment;
	
	private String userid;//用户id
	
	private String recyclecenter;//回收中心id
	
	private Context context;
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		setContentView(R.layout.activity_my_life_bill);
		
		// This must run before initViews, because setDefaultFragment uses fm, which is assigned
		// here.
		initVarianles();
		
		initViews(savedInstanceState);
		
		loadData();
	
	}

	private void initVarianles() {
		context = ANewLivesBillActivity.this ;
		//获取用户ID
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A missing key yields an empty string, and that empty value is still sent in the count
		// request.
		userid = preferences.getString("userid", "");
		recyclecenter = preferences.getString("recyclecenter", "");
		
		// 加入Activity管理
		MyActivityManage mam = MyActivityManage.getInstance();
		mam.pushOneActivity(this);
		
		fm = getSupportFragmentManager();
	}

	private void initViews(Bundle savedInstanceState) {
		incomplete_btn = (Button) findViewById(R.id.mylife_incomleteson_btn);
		completed_btn = (Button) findViewById(R.id.mylife_comleted_btn);
		
		ImageButton back = (ImageButton) findViewById(R.id.back);
		TextView content_title = (TextView) findViewById(R.id.content_title);

		content_title.setText("再生活订单");
		
		back.setOnClickListener(this);
		
		incomplete_btn.setOnClickListener(this);
		completed_btn.setOnClickListener(this);
		
		//设置默认显示内容
		setDefaultFragment();
		
	}

	private void loadData() {
		// 初始化网络请求框架
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		// The shared HTTP client is configured just before the request it serves; invokeRequest
		// below depends on this init call.
		PacHttpClient.init(config);
		// The dialog shown here is dismissed by whichever callback fires, or by a lifecycle method
		// if the screen goes away first.
		showDialog();
		JSONObject jsonObject = JsonObjectService.getOrderCount(userid,recyclecenter);
		
		try {
			PacHttpClient.invokeRequest(ANewLivesBillActivity.this, new URL("http://www.appserver.example/userservice/service/OD0036"),
					jsonObject, new RequestCallback() {
						
						@Override
						public void onSuccess(String content) {
							closeDialog();
							// The parsed map is read by the keys unfinishedcount and
							// finishedcount; for example, 3 and 12 give the labels 未完成订单(3) and
							// 已完成订单(12).
							HashMap<String, Integer> map = JsonArrayService.getLifeOrderCount(content);
							if(map != null){
								incomplete_btn.setText("未完成订单("+String.valueOf(map.get("unfinishedcount"))+")");
								completed_btn.setText("已完成订单("+String.valueOf(map.get("finishedcount"))+")");
							}else{
								Util.MyToast(context, "解析数据失败");
								incomplete_btn.setText("未完成订单(0)");
								completed_btn.setText("已完成订单(0)");
							}
						}
						
						@Override
						public void onFail(String code, String message) {
							closeDialog();
							// checkResult turns the failure code and message into toast text; an
							// empty result means nothing is shown.
							String result = Util.checkResult(code, message);
							if(!"".equals(result)){
								Util.MyToast(context, result);
							}
						};
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Dismissing here keeps the dialog window from outliving an activity that is being stopped
		// or recreated.
		closeDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

	/**
	 * The incomplete fragment is created eagerly, so onClick reuses this instance instead of
	 * building a second one.
	 */
	private void setDefaultFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		lifeIncompleteOrderFragment = new LifeIncompleteOrderFragment();
		ft.replace(R.id.order_content, lifeIncompleteOrderFragment);
		// The incomplete tab view is a RadioButton in the layout, the same view as incomplete_btn;
		// checking it marks that tab selected at start.
		RadioButton r = (RadioButton) findViewById(R.id.mylife_incomleteson_btn);
		r.setChecked(true);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// A transaction is opened for every click. Fragments are created lazily and kept in
		// fields, so switching tabs back and forth reuses the same instances.
		FragmentTransaction ft = fm.beginTransaction();
		switch(v.getId()){
		case R.id.mylife_incomleteson_btn:
			if (lifeIncompleteOrderFragment == null) {
				lifeIncompleteOrderFragment = new LifeIncompleteOrderFragment();
			}
			ft.replace(R.id.order_content, lifeIncompleteOrderFragment);
			break;
		case R.id.mylife_comleted_btn:
			if (lifeCompletedFragment == null) {
				lifeCompletedFragment = new LifeCompletedFragment();
			}
			ft.replace(R.id.order_content, lifeCompletedFragment);
			break;
			case R.id.back:
				finish();
				break;
		}
		ft.commit();	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void showDialog(){
		// Creating the dialog only when none exists keeps repeated calls from stacking dialogs.
		if(dialog == null){
			dialog = new MyProgress().create(ANewLivesBillActivity.this);
			dialog.show();
		}
	}
	public void closeDialog(){
		if(dialog != null){
			dialog.dismiss();
			// Clearing the field lets the next showDialog create a fresh dialog and turns extra
			// closeDialog calls into no-ops.
			dialog = null ;
		}
	}
}
