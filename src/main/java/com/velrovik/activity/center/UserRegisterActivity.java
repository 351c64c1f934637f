/*
 * Collects a new customer's name, phone number and address and confirms them in a dialog. It then
 * submits them to a remote user service. The address text and its codes arrive by broadcast from
 * MyAddressEditActivity, which the address row opens, and are held in addressNew, bdcode and
 * bdname until submission. On a successful reply the returned user is written into two local
 * SQLite databases on a worker thread, and handler then shows a success dialog on the main thread
 * that closes the screen. The register button stays disabled while a request is pending and is
 * re-enabled when the user cancels or acknowledges a failure.
 */
package com.velrovik.activity.center;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.SQliteOpen;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.AddressNew;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 *@function   用户注册界面
 *
 **/
public class UserRegisterActivity extends BaseActivity {

    private EditText user_name,user_phone;
    private TextView user_addr;
    private Button user_register;
    private Context context;
    private String name,phone,addr;
    private TextView content_title_activity;
    /**
     * Set only by the address broadcast, so both stay null until an address has been chosen.
     */
    private String bdcode,bdname;//地址码
    private SQliteOpen sop;
    private SQLiteDatabase sq;
    /**
     * Registered in initViews and unregistered in onDestroy, so it receives address updates for as
     * long as the screen exists.
     */
    private myBroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Last address received by the broadcast receiver; addCenterUser reads its province, city and
     * area codes, so an address must have been chosen before submitting.
     */
    private AddressNew addressNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVarianles() {
        context=this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_register);
        content_title_activity=(TextView)findViewById(R.id.content_title);
        user_name= (EditText)findViewById(R.id.user_name);
        user_phone=(EditText)findViewById(R.id.user_phone);
        user_addr=(TextView)findViewById(R.id.user_addr);
        content_title_activity.setText("新增用户");
        user_register=(Button)findViewById(R.id.user_register);
        user_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name=user_name.getText().toString().trim();
                phone=user_phone.getText().toString().trim();
                addr=user_addr.getText().toString().trim();
                Log.e("Tag", "bdcode：" + bdcode + ",bdname：" + bdname);
                // String.trim never returns null, so the real test is that all three fields are
                // non-empty; only then is the phone format checked, e.g. an empty address shows
                // the missing-fields toast even when the phone is valid.
                if(name!=null&&!"".equals(name)&&phone!=null&&!"".equals(phone)&&addr!=null&&!"".equals(addr)){
                    if(Util.ismobileNO(phone))
                        acceptDialog();
                    else Util.MyToast(context,"手机号格式不正确");
                }else {
                    Util.MyToast(context,"请输入用户的姓名、手机号、地址");
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receiver=new myBroadcastReceiver();
        filter=new IntentFilter("CustomerCreateActivity.updateAddress");
        // From API 33 a context-registered receiver needs an export flag; RECEIVER_NOT_EXPORTED
        // restricts delivery to broadcasts from this app, and older versions use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);//注册广播
        } else {
            context.registerReceiver(receiver,filter);//注册广播
        }

        findViewById(R.id.addr_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,MyAddressEditActivity.class);
                intent.putExtra("flag","CustomerCreateActivity");
                startActivity(intent);

            }
        });

    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        // Sets up the HTTP client that addCenterUser sends its request through.
        PacHttpClient.init(config);
    }

    private void acceptDialog(){
        new Customdialog(context).new Builder(context)
                .setTitle("客户信息确认")
                .setMessage("客户姓名：" + name + "\n" + "客户手机号为：" + phone + "\n" + "客户地址为：" + addr)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Disabling the button before the request blocks a second submission while
                        // the first is in flight; the success path never re-enables it because the
                        // screen finishes instead.
                        user_register.setEnabled(false);
                        showDialog();
                        addCenterUser();
                    }
                }, true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        user_register.setEnabled(true);
                    }
                }).create().show();
    }

    private void addCenterUser(){
        // Builds the request body from the trimmed form fields, the codes from the broadcast
        // address and a fixed first argument "02".
        JSONObject jsonObject= JsonObjectService.addCenterUser("02",phone,name,addr,bdcode,bdname,addressNew.getPROVINCECODE(),addressNew.getCITYCODE(),addressNew.getAREACODE());
        URL url = null;
        try {
            url = new URL("http://www.service.example/userservice/service/USER0014");
            PacHttpClient.invokeRequest(this, url, jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    Log.e("Tag","新增客户："+data);
                    // Parsed before the worker thread starts, which only reads this final
                    // reference.
                    final UserbaseVO userbaseVO= JsonArrayService.adduser(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each database is opened, written and closed in turn on the worker
                            // thread so the disk work stays off the main thread; the same uid,
                            // nickname and mobile number row goes into userbase here and into
                            // unopencar below.
                            sop = new SQliteOpen(context, "recyclecenter.db", null, 1);
                            sq = sop.getWritableDatabase();
                            ContentValues valued = new ContentValues();
                            valued.put("uid", userbaseVO.getUid());
                            valued.put("nickname", userbaseVO.getNickname());
                            valued.put("mobilenum", userbaseVO.getMobilenum());
                            sq.insert("userbase", "", valued);
                            sq.close();

                            // The first database is closed before sop and sq are reassigned to the
                            // second, so only one is open at a time.
                            sop = new SQliteOpen(context, "usercard.db", null, 1);
                            sq = sop.getWritableDatabase();
                            ContentValues valueds = new ContentValues();
                            valueds.put("uid", userbaseVO.getUid());
                            valueds.put("nickname", userbaseVO.getNickname());
                            valueds.put("mobilenum", userbaseVO.getMobilenum());
                            sq.insert("unopencar", "", valueds);
                            sq.close();
                            // Sent only after both inserts, so the success dialog never appears
                            // before the local copies exist.
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }

                @Override
                public void onFail(String code, String msg) {
                    // checkResult turns the failure into a message; an empty message shows no
                    // dialog and re-enables the button at once, while a non-empty one keeps it
                    // disabled until the dialog is acknowledged.
                    String str=Util.checkResult(code,msg);
                    if("".equals(str)){
                        user_register.setEnabled(true);
                    }
                    if(!"".equals(str)){
                        new Customdialog(context).new Builder(context)
                                .setTitle("提示")
                                .setMessage(str)
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        user_register.setEnabled(true);
                                    }
                                }, true).create().show();
                    }
                    // The progress dialog is closed on every failure, whether or not a message
                    // dialog was shown.
                    closeDialog();
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper; the worker thread reports success through it so the dialog is
     * built on the UI thread, and message 1 is the only case handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    // Posting again defers the dialog to a later turn of the main looper instead
                    // of building it inside handleMessage.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new Customdialog(context).new Builder(context)
                                    .setTitle("提示")
                                    .setMessage("新增用户成功")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, true).create().show();
                        }
                    });
                    break;

            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any progress dialog still showing is closed once the activity saves its state.
        closeDialog();
    }

    /***
     * 友盟来自动统计应用的时长
     */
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
        closeDialog();
        // Pairs with the registration in initViews, so the receiver gets no more broadcasts after
        // the screen is destroyed.
        unregisterReceiver(receiver);
    }

    //新建广播
    class  myBroadcastReceiver extends  BroadcastReceiver{
        /**
         * Stores the chosen address and its codes for addCenterUser and shows its text in the
         * address field.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                Serializable serializable = intent.getSerializableExtra("address");//序列化
                addressNew = (AddressNew) serializable;

                bdname=addressNew.getBDNAME();
                bdcode=addressNew.getBDCODE();

                // Filling user_addr here is what lets the non-empty address check in the register
                // click pass.
                user_addr.setText(addressNew.getADTEXTVALUE());
            }
        }
    }

}
