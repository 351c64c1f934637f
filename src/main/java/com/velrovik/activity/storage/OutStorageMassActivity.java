/*
 * Shows the recycle center's outbound orders from the SOUT0011 service and opens one for detail
 * when it is tapped. Each onStart calls autoRefresh, and the refresh listener then posts the
 * request body built once in initViews through requestOrder. A pull-up builds a fresh body and
 * posts it through loadMoreOrder. Both reply handlers write the shared list field, which the
 * adapter displays and the item click reads by position. The create button from the shared layout
 * is hidden here.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.StorageOutPaperAdapter;
import com.velrovik.entity.StorageOutPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class OutStorageMassActivity extends BaseActivity {

	/**
	 * Holds the activity itself so the anonymous listeners and callbacks can pass it to adapters,
	 * intents and toasts.
	 */
	private Context context;
	private SharedPreferences user_info;
	/**
	 * Orders on screen. A refresh replaces the reference, a load-more overwrites its contents in
	 * place, and item clicks index into it, so it has to match what the adapter shows.
	 */
	private List<StorageOutPaperVO> list;
	/**
	 * Read from the user_info preferences, falling back to an empty string when nothing is stored;
	 * it goes into every request body.
	 */
	private String recyclecenter;
	private TextView none_data;
	private ListView incomplete_list;
	private PullToRefreshLayout refreshableView;
	/**
	 * Request body made once in initViews and reused unchanged by every refresh.
	 */
	private JSONObject jsonObject;
	private StorageOutPaperAdapter mAdapter;
	
	@Override
	protected void initVarianles() {
		context = this;
		recyclecenter = getSharedPreferences("user_info", 0).getString("recyclecenter", "");		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_out_storage_page);
		TextView title = (TextView)findViewById(R.id.content_title);
		title.setText("纸板出库单");
		incomplete_list = (ListView)findViewById(R.id.incomleteson_list);
		refreshableView = (PullToRefreshLayout)findViewById(R.id.refreshable_view);
		none_data = (TextView)findViewById(R.id.none_data);
		// This listener has to be in place before onStart calls autoRefresh, since autoRefresh is
		// what drives the first request.
		refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestOrder(jsonObject);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JsonObjectService service = new JsonObjectService();
				JSONObject jsonObject = null;
				// list is null before the first successful refresh, and then the size check is
				// skipped.
				if(list != null){
					int len = list.size();
					// Rows are counted in tens. A list of 7 or 23 is taken as complete, so the
					// spinner is closed with no request; 10 or 20 rows go on to fetch.
					if(len < 10){
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}else if(len % 10 != 0){
						pullToRefreshLayout.loadmoreFinish(0);
						return;
					}
					// Both branches build the same body with code "07"; this local shadows the
					// field of the same name.
					jsonObject = service.getStorageOutPaper(recyclecenter, "07");
				}else{
					jsonObject = service.getStorageOutPaper(recyclecenter, "07");
				}
				loadMoreOrder(jsonObject);
			}
		});
		JsonObjectService service = new JsonObjectService();
		// Uses recyclecenter, so it relies on initVarianles having set that field already.
		jsonObject = service.getStorageOutPaper(recyclecenter, "07");
		incomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				// The order travels as a Serializable in a Bundle under key "order". Position
				// indexes list, so list must still back the adapter.
				bundle.putSerializable("order", (Serializable) list.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, OutPageMassActivity.class);
				startActivity(intent);
				
			}
		});
		View outPageButton = findViewById(R.id.out_storage_page_btn);
		// Hiding the shared layout's create button leaves this screen without a create action.
		outPageButton.setVisibility(View.GONE);
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OutStorageMassActivity.this.finish();
			}
		});
	}
	

	@Override
	protected void loadData() {
		
	}

	public void onStart(){
		super.onStart();
		// Reloads on every return to the foreground, including coming back from the detail screen.
		// It needs refreshableView assigned in initViews.
		refreshableView.autoRefresh();
	}
	
	private void requestOrder(JSONObject jsonObject){
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.app-server.example/userservice/service/SOUT0011"), jsonObject, new RequestCallback() {
				
				@Override
				public void onSuccess(String result) {
					Log.e("Tag", "用户订单列表："+result);
					if(refreshableView != null){
						// The spinner is closed before parsing so it stops even when parsing
						// fails.
						refreshableView.refreshFinish(0);
					}
					List<StorageOutPaperVO> parsed = JsonArrayService.getStorageOutPaper(result);
					if(parsed != null){
						list = parsed;
						// An empty reply hides the list and shows none_data. A non-empty one
						// rebuilds the adapter and makes the list visible again.
						if(list.size() > 0){
							mAdapter = new StorageOutPaperAdapter(context, "");
							mAdapter.setItems(list);
							incomplete_list.setAdapter(mAdapter);
							none_data.setVisibility(View.GONE);
							refreshableView.setVisibility(View.VISIBLE);
						}else{
							none_data.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
						}
					}else{
						// The previous adapter and list stay on screen.
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onFail(String responseCode, String error) {
					if(refreshableView != null){
						refreshableView.refreshFinish(0);
					}
					// checkResult turns the code and error into a message, and an empty message
					// means no toast.
					String reStr = Util.checkResult(responseCode, error);
					if(!"".equals(reStr)){
						Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MalformedURLException e) {
			// The URL is a fixed literal, so this branch only logs the trace.
			e.printStackTrace();
		}
	}
	
	private void loadMoreOrder(JSONObject jsonObject){
		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.app-server.example/userservice/service/SOUT0011"), jsonObject, new RequestCallback() {
				
				@Override
				public void onSuccess(String result) {
					if(refreshableView != null){
						refreshableView.loadmoreFinish(0);
					}
					List<StorageOutPaperVO> temp = JsonArrayService.getStorageOutPaper(result);
					// the parser returns null on malformed data
					if(temp != null){
						// Before any refresh has succeeded, the reply becomes list. After that its
						// contents are swapped in place, so item clicks keep using the same
						// reference.
						if(list == null){
							list = temp;
						}else{
							list.clear();
							list.addAll(temp);
						}
					}
					// The reply holds the whole list; the adapter is rebuilt over it.
					mAdapter = new StorageOutPaperAdapter(context, "");
					mAdapter.setItems(list);
					incomplete_list.setAdapter(mAdapter);
				}
				
				@Override
				public void onFail(String responseCode, String error) {
					if(refreshableView != null){
						// A failed load-more leaves list and the adapter as they were.
						refreshableView.loadmoreFinish(0);
					}
					String reStr = Util.checkResult(responseCode, error);
					if(!"".equals(reStr)){
						Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
