/*
 * Records an inspection of a paper delivery passed in as the Incomplete extra. The user picks a
 * grade, enters a unit price, ticks the water, mixed-paper and debris flags and adds a remark. The
 * grade buttons only set level. The submit button checks level and price, builds the request from
 * the order and the stored user and center ids, and setPage() sends it. On success the screen is
 * registered with MyActivityManage and DialogFinishActivity opens; on failure the submit button
 * becomes usable again.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * 回收中心功能：验纸单（纸板等级、单价、含水/杂纸/杂物），提交后等待结算
 */
public class CenterCheckPageActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private OrderCheckPaperVO order;
	private EditText check_page_price;
	private EditText check_page_remark;
	private CheckBox check_water_flag;
	private CheckBox check_paper_flag;
	private CheckBox check_other_flag;
	private Button set_page;
	/**
	 * Empty until a grade button is tapped, and submit refuses to send while it is empty.
	 */
	private String level = "";
	private String userid;
	private String recyclecenter;

	@Override
	protected void initVarianles() {
		context = this;
		// The order must be present, because initViews reads its fields straight away.
		order = (OrderCheckPaperVO) getIntent().getSerializableExtra("Incomplete");
		SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userid = user_info.getString("userid", "");
		// Both ids default to an empty string when nothing is stored, and they are sent as they
		// are.
		recyclecenter = user_info.getString("recyclecenter", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_center_check_page);
		((TextView) findViewById(R.id.content_title)).setText("验纸单");
		((TextView) findViewById(R.id.center_pager_name)).setText("客户姓名：" + order.getCustomername() + "（" + order.getMobilenum() + "）");
		((TextView) findViewById(R.id.center_pager_licenseno)).setText("车 牌 号：" + order.getLicenseno());
		((TextView) findViewById(R.id.center_pager_gw)).setText("毛      重：" + order.getGrossweight() + "公斤");
		((TextView) findViewById(R.id.center_pager_goods)).setText("品      名：" + order.getGoodsname());

		findViewById(R.id.page_aa).setOnClickListener(this);
		findViewById(R.id.page_a).setOnClickListener(this);
		findViewById(R.id.page_b).setOnClickListener(this);
		findViewById(R.id.page_c).setOnClickListener(this);
		findViewById(R.id.page_d).setOnClickListener(this);
		findViewById(R.id.page_e).setOnClickListener(this);

		check_page_price = (EditText) findViewById(R.id.check_page_price);
		check_page_remark = (EditText) findViewById(R.id.check_page_remark);
		check_water_flag = (CheckBox) findViewById(R.id.check_water_flag);
		check_paper_flag = (CheckBox) findViewById(R.id.check_paper_flag);
		check_other_flag = (CheckBox) findViewById(R.id.check_other_flag);

		findViewById(R.id.back).setOnClickListener(this);
		set_page = (Button) findViewById(R.id.set_page);
		set_page.setOnClickListener(this);
	}

	/**
	 * Nothing to load, since the order arrives with the intent.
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog if the screen goes away while the request is pending.
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each grade button maps to one level code sent with the request, and a later tap
		// overrides an earlier one.
		case R.id.page_aa:
			level = "GA";
			break;
		case R.id.page_a:
			level = "GB";
			break;
		case R.id.page_b:
			level = "GC";
			break;
		case R.id.page_c:
			level = "SA";
			break;
		case R.id.page_d:
			level = "SB";
			break;
		case R.id.page_e:
			level = "SC";
			break;
		case R.id.set_page:
			String price = check_page_price.getText().toString().trim();
			if ("".equals(level)) {
				Util.MyToast(context, "请先选择纸板等级");
				break;
			}
			// Starts at 0, so an empty or unparsable price stays 0 and is rejected by the check
			// below.
			double prices = 0d;
			try {
				prices = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// 写成否定的 ">" 使 NaN 也被拒绝
			if (!(prices > 0)) {
				Util.MyToast(context, "请输入正确的单价");
				break;
			}
			// Disabling submit before the request keeps a second tap from sending the inspection
			// twice; onFail enables it again.
			set_page.setEnabled(false);
			showDialog();
			// The price is sent with exactly two decimals, so an input of 12.5 becomes 12.50 and
			// 3.456 becomes 3.46. Each flag is sent as Y or N.
			JSONObject jsonObject = new JsonObjectService().getService(order.getOid(), order.getGoodscode(),
					order.getGoodsname(), new DecimalFormat("0.00").format(prices), userid,
					check_water_flag.isChecked() ? "Y" : "N", check_paper_flag.isChecked() ? "Y" : "N",
					check_other_flag.isChecked() ? "Y" : "N", recyclecenter, level,
					check_page_remark.getText().toString().trim());
			setPage(jsonObject);
			break;
		}
	}

	/**
	 * 提交验纸结果
	 */
	private void setPage(JSONObject jsonObject) {
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/OD0029"), jsonObject, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					closeDialog();
					MyActivityManage mam = MyActivityManage.getInstance();
					// This screen is added to the activity manager instead of being finished here,
					// and DialogFinishActivity is started with an extra naming this screen.
					mam.pushOneActivity(CenterCheckPageActivity.this);

					Intent intent = new Intent(context, DialogFinishActivity.class);
					intent.putExtra("CenterCheckPageActivity", "CenterCheckPageActivity");
					startActivity(intent);
				}

				@Override
				public void onFail(String code, String message) {
					closeDialog();
					set_page.setEnabled(true);
					String str = Util.checkResult(code, message);
					// checkResult may return an empty string, and then no toast is shown.
					if (!"".equals(str))
						Util.MyToast(context, str);
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
