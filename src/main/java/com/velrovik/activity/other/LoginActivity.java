/*
 * Logs a user in and checks their device before opening the home page. On start it reads saved
 * credentials and a ticket from the user_info preferences, initialises the HTTP client and fetches
 * the latest version, showing a forced update dialog on mismatch. Pressing login reads the device
 * id, sends the credentials, saves the returned access ticket and fetches user details. The
 * details are stored in preferences, and the macflag and mac fields decide whether the device id
 * is checked, registered or skipped. Each successful path sets a push alias and finishes into
 * HomePageActivity, while failures re-enable the login button.
 */
package com.velrovik.activity.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.entity.Login;
import com.velrovik.entity.User;
import com.velrovik.entity.VersionInfo;
import com.velrovik.jpush.ExampleUtil;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText login_name, login_password;
    private Button login_btn;
    private String login_nameStr;
    /**
     * Ticket saved by the last login, sent with the version check before any new login happens.
     */
    private String accessTicket;
    private Login login;
    /**
     * Device id read on each login click, then compared with the user's stored mac or sent as a
     * new one.
     */
    private String MAC;

    Context context;
    private String username;
    private String password;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private TextView versionName;

    /**
     * Message code that makes myhandler run the alias call.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void initVarianles() {
        context = this;
        // All login state lives in this private preferences file: credentials, ticket, user fields
        // and the registered device id.
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Missing keys default to empty strings, which initViews treats as nothing saved.
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        accessTicket = preferences.getString("accessTicket", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        login_name = (EditText) findViewById(R.id.et_login_name);
        login_password = (EditText) findViewById(R.id.et_login_password);
        login_btn = (Button) findViewById(R.id.btn_login);
        versionName = (TextView) findViewById(R.id.tv_version_name);
        if (!username.equals("")) {
            login_name.setText(username);
        }
        if (!password.equals("")) {
            login_password.setText(password);
        }
        // Editor kept as a field and reused by toLogin to store the credentials and the ticket.
        editor = preferences.edit();
        // 测试环境显示测试标识
        if ("http://www.service-host.example".equals("http://test.service-host.example")) {
            findViewById(R.id.tv_version_test).setVisibility(View.VISIBLE);
            versionName.setText(Util.getPhoneVersionName() + "," + Util.getVersionName(context));
        } else {
            versionName.setText("" + Util.getVersionName(context));
        }
    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        //初始化
        PacHttpClient.init(config);
        // The listener is attached even when offline, so a login can still be attempted.
        login_btn.setOnClickListener(this);
        if (Util.checkConnection(context)) {
            showDialog();
            JSONObject versionjsonObject = JsonObjectService.getLastVersion(accessTicket);
            try {
                PacHttpClient.invokeRequest(LoginActivity.this, new URL("http://www.service-host.example/userservice/service/APP0001"), versionjsonObject, new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {
                        closeDialog();
                        VersionInfo versionInfo = JsonArrayService.getVersionInfo(content);
                        // Any difference from the installed version name, older or newer, opens
                        // the dialog. It can't be cancelled, and its only button leads to
                        // Util.goToNewApp.
                        if (!versionInfo.getVersion().equals(Util.getVersionName(context))) {
                            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.sorry).setMessage(R.string.update_content).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Util.goToNewApp(context);
                                }
                            }).setCancelable(false).create();
                            dialog.show();
                        }
                    }
                    @Override
                    public void onFail(String code, String msg) {
                        closeDialog();
                        // An empty string from checkResult means no toast is shown; this pattern
                        // repeats in every onFail below.
                        String str = Util.checkResult(code, msg);
                        if (!"".equals(str)) {
                            Util.MyToast(context, str);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            Util.MyToast(context, "无网络");
        }
    }

    /**
     * 设置别名：
     */
    private void setAlias(String uid) {
        // A rejected id only shows a toast. Callers start HomePageActivity regardless, so
        // navigation doesn't depend on the alias.
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(context, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(uid)) {
            Toast.makeText(context, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 调用 Handler 来异步设置别名
        myhandler.sendMessage(myhandler.obtainMessage(MSG_SET_ALIAS, uid));
    }

    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null. A result code of 0 means success, and either
                    // outcome is only logged, posted back through the same handler.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            if (i == 0) {
                                myhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Tag", "别名设置成功");
                                    }
                                });
                            } else {
                                myhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Tag", "别名设置失败");
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push session tracking are paused here and resumed in onResume, keeping the
        // two calls paired.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Read on each click before toLogin, so isMac compares against the id of this
                // device.
                MAC = TelephonyMgr.getDeviceId();
                Log.e("Tag", "MAC：" + MAC);
                toLogin();
                break;
        }
    }

    private void toLogin() {
        login_nameStr = login_name.getText().toString().trim();
        String login_passwordStr = login_password.getText().toString().trim();
        // Both trimmed fields must be non-empty. The button is disabled to block repeat submits
        // until a failure path re-enables it.
        if (!login_nameStr.equals("") && !login_passwordStr.equals("")) {
            login_btn.setEnabled(false);
            // Credentials are saved before the request, so they stay saved even if the login
            // fails.
            editor.putString("username", login_nameStr);
            editor.putString("password", login_passwordStr);
            editor.commit();
            JsonObjectService jsonObjectService1 = new JsonObjectService();
            JSONObject jsonObjectLogin = jsonObjectService1.loginService(login_nameStr, login_passwordStr);
            showDialog();
            try {

                PacHttpClient.invokeRequest(LoginActivity.this, new URL("https://www.service-host.example/sso/service/CW6034"), jsonObjectLogin, new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {

                        login = JsonArrayService.LoginJson(content);
                        // An empty ticket counts as a parse failure. A non-empty one is saved, and
                        // the progress dialog stays open until getUserInfo's response closes it.
                        if (!login.getAccessTicket().equals("")) {
                            editor.putString("accessTicket", login.getAccessTicket());
                            editor.commit();
                            getUserInfo();
                        } else {
                            closeDialog();
                            login_btn.setEnabled(true);
                            Util.MyToast(context, "数据解析失败");
                        }

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        closeDialog();
                        login_btn.setEnabled(true);
                        String str = Util.checkResult(code, msg);
                        if (!"".equals(str)) {
                            Util.MyToast(context, str);
                        }
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            Util.MyToast(context, "请输入用户名或密码");
        }
    }

    private void getUserInfo() {
        JsonObjectService jsonObjectService = new JsonObjectService();
        // Uses the ticket just returned by login, not the one read in initVarianles.
        JSONObject jsonObjectGetUser = jsonObjectService.checkAccessTicketService(login.getAccessTicket());

        try {
            PacHttpClient.invokeRequest(LoginActivity.this, new URL("http://www.service-host.example/sso/service/CW6031"), jsonObjectGetUser, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    closeDialog();
                    // An empty result means the response held no user id, and it is handled like a
                    // null user.
                    String userid = JsonArrayService.checkJson(s);
                    Log.e("UserID", "用户信息：" + s);
                    if (!userid.equals("")) {
                        User user = JsonArrayService.getUser(s);
                        if (user != null) {
                            // A fresh editor from the same preferences, which shadows the field.
                            // These keys are later read by other screens and by setMAC.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("userid", user.getUserid());
                            editor.putString("name", user.getUsername());
                            editor.putString("isleader", user.getIsleader());
                            editor.putString("siteid", user.getSiteid());
                            editor.putString("site", user.getSite());
                            editor.putString("usertype", user.getUsertype());
                            editor.putString("dispatchflag", user.getDispatchflag());
                            editor.putString("recyclecenter", user.getRecyclecenter());
                            editor.commit();
                            //判断是否需要校验设备
                            if (user.getMacflag() == null || "".equals(user.getMacflag()) || "null".equals(user.getMacflag())) {
                                isMac(user);
                            } else {
                                if (user.getMacflag().equals("N")) {
                                    setAlias(user.getUserid());
                                    startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                                    finish();
                                } else if (user.getMacflag().equals("Y")) {

                                    isMac(user);
                                }
                            }
                        } else {
                            // The progress dialog was already closed above, so only the button is
                            // restored.
                            login_btn.setEnabled(true);
                            Util.MyToast(context, "数据解析失败");
                        }
                    } else {
                        login_btn.setEnabled(true);
                        Util.MyToast(context, "数据解析失败");
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    closeDialog();
                    login_btn.setEnabled(true);
                    String str = Util.checkResult(code, msg);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the device id for the user on the server, then stores it locally as "mac" and goes
     * home. The alias uses the userid that getUserInfo wrote to preferences before this call.
     */
    private void setMAC(JSONObject jsonObject) {
        try {
            Log.e("Tag", "mac接口：http://www.service-host.example/userservice/service/EMPLOYEE0012");
            PacHttpClient.invokeRequest(LoginActivity.this, new URL("http://www.service-host.example/userservice/service/EMPLOYEE0012"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("mac", MAC);
                    editor.commit();

                    setAlias(preferences.getString("userid", ""));
                    startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                    finish();
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    login_btn.setEnabled(true);
                    String reStr = Util.checkResult(s, s1);
                    if (!"".equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides by the mac stored on the server. None (null, empty or "null") means first use, so
     * this device id is registered via setMAC. A match opens home, and any other value rejects the
     * login. Example: stored "abc" with device "abc" goes home, while stored "abc" with device
     * "xyz" shows the mismatch toast and re-enables the button.
     */
    private void isMac(User user) {

        if (user.getMac() == null || "".equals(user.getMac()) || "null".equals(user.getMac())) {
            JsonObjectService jsonObjectService = new JsonObjectService();
            JSONObject jsonObject = jsonObjectService.setMAC(user.getUserid(), MAC);
            Log.e("Tag", "用户id：" + user.getUserid() + "+++++MAC：" + MAC);
            setMAC(jsonObject);
        } else {
            // An exact, case-sensitive string comparison against the id read in onClick.
            if (user.getMac().equals(MAC)) {
                setAlias(user.getUserid());
                startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                finish();
            } else {
                login_btn.setEnabled(true);
                Toast.makeText(context, "账号与设备不符", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
