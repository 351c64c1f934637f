/*
 * Records a grading for one order taken from the intent key "incomplete". The user picks one of
 * six grade codes, enters three amounts and a remark, and submits. onClick keeps the last grade
 * pressed in a field. On submit it checks that every amount is a number from 0 to 50, formats each
 * to one decimal and posts them with the order id, the stored user id and the recycle center. On
 * success it registers itself with MyActivityManage and opens DialogFinishActivity; on failure it
 * re-enables the submit button so the user can retry.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class SelfAwaitCheckPageActivity extends BaseActivity implements View.OnClickListener{
	private EditText check_pager_water;
	private EditText check_pager_wu;
	private EditText check_pager_page;
	private EditText check_page_remark;
	private Context context;
	private OrderCheckPaperVO orderCheckPaperVO;
	private Button page_aa;
	private Button page_a;
	private Button page_b;
	private Button page_d;
	private Button page_e;
	private Button page_c;
	/**
	 * Empty until a grade button is pressed, and submit is refused while it is empty; a later
	 * press overwrites an earlier one.
	 */
	private String level = "";
	/**
	 * water, page and wu first hold the trimmed input and are then replaced by their one-decimal
	 * form before sending.
	 */
	private String water;
	private String page;
	private String wu;
	private String userid;
	private String recyclecenter;
	private Button set_page;
	private SharedPreferences user_info;

	@Override
	protected void initVarianles() {
		context = this;
		// initViews reads this object without a null check, so the extra must be present before
		// that method runs.
		orderCheckPaperVO = (OrderCheckPaperVO) getIntent().getSerializableExtra("incomplete");
		user_info=context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userid = user_info.getString("userid", "");
		// Both values fall back to empty strings and go into the request as they are.
		recyclecenter=user_info.getString("recyclecenter", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logistics_check_page);
		TextView content_title=(TextView) findViewById(R.id.content_title);
		content_title.setText("验纸单");
		
		TextView logistics_pager_name=(TextView) findViewById(R.id.logistics_pager_name);
		TextView logistics_pager_licenseno=(TextView) findViewById(R.id.logistics_pager_licenseno);
		logistics_pager_name.setText("司机姓名："+orderCheckPaperVO.getCustomername());
		logistics_pager_licenseno.setText("车  牌  号："+orderCheckPaperVO.getLicenseno());
		
		page_aa = (Button) findViewById(R.id.page_aa);
		page_a = (Button) findViewById(R.id.page_a);
		page_b = (Button) findViewById(R.id.page_b);
		page_c = (Button) findViewById(R.id.page_c);
		page_d = (Button) findViewById(R.id.page_d);
		page_e = (Button) findViewById(R.id.page_e);

		check_pager_water=(EditText) findViewById(R.id.check_pager_water);
		check_pager_page=(EditText) findViewById(R.id.check_pager_page);
		check_pager_wu=(EditText) findViewById(R.id.check_pager_wu);
		check_page_remark=(EditText) findViewById(R.id.check_page_remark);
		
		page_aa.setOnClickListener(this);
		page_a.setOnClickListener(this);
		page_b.setOnClickListener(this);
		page_c.setOnClickListener(this);
		page_d.setOnClickListener(this);
		page_e.setOnClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(this);
		set_page=(Button) findViewById(R.id.set_page);
		set_page.setOnClickListener(this);
	}

	/**
	 * Nothing is fetched; all data comes from the intent, the preferences and the form.
	 */
	@Override
	protected void loadData() {
		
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
		closeDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Grade buttons only record their code, for example page_c sets "SA"; nothing is sent
		// until set_page is pressed.
		case R.id.page_aa:
			level="GA";
			break;
		case R.id.page_a:
			level="GB";
			break;
		case R.id.page_b:
			level="GC";
			break;
		case R.id.page_c:
			level="SA";
			break;
		case R.id.page_d:
			level="SB";
			break;
		case R.id.page_e:
			level="SC";
			break;
		case R.id.set_page:
			water=check_pager_water.getText().toString().trim();
			page=check_pager_page.getText().toString().trim();
			wu=check_pager_wu.getText().toString().trim();
			String remark=check_page_remark.getText().toString().trim();
			if(level==null||"".equals(level)){
				Util.MyToast(context, "请先选择纸板等级");
				break;
			}
			// Any empty amount stops the submit with a toast, and the button stays enabled.
			if(water==null||"".equals(water)||page==null||"".equals(page)||wu==null||"".equals(wu)){
				Util.MyToast(context, "请输入含水量、含杂纸量、含杂物量");
				break;
			}
			double waters = 0d;
			double pages = 0d;
			double wus = 0d;
			try {
				// A non-numeric entry such as "abc" throws NumberFormatException and lands in the
				// catch below, which shows the same range message.
				waters=Double.parseDouble(water);
				pages=Double.parseDouble(page);
				wus=Double.parseDouble(wu);
				// written as a negated "<=" so that NaN is rejected as well
				if(!(waters>=0&&waters<=50&&pages>=0&&pages<=50&&wus>=0&&wus<=50)){
					Util.MyToast(context, "含水量、杂纸量、杂物量、只允许输入0到50之间的数字");
					break;
				}
				// Rounds to one decimal, e.g. 7 gives "7.0" and 12.34 gives "12.3".
				DecimalFormat df=new DecimalFormat("0.0");
				water=df.format(waters);
				page=df.format(pages);
				wu=df.format(wus);

				// Disabled before the request so repeated taps cannot resend; only onFail enables
				// it again.
				set_page.setEnabled(false);
				showDialog();

				// The grade is passed for two separate parameters, and four empty strings fill the
				// positions between the amounts and the recycle center.
				JSONObject jsonObject=new JsonObjectService().getLogisticsService(orderCheckPaperVO.getOid(), level, level, userid, water, page, wu,"","","","",recyclecenter,remark);
				setPageSelfCar(jsonObject);
			} catch (Exception e) {
				Util.MyToast(context, "含水量、杂纸量、杂物量、只允许输入0到50之间的数字");
				break;
			}
			break;
		
		default:
			break;
		}

	}
	
	public void setPageSelfCar(JSONObject jsonObject){
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/OD0041"), jsonObject, new RequestCallback() {
				
				@Override
				public void onSuccess(String result) {
					closeDialog();
					// The activity is pushed into the manager before DialogFinishActivity starts,
					// and the extra carries this class name as both key and value.
					MyActivityManage mam=MyActivityManage.getInstance();
					mam.pushOneActivity(SelfAwaitCheckPageActivity.this);
					
					Intent intents=new Intent(context, DialogFinishActivity.class);
					intents.putExtra("SelfAwaitCheckPageActivity", "SelfAwaitCheckPageActivity");
					startActivity(intents);
				}

				@Override
				public void onFail(String code, String message) {
					Log.e("Tag", "s，s1"+code+"+++"+message);
					closeDialog();
					// Re-enabled here because the submit branch disabled it before sending.
					set_page.setEnabled(true);
					String str= Util.checkResult(code, message);
					if(!"".equals(str))
						Util.MyToast(context, str);					
				}
			});
		} catch (MalformedURLException e) {
			// Only printed; the disabled button and the dialog set before the call are left as
			// they are.
			e.printStackTrace();
		}
	}
}
