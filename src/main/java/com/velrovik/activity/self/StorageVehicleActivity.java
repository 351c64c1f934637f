/*
 * Shows one vehicle's request to be taken into storage and lets the recycler approve it. The order
 * passed in the launching intent under "incomplete" fills in the plate, destination, storage time
 * and driver name, and a service call then fills in the goods on board. Approving asks for
 * confirmation, disables the button and posts an approval built from the order, the stored user
 * name and the recycle center. On success the screen registers itself and starts
 * DialogFinishActivity; on failure the button is enabled again. The progress dialog is shown
 * before each request and closed in both callbacks.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.entity.SuborderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/*
 * 入库车辆信息
 */
public class StorageVehicleActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	/**
	 * Order under review, read from the intent; every id sent in both requests comes from it.
	 */
	private StorageVehicleOrderVO storage;
	private Button vehicle_task_no;
	/**
	 * Read from the "user_info" preferences with empty strings as defaults; both go into the
	 * approval request.
	 */
	private String username,recyclecenter;
	private TextView driver_goodstype;
	private SimpleDateFormat simpleDateFormat;
	@Override		 
	protected void initVarianles() {
		context=this;
		// initViews reads this order and the date format, so this method has to run before it.
		storage=(StorageVehicleOrderVO) getIntent().getSerializableExtra("incomplete");
		SharedPreferences sp=this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		username=sp.getString("name","");
		recyclecenter=sp.getString("recyclecenter", "");
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_storage_vehicle);
		TextView driver_name = (TextView) findViewById(R.id.driver_name);
		TextView driver_time = (TextView) findViewById(R.id.driver_time);
		TextView driver_lessone = (TextView) findViewById(R.id.driver_lessone);
		TextView driver_di = (TextView) findViewById(R.id.driver_di);
		TextView title=(TextView) findViewById(R.id.content_title);
		driver_goodstype=(TextView) findViewById(R.id.driver_goodstype);
		title.setText("申请入库车辆信息");
//		允许入库申请
		vehicle_task_no=(Button) findViewById(R.id.vehicle_task_no);
		vehicle_task_no.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		driver_lessone.setText("车  牌  号："+storage.getLicenseno());
		driver_di.setText("目  的  地："+storage.getDestination());
		try {
			// The storage time arrives as a string of epoch milliseconds; any parse or format
			// failure, including a null value, shows "-" instead.
			driver_time.setText("入库时间："+simpleDateFormat.format(Long.parseLong(storage.getStoragetime())));
		} catch (Exception e) {
			driver_time.setText("入库时间："+"-");
		}
		// Order types 01, 04 and 05 take the driver name from getSitedname, and 02 and 03 take it
		// from getDname; any other type leaves the layout's default text.
		if(storage.getOrdertype().equals("01")){
			driver_name.setText("司机姓名："+storage.getSitedname());
		}else if(storage.getOrdertype().equals("04")){
			driver_name.setText("司机姓名："+storage.getSitedname());
		}else if(storage.getOrdertype().equals("02")){
			driver_name.setText("司机姓名："+storage.getDname());
		}else if(storage.getOrdertype().equals("03")){
			driver_name.setText("司机姓名："+storage.getDname());
		}else if(storage.getOrdertype().equals("05")){
			driver_name.setText("司机姓名："+storage.getSitedname());
		}
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);
		showDialog();
		// Goods are looked up by the vehicle id of this order.
		JSONObject jsonObject= JsonObjectService.getGoodsTypeCar(storage.getVid());
		try {
			PacHttpClient.invokeRequest(StorageVehicleActivity.this, new URL("http://www.service.example/userservice/service/DRIVER0053"), jsonObject, new RequestCallback(){
				@Override
				public void onSuccess(String result) {
					closeDialog();
					// A null result means the reply could not be parsed. Names are joined with the
					// 、 separator, so goods A, B and C show as A、B、C, and an empty list shows "-".
					List<SuborderVO>list=JsonArrayService.getGoodsTypeCar(result);
					if(list!=null){
						if(list.size()>0){
							StringBuilder goosdname=new StringBuilder(list.get(0).getGoodname());
							for(int i=1;i<list.size();i++){
								goosdname.append("、"+list.get(i).getGoodname());
							}
							driver_goodstype.setText("车上物品："+goosdname);
						}else{
							driver_goodstype.setText("车上物品："+"-");
						}
					}else{
						Util.MyToast(StorageVehicleActivity.this, "数据解析失败");
					}
				}
				@Override
				public void onFail(String code, String message) {
					closeDialog();
					// checkResult turns the failure into a message, and an empty message
					// suppresses the toast.
					String msg = Util.checkResult(code, message);
					if (!"".equals(msg)){
						Util.MyToast(context, msg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.vehicle_task_no:
				Customdialog cd = new Customdialog(StorageVehicleActivity.this);
				Customdialog.Builder bb = cd.new Builder(StorageVehicleActivity.this);
				bb.setTitle("入库确认").setMessage("您确定允许该车辆入库吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Disabling the button before the request blocks a second approval
								// while the first is in flight; only the failure callback enables
								// it again.
								vehicle_task_no.setEnabled(false);
								showDialog();
								// The approval carries the order's driver, vehicle and order ids,
								// its plate, the fixed value "01", the stored user name and the
								// recycle center.
								JSONObject jsonObject=JsonObjectService.setDriverKu(storage.getDid(),storage.getVid(),storage.getLicenseno(),"01",username,storage.getMid(),recyclecenter);
								// Type 03 orders are posted to a separate endpoint; every other
								// type, including unknown ones, uses the default approval
								// endpoint.
								if(storage.getOrdertype().equals("03")){
									setStorageVehicle(jsonObject,"http://www.service.example/userservice/service/DRIVER0058");
								}else{
									setStorageVehicle(jsonObject,"http://www.service.example/userservice/service/DRIVER0043");
								}
							}
						}, true).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			default:
				break;
		}
	}
	
	/*
	 * messure:使用测量sdk时，需要重写activity的onResume、onPause事件并添加我们的统计接口
	 */
	protected void onResume() {
		super.onResume();
		/*
		 * 在重写的onResume和onPause回调中分别添加如下调用
		 */
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closing the progress dialog here and in onDestroy keeps it from outliving the activity's
		// window.
		closeDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}
	
	/*
	 * 网络请求入库操作
	 */
	public void setStorageVehicle(JSONObject jsonObject,String url) {
		try {
			PacHttpClient.invokeRequest(StorageVehicleActivity.this, new URL(url), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					closeDialog();
					MyActivityManage mam=MyActivityManage.getInstance();
					// The activity is added to the shared activity manager before
					// DialogFinishActivity starts, and the extra names this screen as the caller.
					mam.pushOneActivity(StorageVehicleActivity.this);
					Intent intents = new Intent(context,DialogFinishActivity.class);
					intents.putExtra("StorageVehicleActivity", "StorageVehicleActivity");
					startActivity(intents);
				}

				@Override
				public void onFail(String code, String message) {
					closeDialog();
					// Re-enabling lets the user retry the approval after a failed request.
					vehicle_task_no.setEnabled(true);
					String msg = Util.checkResult(code, message);
					if (!"".equals(msg)){
						Util.MyToast(context, msg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
