/*
 * Runs the launch screen: after a short wait it either opens LoginActivity or, when a user id is
 * already stored, logs in again silently with the saved credentials. On API 23 and up the wait
 * thread starts only after PermissionUtil reports success; older versions start it at once. The
 * silent login chains server calls: toLogin gets an access ticket, getUserInfo checks it and saves
 * the user's profile to the "user_info" preferences, then isMac and setMAC bind or verify this
 * device's id before HomePageActivity opens. Most failures along the chain fall back to
 * LoginActivity.
 */
package com.velrovik.activity.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.entity.Login;
import com.velrovik.entity.User;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends InstrumentedActivity implements PermissionUtil.PermissionCallBack
{
	/**
	 * Created during construction on the main thread, so runnables posted to it from the wait
	 * thread run on the UI thread.
	 */
	Handler handler = new Handler();

	private static final int PERMISSION_CODE = 999;   //权限请求码

	protected PermissionUtil mPermissionUtil;

	/**
	 * Total wait in milliseconds, counted in 100 ms steps by the wait thread.
	 */
	private long m_dwSplashTime = 2000;
	private boolean m_bPaused = false;
	private boolean m_bSplashActive = true;
	private Thread splashTimer;

	private String username;
	private String password;
	private String uid;
	private String MAC;
	private Context context;
	public static boolean isForeground = false;
	private Login login;

	private SharedPreferences sp;
	/**
	 * Shared editor; setMAC's success callback commits through this one, not the local editor that
	 * getUserInfo creates.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initVarianles();
		initViews(savedInstanceState);
		loadData();
	}

	private void initVarianles()
	{
		context = this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		sp = getSharedPreferences("user_info", 0);
		editor = sp.edit();
		uid = sp.getString("userid", "");
		username = sp.getString("username", "");
		// Falls back to the field's current value, which is null on a fresh instance, so a missing
		// entry yields null rather than an empty string.
		password = sp.getString("password", password);

	}

	private void initViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_main);
	}

	private void loadData()
	{
		PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(config);

		splashTimer = new Thread()
		{
			public void run()
			{
				try
				{
					long ms = 0;
					// Each pass sleeps 100 ms and counts it only while not paused, so 2000 ms
					// needs 20 unpaused passes; clearing m_bSplashActive ends the wait early.
					while (m_bSplashActive && ms < m_dwSplashTime)
					{
						sleep(100);
						if (m_bPaused)
							continue;
						ms += 100;
					}
					// The literal string "null" is treated like a missing id, as stored values may
					// come from server JSON.
					if (uid == null || "".equals(uid) || "null".equals(uid))
					{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					else
					{
						// toLogin is posted rather than called here so its work starts on the main
						// thread, while the no-user branch starts LoginActivity directly from the
						// wait thread.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								toLogin();
							}
						});
					}
					// Runs right after posting, so toLogin and its callbacks run against an
					// activity that is already finishing.
					finish();
				}
				catch (Exception e)
				{
					// Reached when the sleep is interrupted; the same routing happens at once,
					// skipping the rest of the wait.
					if (uid == null || "".equals(uid) || "null".equals(uid))
					{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					else
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								toLogin();
							}
						});
					}
					finish();
				}
			}
		};

		// Gates the start of the wait thread on the permission flow; onPermissionSuccess starts it
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			mPermissionUtil = PermissionUtil.getInstance();
			mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
		}
		else
		{
			splashTimer.start();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		isForeground = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		isForeground = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.e("Tag", "继续：" + 0);
		// PermissionUtil turns the raw result into one of the three callbacks below.
		mPermissionUtil.requestResult(this, permissions, grantResults, this);
	}

	@Override
	public void onPermissionSuccess()
	{
		Log.e("Tag", "继续：" + 11111);
		splashTimer.start();
	}

	@Override
	public void onPermissionReject(String strMessage)
	{
		Log.e("Tag", "继续：" + 22222);
		// The confirm button opens this app's system details page and finishes only when
		// Settings.System.canWrite is false; when it is true, just the dialog closes. Cancel
		// always finishes.
		new Customdialog(context)
				.new Builder(context).setTitle("提示")
				.setMessage(strMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							if (!Settings.System.canWrite(context))
							{
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}
					}
				}, true)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
												int which)
							{
								dialog.dismiss();
								finish();
							}
						}).create().show();
	}

	@Override
	public void onPermissionFail()
	{
		Log.e("Tag", "继续：" + 33333);
		// Asks again with the same code, so the request repeats until it ends in success or
		// rejection.
		mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
	}

	/**
	 * 去登陆验证密码
	 */
	private void toLogin()
	{
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device id read here is what isMac later compares with, or uploads as, the account's
		// bound device.
		MAC = TelephonyMgr.getDeviceId();

		JsonObjectService jsonObjectService = new JsonObjectService();
		JSONObject jsonObjectLogin = jsonObjectService.loginService(username, password);
		try
		{
			PacHttpClient.invokeRequest(this, new URL("https://www.recycle-center.example/sso/service/CW6034"), jsonObjectLogin, new RequestCallback()
			{
				@Override
				public void onSuccess(String content)
				{
					// Kept in a field because getUserInfo reads the access ticket from it.
					login = JsonArrayService.LoginJson(content);
					// An empty access ticket is the failed-login case; a non-empty one is saved
					// before the profile request is sent.
					if (!login.getAccessTicket().equals(""))
					{// 登录成功
						editor.putString("accessTicket", login.getAccessTicket());
						editor.commit();
						getUserInfo();// 获取用户信息
					}
					else
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}

				@Override
				public void onFail(String code, String message)
				{
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			});
		}
		catch (MalformedURLException e)
		{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo()
	{
		JsonObjectService jsonObjectService = new JsonObjectService();
		JSONObject jsonObjectGetUser = jsonObjectService.checkAccessTicketService(login.getAccessTicket());
		try
		{
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/sso/service/CW6031"), jsonObjectGetUser, new RequestCallback()
			{
				@Override
				public void onSuccess(String content)
				{
					String userid = JsonArrayService.checkJson(content);
					Log.e("UserID", "用户信息：" + content);
					if (!userid.equals(""))
					{
						// 获取用户信息成功
						User user = JsonArrayService.getUser(content);
						if (user != null)
						{
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("userid", user.getUserid());
							editor.putString("name", user.getUsername());
							editor.putString("isleader", user.getIsleader());
							editor.putString("siteid", user.getSiteid());
							editor.putString("site", user.getSite());
							editor.putString("usertype", user.getUsertype());
							editor.putString("dispatchflag", user.getDispatchflag());
							editor.putString("recyclecenter", user.getRecyclecenter());
							editor.commit();

							// A missing, empty or "null" flag is handled like "Y", so the device
							// check runs; "N" skips it and goes straight to the home page.
							if (user.getMacflag() != null && !"".equals(user.getMacflag()) && !"null".equals(user.getMacflag()))
							{
								if (user.getMacflag().equals("N"))
								{
									startActivity(new Intent(MainActivity.this, HomePageActivity.class));
									finish();
								}
								else if (user.getMacflag().equals("Y"))
								{
									isMac(user);
								}
							}
							else
							{
								isMac(user);
							}
						}
						else
						{
							Util.MyToast(context, "数据解析失败");
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}
					}
					else
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}

				@Override
				public void onFail(String code, String message)
				{
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			});
		}
		catch (MalformedURLException e)
		{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 设置手机MAC
	 */
	private void setMAC(JSONObject jsonObject)
	{
		try
		{
			Log.e("Tag", "mac接口：" + "http://www.recycle-center.example/userservice/service/EMPLOYEE0012");
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/EMPLOYEE0012"), jsonObject,
					new RequestCallback()
					{

						@Override
						public void onSuccess(String content)
						{
							// Commits whatever is still pending on the field editor, then opens
							// the home page.
							editor.commit();
							startActivity(new Intent(MainActivity.this, HomePageActivity.class));
							finish();
						}

						@Override
						public void onFail(String code, String message)
						{
							String reStr = Util.checkResult(code, message);
							if (!"".equals(reStr))
							{
								Toast.makeText(MainActivity.this.context, reStr, Toast.LENGTH_SHORT).show();
							}
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}
					});
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	private void isMac(User user)
	{
		// An absent, empty or "null" bound id means no device is bound yet, so this device's id is
		// sent with the user id.
		if (user.getMac() == null || "".equals(user.getMac()) || "null".equals(user.getMac()))
		{// 尚未绑定设备，上传本机设备标识
			JsonObjectService jsonObjectService = new JsonObjectService();
			JSONObject jsonObject = jsonObjectService.setMAC(user.getUserid(), MAC);
			Log.e("Tag", "用户id：" + user.getUserid() + "+++++MAC：" + MAC);
			setMAC(jsonObject);
		}
		else
		{// 已绑定设备，校验是否为本机
			// A mismatch opens the login screen and shows a toast, but this activity is not
			// finished.
			if (user.getMac().equals(MAC))
			{
				startActivity(new Intent(this, HomePageActivity.class));
				finish();
			}
			else
			{
				startActivity(new Intent(this, LoginActivity.class));
				Toast.makeText(context, "账号与设备不符", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
