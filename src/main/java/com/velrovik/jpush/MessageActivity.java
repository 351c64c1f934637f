/*
 * Shows one push notification delivered through JPush. It picks which fields and buttons to show
 * from how many comma-separated pieces the notification's extra payload splits into. When opened
 * with flag 0, it also reads the message text aloud with the iFlytek speech synthesizer. Button
 * clicks either close the screen or start a background thread that posts a JSON request. Each
 * worker Runnable puts the server reply in a Message whose what code selects a branch of the
 * shared Handler, which parses the reply on the main thread and then closes the screen or shows a
 * toast. The Runnables read fields that onCreate fills from the payload and the stored session, so
 * onCreate must finish before any request starts.
 */
package com.velrovik.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.velrovik.R;
import com.velrovik.Util.MyProgressDialog;
import com.velrovik.entity.BalanceOfPayments;
import com.velrovik.entity.JpushMsgVO;
import com.velrovik.entity.JpushVO;
import com.velrovik.httpclient.httpUrlConnectionService;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener{
	/**
	 * Used as the log tag and as the page name passed to FlowerCollector in onResume and onPause.
	 */
	private static String TAG = MessageActivity.class.getSimpleName();
	
	private Context context;
	private SharedPreferences sp;
	private String content;
	/**
	 * These are filled from the parsed payload only when it splits into at least 11 pieces. With 4
	 * pieces only biztype and msgtype are set, and otherwise biztype is set to an empty string.
	 */
	private String biztype,msgtype,mid,username,did,uname,destination,ocode,licenseno,type,vid,typeStr;
	private String recyclecenter,doid,accessTicket,rid,site_id,msgpid,driverflag;
	private MyProgressDialog myProgressDialog;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Read from the intent extra "flag", default 0. With 0 the speech engine and toast are
	 * created. With 1, some notification types close at once or fetch the message list instead.
	 */
	private int flag;
	/**
	 * Filled by Handler case 0 from the message-list reply.
	 */
	private List<JpushMsgVO> list;
	private List<BalanceOfPayments> moneylist;
	/**
	 * Subset of moneylist whose statement id equals msgpid, built in Handler case 2.
	 */
	private List<BalanceOfPayments> mylist;
	// 语音合成对象
		private SpeechSynthesizer mTts;
		// 默认云端/本地选择为云端
		private String mEngineType = SpeechConstant.TYPE_CLOUD;
		// 缓冲进度
		private int mPercentForBuffering = 0;
		// 播放进度
		private int mPercentForPlaying = 0;
		/**
		 * Cloud voice name passed to the synthesizer in setParam.
		 */
		private String voicer = "xiaoyan";
		/**
		 * One shared toast that showTip reuses. It is created only when flag is 0, so showTip
		 * depends on that.
		 */
		private Toast mToast;
		
		/**
		 * 初始化监听器。
		 */
		private InitListener mTtsInitListener = new InitListener() {
			@Override
			public void onInit(int code) {
				Log.d(TAG, "InitListener init() code = " + code);
				// Any non-success init code is shown to the user together with its number.
				if (code != ErrorCode.SUCCESS) {
					showTip("初始化失败,错误码：" + code);
				} else {
					// 初始化成功
					Log.d(TAG, "InitListener init() code = " + code);
				}
			}
		};
		/**
		 * 合成回调监听。
		 */
		private SynthesizerListener mTtsListener = new SynthesizerListener() {
			@Override
			public void onSpeakBegin() {
				showTip("开始播放");
			}

			@Override
			public void onSpeakPaused() {
				showTip("暂停播放");
			}

			@Override
			public void onSpeakResumed() {
				showTip("继续播放");
			}

			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos,
					String info) {
		
				mPercentForBuffering = percent;
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {

				mPercentForPlaying = percent;
			}

			@Override
			public void onCompleted(SpeechError error) {
				// A null error means playback finished normally. Otherwise the SDK's readable
				// description is shown.
				if (error == null) {
					Log.e("Tag", "MessageActivity");
				} else if (error != null) {
					showTip(error.getPlainDescription(true));
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		};
		/**
		 * Created during construction on the main thread, so handleMessage runs on the UI thread
		 * even when worker threads call sendMessage.
		 */
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what)
				{
				case 1:
					// Hides the progress dialog that onClick showed before starting the request
					// thread.
					myProgressDialog.dismiss();
				    if(msg.obj!=null){
				    	// checkHead returns "成功" on success. Any other return value is treated as
				    	// an error text and shown as a toast.
				    	String reStr=JsonArrayService.checkHead(msg.obj.toString());
						if(reStr.equals("成功")){
							handler.post(new Runnable(){
								public void run() {
										finish();
								}						        	  
							});
						}else{
							handler.post(new Runnable(){
								public void run() {
									Toast.makeText(context, reStr, 0).show();
								}						        	  
							});
						}	  
					}
				    break;
				// Reply to the quick warehouse-entry request from SetDriverKu, handled the same
				// way as case 1.
				case 4:
					myProgressDialog.dismiss();
				    if(msg.obj!=null){
						String reStr=JsonArrayService.checkHead(msg.obj.toString());
						if(reStr.equals("成功")){
							handler.post(new Runnable(){
								public void run() {
										finish();
								}						        	  
							});
						}else{
							handler.post(new Runnable(){
								public void run() {
									Toast.makeText(context, reStr, 0).show();
								}						        	  
							});
						}	  
					}
				    break;
				// Reply to the message-list request. The screen closes if the list is empty, or if
				// an entry with this notification's mid has a status other than "C". For example,
				// mid "7" with status "A" closes it, while status "C" keeps it open.
				case 0:
					if(msg.obj!=null){
						String reStr=JsonArrayService.checkHead(msg.obj.toString());
						if(reStr.equals("成功")){
							list=JsonArrayService.getMyMessage(msg.obj.toString());
							if(list!=null){
								handler.post(new Runnable(){
									public void run() {
										if(list.size()>0){
											for(JpushMsgVO jpushMsgVo:list){
												if(jpushMsgVo.getMid().equals(mid)&&!jpushMsgVo.getMsgstatus().equals("C")){
													finish();
												}
											}
										}else{
											finish();
										}
									}						        	  
								});
							}else{
								Toast.makeText(context, "解析数据失败", 1).show();
							}
						}else{
							Toast.makeText(context, reStr, 1).show();
						}
					}else{
						// A null obj means doPost produced nothing or the URL could not be built.
						Toast.makeText(context, "网络错误", 1).show();
					}
					break;
				case 2:
					if(msg.obj!=null){
						String reStr=JsonArrayService.checkHead(msg.obj.toString());
						if(reStr.equals("成功")){
							moneylist=JsonArrayService.getBalanceOfPayments(msg.obj.toString());
							if(moneylist==null){
								Toast.makeText(context, "解析确认回收金列表错误", 0).show();
							}else{
								if(moneylist.size()>0){
									mylist=new ArrayList<BalanceOfPayments>();
									for(int i=0;i<moneylist.size();i++){
										// The statement id is turned into a String so it can match
										// msgpid. For example, statement 12 becomes "12" and is
										// kept when msgpid is "12".
										String id=String.valueOf(moneylist.get(i).getStatement());
										Log.e("Tag", "ID："+moneylist.get(i).getStatement()+"+++ ID："+msgpid);
										if(id.equals(msgpid)){
												mylist.add(moneylist.get(i));
										}
									
									}
									Log.e("Tag", "要处理的回收金："+mylist.size());
								}
							}
						}else{
							Toast.makeText(context, reStr, 0).show();
						}
					}else{
						Toast.makeText(context, "网络错误", 0).show();
					}
					break;
				// A success reply closes the screen; otherwise the returned text is shown.
				case 3:
					if(msg.obj!=null){
						String reStr=JsonArrayService.checkHead(msg.obj.toString());
						if(reStr.equals("成功")){
							Log.e("Tag", "处理回收金成功");
							finish();
						}else{
							Toast.makeText(context, reStr, 0).show();
						}
					}else{
						Toast.makeText(context, "网络错误", 0).show();
					}
					break;
				}
			
			}
		};
		
		/**
		 * Offers to install the speech component when startSpeaking reports that it is missing.
		 */
		ApkInstaller mInstaller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		context=this;
		myProgressDialog = new MyProgressDialog.Builder(context)
        .create();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sp=getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		// Session values saved under "user_info". Each defaults to an empty string when absent.
		rid=sp.getString("userid", "");
		username=sp.getString("name", "");
		accessTicket=sp.getString("accessTicket", "");
		site_id=sp.getString("siteid", "");
		recyclecenter=sp.getString("recyclecenter", "");
		Bundle bundle = getIntent().getExtras();   
		// The alert text is what gets spoken, unless an approval branch below replaces it with the
		// displayed labels.
		content=bundle.getString(JPushInterface.EXTRA_ALERT);
		flag=getIntent().getIntExtra("flag", 0);
		TextView message_show=(TextView)findViewById(R.id.message_show);
		TextView message_type=(TextView)findViewById(R.id.message_type);
		TextView message_name=(TextView)findViewById(R.id.message_name);
		TextView message_lessones=(TextView)findViewById(R.id.message_lessones);
		TextView message_addr=(TextView)findViewById(R.id.message_addr);
		TextView message_time=(TextView)findViewById(R.id.message_time);
		Button message_ok=(Button)findViewById(R.id.message_ok);
		Button message_cancle=(Button)findViewById(R.id.message_cancle);
		String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Quotes and braces are removed and the text is split on commas only to count fields. For
		// example, {"a":"1","b":"2"} becomes "a:1,b:2", which gives 2 pieces. Eleven or more
		// pieces means full dispatch details, 5 to 10 a plain notice, exactly 4 a typed notice,
		// and fewer than 4 raw text.
		String[] arr=extra.replace("\"", "").replace("{", "").replace("}", "").split(",");
		if(arr.length>=11){
			JpushVO jpushVO=JsonArrayService.getJPushInfo(extra);
			biztype=jpushVO.getBiztype();
			msgtype=jpushVO.getMsgtype();
			mid=jpushVO.getMid();
			did=jpushVO.getDid();
			uname=jpushVO.getUname();
			doid=jpushVO.getDoid();
			destination=jpushVO.getDestination();
			vid=jpushVO.getVid();
			ocode=jpushVO.getOcode();
			licenseno=jpushVO.getLicenseno();
			Log.e("Tag", "推送："+jpushVO.getDestination()+"++"+jpushVO.getLicenseno()+"++"+jpushVO.getUname());
			message_type.setVisibility(View.VISIBLE);
			message_name.setVisibility(View.VISIBLE);
			message_lessones.setVisibility(View.VISIBLE);
			message_addr.setVisibility(View.VISIBLE);
			message_time.setVisibility(View.VISIBLE);
			typeStr=jpushVO.getOrdertype();
			// Order type codes 01 to 05 map to labels. Any other value leaves message_type's text
			// unchanged.
			if(typeStr.equals("01")){
				message_type.setText("出车类型：站点任务-小B商户回收");
			}else if(typeStr.equals("02")){
				message_type.setText("出车类型：物流任务-大B连锁回收");
			}else if(typeStr.equals("03")){
				message_type.setText("出车类型：物流任务-自定义");
			}else if(typeStr.equals("04")){
				message_type.setText("出车类型：站点任务-换车");
			}else if(typeStr.equals("05")){
				message_type.setText("出车类型：小商户站点换车");
			}
			message_name.setText("司机姓名："+uname);
			message_lessones.setText("车牌号："+licenseno);
			message_addr.setText("目的地："+destination);
			Log.e("Tag", "时间："+jpushVO.getCreatetime());
			// createtime holds epoch milliseconds as text. It is parsed to a long and shown as
			// yyyy-MM-dd HH:mm:ss.
			message_time.setText("出车时间："+simpleDateFormat.format(Long.parseLong(jpushVO.getCreatetime())));
			// biztype 04 with msgtype 02 is a dispatch approval, which can only be acknowledged
			// here.
			if(biztype.equals("04")&&msgtype.equals("02")){//出车审批
				message_show.setText("您有一条出车任务的审批,请在出车审批列表进行处理");
				// Rebuilt from the visible labels so the speech reads out the same details the
				// screen shows.
				content=message_show.getText().toString()+","+
						message_type.getText().toString()+","+
						message_name.getText().toString()+","+
						message_lessones.getText().toString()+","+
						message_addr.getText().toString()+","+
						message_time.getText().toString();
				if(flag==1){
					finish();
				}else{
					message_ok.setText("确定");
					findViewById(R.id.message_cancle).setVisibility(View.GONE);
				}
			}else if(biztype.equals("05")&&msgtype.equals("02")){//入库审批
				message_show.setText("您有一条入库任务的审批");
				content=message_show.getText().toString()+","+
						message_type.getText().toString()+","+
						message_name.getText().toString()+","+
						message_lessones.getText().toString()+","+
						message_addr.getText().toString()+","+
						message_time.getText().toString();
				// With flag 1, the user's message list is also fetched, and Handler case 0 closes
				// this screen if the message is no longer pending.
				if(flag==1){
					message_ok.setText("普通入库");
					message_cancle.setText("快速入库");
					new Thread(new requestOrderRunnable()).start();
				}else{
					message_ok.setText("普通入库");
					message_cancle.setText("快速入库");
				}
			}
		}else if(arr.length>=5){
			biztype="";
			Log.e("Tag", "通知内容："+content);
		}else if(arr.length>=4){
			JpushVO jpushVO=JsonArrayService.getJPushInfo(extra);
			biztype=jpushVO.getBiztype();
			msgtype=jpushVO.getMsgtype();
			// Same early close as the other flag 1 paths, before any speech setup.
			if(flag==1){
				finish();
			}else{
				if(biztype.equals("03")){
					message_ok.setText("确定");
					findViewById(R.id.message_cancle).setVisibility(View.GONE);
				}
			}
			Log.e("Tag", "通知内容："+content);
		}else{
			if(flag==1){
				finish();
			}else{
				biztype="";
				message_show.setText(content);
				message_show.setTextColor(Color.GRAY);
				message_ok.setText("确定");
				findViewById(R.id.message_cancle).setVisibility(View.GONE);
			}
		}
		findViewById(R.id.message_close).setOnClickListener(this);
		findViewById(R.id.message_cancle).setOnClickListener(this);
		message_ok.setOnClickListener(this);
		// Speech is set up only for flag 0. onDestroy checks the same flag, so mTts is non-null
		// there.
		if(flag==0){
			// 初始化合成对象
			mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
			mToast = Toast.makeText(this,"", Toast.LENGTH_SHORT);
			mInstaller = new ApkInstaller(this);
			// 设置参数
			FlowerCollector.onEvent(context, "tts_play");
			setParam();
			int code = mTts.startSpeaking(content, mTtsListener);	
			if (code != ErrorCode.SUCCESS) {
				// A missing local component leads to an install prompt instead of an error toast.
				if(code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
					//未安装则提示安装
					mInstaller.install();
				}else {
					showTip("语音合成失败,错误码: " + code);
				}
			}
		
		}
		
	
		
	}
	/**
	 * Posts a dispatch decision with the driver, order, destination and vehicle fields from the
	 * payload. The reply comes back as what 1.
	 */
	class SetCreatDriver implements Runnable{
		String status,reason;
		SetCreatDriver(String status,String reason){
			this.status=status;
			this.reason=reason;
		}
		@Override
		public void run() {
			Message msg=new Message();
			msg.what=1;
			try {
				JSONObject jsonObject=JsonObjectService.setCreatDriver(did, doid, ocode, username, reason, status,mid,destination,vid);
				// If the URL cannot be built, obj stays null, and case 1 only dismisses the
				// dialog.
				msg.obj=new httpUrlConnectionService().doPost(jsonObject,new URL("http://www.recyclecenter.example/userservice/service/DRIVER0041"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		    handler.sendMessage(msg);
		}
		
	}
	/**
	 * Posts a warehouse-entry request with the given status for this vehicle and recycle center.
	 * The reply comes back as what 4.
	 */
	class SetDriverKu implements Runnable{
		String status;
		SetDriverKu(String status){
			this.status=status;
		}
		@Override
		public void run() {
			Message msg=new Message();
			msg.what=4;
			try {
				JSONObject jsonObject=JsonObjectService.setDriverKu(did, vid, licenseno, status, username,mid,recyclecenter);
				msg.obj=new httpUrlConnectionService().doPost(jsonObject,new URL("http://www.recyclecenter.example/userservice/service/DRIVER0043"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		    handler.sendMessage(msg);
		}
		
	}
	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked view: close, OK or the second button.
		switch(view.getId()){
		case R.id.message_close:
			finish();
			break;
		case R.id.message_ok:
			Log.e("Tag", biztype+"++++++"+msgtype);
			if(biztype.equals("04")&&msgtype.equals("02")){
				finish();
			}else if(biztype.equals("05")&&msgtype.equals("02")){
				finish();
			}else{
				// For any other biztype, OK leaves the screen open.
				if(biztype.equals("")||biztype.equals("03")){
					finish();
				}
			}
			break;
		case R.id.message_cancle:
			// The second button is labelled quick entry only for this type. It sends status "01"
			// and shows the dialog until the Handler dismisses it.
			if(biztype.equals("05")&&msgtype.equals("02")){//快速入库
				myProgressDialog.show();
				new Thread(new SetDriverKu("01")).start();
			}
			break;
		}
	}
	/**
	 * Depends on mToast, which exists only when flag is 0.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}
	/**
	 * 参数设置
	 */
	private void setParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			// mEngineType is never reassigned after its declaration, so this cloud branch is the
			// one taken.
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, "50");
			// 设置合成音调
			mTts.setParameter(SpeechConstant.PITCH, "50");
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, "50");
			mTts.setParameter(SpeechConstant.PARAMS,"rdn=2");
		} else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_LOCAL);
			// 设置本地合成发音人为空
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}

		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

		// 设置音频保存格式和路径
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Synthesized audio is also written as a wav file under external storage.
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		if(flag==0){
			// Playback is stopped before the engine is released.
			mTts.stopSpeaking();
			// 退出时释放连接
			mTts.destroy();
			Log.e("Tag", "++++++++++onDestroy");
		}
	}
	@Override
	protected void onResume() {
		// The page start and end calls are paired in onResume and onPause under the same TAG.
		FlowerCollector.onResume(context);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
		Log.e("Tag", "++++++++++onResume");
	}
	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(context);
		super.onPause();
		Log.e("Tag", "++++++++++onPause");
	}
	
	/**
	 * Asks the server for this user's messages, keyed by rid. The reply is delivered as what 0.
	 */
	private class requestOrderRunnable implements Runnable{
		public void run() {
			Message msg=new Message();
			msg.what=0;
			try {
				JSONObject jsonObject=JsonObjectService.setMyMessage(rid);
				msg.obj=new httpUrlConnectionService().doPost(jsonObject,new URL("http://www.recyclecenter.example/userservice/service/JPUSHMSG0001"));
			} catch (MalformedURLException e) {
				// On a malformed URL, obj stays null, and case 0 shows the network error toast.
				e.printStackTrace();
			}
		    handler.sendMessage(msg);
		}
	}
}
