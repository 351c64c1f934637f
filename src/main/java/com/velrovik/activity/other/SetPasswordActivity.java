/*
 * Lets the signed-in user set a new password by typing it twice. initVarianles reads the username
 * and user id from the "user_info" preferences. The button checks that both trimmed fields are
 * non-empty and equal, then toSetPassword disables the button, shows a progress dialog, and sends
 * the user id with the password. On success the password is also written to the same preferences,
 * and a non-cancelable dialog finishes the activity. On failure the button is re-enabled and any
 * message from Util.checkResult is shown.
 */
package com.velrovik.activity.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/*重设密码*/
public class SetPasswordActivity extends BaseActivity {
	private Context context;
	private String uid;
	private SharedPreferences preferences;
	private Button set_password_btn;
	private EditText set_password_psd,set_password_newpsd;
	private String username;
	/**
	 * Value of the first field; since both fields must match, this is the value that gets sent.
	 */
	private String password;
	private String newpassword;

	@Override
	protected void initVarianles() {
		context=this;
		preferences = getSharedPreferences("user_info",Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		// Falls back to an empty string when no user id was saved.
		uid = preferences.getString("userid", "");
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_password);
		TextView set_password_name=(TextView) findViewById(R.id.set_password_name);
		TextView title = (TextView) findViewById(R.id.content_title);
		set_password_psd=(EditText) findViewById(R.id.set_password_psd);
		set_password_newpsd=(EditText) findViewById(R.id.set_password_newpsd);
		title.setText("重置密码");
		set_password_name.setText(""+username);
		set_password_btn=(Button) findViewById(R.id.set_password_btn);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		set_password_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means surrounding spaces are not part of the password, and a
				// whitespace-only entry counts as empty.
				password = set_password_psd.getText().toString().trim();
				newpassword = set_password_newpsd.getText().toString().trim();
				// The checks run in order: first field empty, then confirmation empty, then
				// mismatch; only the first failing check is reported.
				if (password!=null&&!"".equals(password)) {
					if (newpassword!=null&&!"".equals(newpassword)) {
						if (password.equals(newpassword)) {
							toSetPassword();
						}else {
							Util.MyToast(context,"两次密码不一致");
						}
					}else {
						Util.MyToast(context,"请输入确认密码");
					}
				}else {
					Util.MyToast(context,"请输入新密码");
				}
			}
		});


	}

	private void toSetPassword() {

		// The client is initialised again on every submit, just before the request that needs it.
		PacHttpClientConfig build = new PacHttpClientConfig(getApplicationContext());
		PacHttpClient.init(build);

		// Disabling blocks repeat submits while the request is pending; only onFail turns the
		// button back on.
		set_password_btn.setEnabled(false);
		showDialog();
		JSONObject jsonObjectSetPassword = JsonObjectService.setRCUserPassword(uid, password);

		try {
			PacHttpClient.invokeRequest(this, new URL("http://www.recycle.example/userservice/service/RECYCLECENTER0002"), jsonObjectSetPassword, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					closeDialog();
					// commit writes synchronously, so the new password is stored before the
					// success dialog appears.
					preferences.edit().putString("password", password).commit();
					new Customdialog(context).new Builder(context)
							.setTitle("提示")
							.setMessage("密码修改成功")
							.setCancelable(false)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Because the dialog cannot be cancelled, this button is the
									// only way the activity closes after success.
									finish();
								}
							},true).create().show();
				}

				@Override
				public void onFail(String code, String failstring) {
					closeDialog();
					set_password_btn.setEnabled(true);
					String resultMsg = Util.checkResult(code, failstring);
					if (!"".equals(resultMsg)) {
						Util.MyToast(context, resultMsg);
					}
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Nothing loads up front; all network work starts from the button.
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
		// Closes the progress dialog if the activity is destroyed while a request is still
		// pending.
		closeDialog();
	}
}
