/*
 * Lists the vehicles waiting for storage approval for the logged-in recycler and opens one of them
 * for review. The request body is built once from the stored user id and recycle center and reused
 * on pull-to-refresh, while pull-up paging rebuilds it with the same arguments. Both requests call
 * the same service. On a parsed reply each one replaces the list and the adapter with the returned
 * rows, switching to the empty-state text when none come back. A refresh is triggered on every
 * onStart, and tapping a row passes that order to StorageVehicleActivity.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.VehicleStorageAdapter;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/*
 * 申请入库
 * 
 * */
public class VehicleStorageApplication extends BaseActivity {
	private Context context;
	/**
	 * Last parsed result; item clicks index into it, and onLoadMore uses its size to decide
	 * whether another page can exist.
	 */
	private List<StorageVehicleOrderVO>list;
	private ListView incomplete_list;
	private VehicleStorageAdapter mAdapter;
	private TextView none_data;
	private PullToRefreshLayout refreshableView;
	private String userid,recyclecenter;
	private SharedPreferences user_info;
	/**
	 * Body for refresh requests, built in initVarianles from the preferences, so it has to exist
	 * before the first refresh fires.
	 */
	private JSONObject jsonObject;
	
	@Override
	protected void initVarianles() {
		context=this;
		user_info = context.getSharedPreferences("user_info", Context. MODE_PRIVATE);
		userid = user_info.getString("userid", "");
		recyclecenter = user_info.getString("recyclecenter", "");
		new JsonObjectService();
		jsonObject=JsonObjectService.getApproval(userid,recyclecenter);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_order);
		TextView title=(TextView) findViewById(R.id.content_title);
		title.setText("申请入库车辆");
		refreshableView=(PullToRefreshLayout) findViewById(R.id.refreshable_view);
		incomplete_list=(ListView) findViewById(R.id.comleted_list);
		none_data=(TextView) findViewById(R.id.none_data);
		Log.e("Tag", "回收员id："+userid);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestOrder(jsonObject);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JSONObject jsonObject;
				// Paging stops when the current list has fewer than 10 rows or a size that is not
				// a multiple of 10. For example, 7 or 15 rows end at once, while 20 rows asks for
				// more. With no list yet, a request is sent anyway.
				if(list!=null){
					int listSize=list.size();
					if(listSize<10){
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}else{
						if(listSize%10!=0){
							pullToRefreshLayout.loadmoreFinish(0);
							return;
						}
						new JsonObjectService();
						jsonObject=JsonObjectService.getApproval(userid,recyclecenter);
					}
				}else{
					new JsonObjectService();
					jsonObject=JsonObjectService.getApproval(userid,recyclecenter);
				}
				loadMoreOrder(jsonObject);
			}
		});
		
		incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				Intent intent = new Intent();
				// The order goes under the "incomplete" key, which StorageVehicleActivity reads
				// back as its order; the position indexes the list the current adapter was built
				// from.
				intent.putExtra("incomplete", (Serializable)list.get(position));
				intent.setClass(context, StorageVehicleActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		// Only the HTTP client is configured here; the list itself is fetched through the refresh
		// listener.
		PacHttpClient.init(config);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs on each start, the list is also reloaded after returning from
		// StorageVehicleActivity.
		refreshableView.autoRefresh();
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
		/*
		 * 在重写的onResume和onPause回调中分别添加如下调用
		 */
		MobclickAgent.onPause(this);
		
	}
	
	/*
	 * here is about the request
	 */
	private void requestOrder(JSONObject jsonObject){
		try {
			PacHttpClient.invokeRequest(VehicleStorageApplication.this, new URL("http://www.service.example/userservice/service/DRIVER0042"), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					if (null != refreshableView){
						// The refresh state is closed on both success and failure, so the layout
						// is not left refreshing.
						refreshableView.refreshFinish(0);
					}
					// A null parse shows an error toast and keeps the previous list. A non-null
					// result replaces the list, and an empty one hides the refresh layout behind
					// the none_data text.
					List<StorageVehicleOrderVO> parsed=JsonArrayService.getStorageVehicle(result);
					Log.e("Tag", "数据："+result);
					if(parsed!=null){
						list=parsed;
						if(list.size()>0){
							mAdapter= new VehicleStorageAdapter(context,"VehicleStorageApplication");
							mAdapter.addItems(list);
							incomplete_list.setAdapter(mAdapter);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						}else{
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					}else{
						Util.MyToast(context, "解析数据错误");
					}
				}
				@Override
				public void onFail(String code, String message) {
					if (null != refreshableView){
						refreshableView.refreshFinish(0);
					}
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
	private void loadMoreOrder(JSONObject jsonObject){
		try {
			PacHttpClient.invokeRequest(VehicleStorageApplication.this, new URL("http://www.service.example/userservice/service/DRIVER0042"), jsonObject, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					if (null != refreshableView){
						// This works like requestOrder except that it closes the load-more state
						// instead. The returned rows replace the list rather than being appended,
						// so afterwards the list holds only this reply.
						refreshableView.loadmoreFinish(0);
					}
					List<StorageVehicleOrderVO> parsed=JsonArrayService.getStorageVehicle(result);
					Log.e("Tag", "数据："+result);
					if(parsed!=null){
						list=parsed;
						if(list.size()>0){
							mAdapter= new VehicleStorageAdapter(context,"VehicleStorageApplication");
							mAdapter.addItems(list);
							incomplete_list.setAdapter(mAdapter);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						}else{
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					}else{
						Util.MyToast(context, "解析数据错误");
					}
				}
				@Override
				public void onFail(String code, String message) {
					if (null != refreshableView){
						refreshableView.loadmoreFinish(0);
					}
					// An empty message from checkResult means no toast is shown, while the
					// load-more state has already been closed.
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
