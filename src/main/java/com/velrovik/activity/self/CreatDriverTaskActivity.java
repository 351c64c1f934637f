/*
 * Shows a driver dispatch order received through the intent, and lets the user approve or reject
 * it. Approval needs one confirmation; rejection needs a confirmation and then a typed reason.
 * Either path builds a JSON body through JsonObjectService and posts it with setCreatDriver. The
 * shared flag records which button started the request, so a failed request re-enables only that
 * button. On success the result screen is opened.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.velrovik.entity.DriverOrderApprovalResultVO;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 司机调度审核订单
 */
public class CreatDriverTaskActivity extends BaseActivity implements View.OnClickListener
{
    /**出车审核拒绝**/
    private Button creat_dricer_task_no;
    /**出车审核通过**/
    private Button creat_dricer_task_yes;
    /**司机调度对象 **/
    private DriverOrderApprovalResultVO driverOrderVO;
    //日期格式
    private SimpleDateFormat simpleDateFormat;
    //用户姓名
    private String uname;
    /**
     * 当前请求 1=拒绝 2=同意
     */
    private int flag;
    /**
     * Must run before initViews, because initViews reads simpleDateFormat and driverOrderVO
     * without null checks.
     */
    @Override
    protected void initVarianles() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // When no name is stored, uname falls back to "" and is still sent as the reviewer in both
        // request types.
        uname = preferences.getString("name", "");
        // Precondition: the launching intent must carry a serialized order under "incomplete".
        driverOrderVO = (DriverOrderApprovalResultVO) getIntent().getSerializableExtra("incomplete");
        MyActivityManage mam = MyActivityManage.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_creat_driver_task);
        TextView driver_name = (TextView) findViewById(R.id.driver_name);
        TextView driver_time = (TextView) findViewById(R.id.driver_time);
        TextView driver_lessone = (TextView) findViewById(R.id.driver_lessone);
        TextView driver_di = (TextView) findViewById(R.id.driver_di);
        //标题
        TextView title = ((TextView) findViewById(R.id.content_title));
        TextView driver_type = (TextView) findViewById(R.id.driver_type);
        //控件赋值
        title.setText("出车车辆信息");
        // Any order type other than "01" to "05" leaves driver_type at its layout default, and a
        // null type throws here.
        if (driverOrderVO.getOrdertype().equals("01")) {//出车类型
            driver_type.setText("出车类型：站点任务-小B商户回收");
        } else if (driverOrderVO.getOrdertype().equals("04")) {
            driver_type.setText("出车类型：站点换车");
        } else if (driverOrderVO.getOrdertype().equals("02")) {
            driver_type.setText("出车类型：物流任务-大B连锁回收");
        } else if (driverOrderVO.getOrdertype().equals("03")) {
            driver_type.setText("出车类型：物流-自定义任务");
        }else if (driverOrderVO.getOrdertype().equals("05")){
            driver_type.setText("出车类型：小商户站点换车");
        }
        driver_name.setText("司机姓名：" + driverOrderVO.getDname());
        driver_lessone.setText("车牌号：" + driverOrderVO.getLicenseno());
        driver_di.setText("目的地：" + driverOrderVO.getDestination());
        // createtime is parsed as epoch milliseconds; a null, empty or non-numeric value such as
        // "abc" makes parseLong throw, so the screen shows "-".
        try{
            driver_time.setText("出车时间：" + simpleDateFormat.format(Long.parseLong(driverOrderVO.getCreatetime())));
        }catch (Exception e){
            driver_time.setText("出车时间：-");
        }

        //拒绝按钮
        creat_dricer_task_no = (Button) findViewById(R.id.creat_dricer_task_no);
        creat_dricer_task_no.setOnClickListener(this);
        //通过按钮
        creat_dricer_task_yes = (Button) findViewById(R.id.creat_dricer_task_yes);
        creat_dricer_task_yes.setOnClickListener(this);
        //返回按钮
        findViewById(R.id.back).setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // Configures the HTTP client before any button press can reach setCreatDriver.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回键
                finish();
                break;
            case R.id.creat_dricer_task_no://出车审核 拒绝
                // The rejection flow chains two dialogs: first a confirmation, then a second
                // dialog that asks for the reason.
                new Customdialog(this).new Builder(this).setTitle("出车确认")
                        .setMessage("您确认不允许出车吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //弹出框输入不允许出车原因
                                final View v = LinearLayout.inflate(CreatDriverTaskActivity.this, R.layout.cancle_reason, null);
                                final EditText et = (EditText) v.findViewById(R.id.cancel_action_ed);
                                new Customdialog(CreatDriverTaskActivity.this).new Builder(CreatDriverTaskActivity.this).setTitle("不允许出车原因")
                                        .setContentView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String str = et.getText().toString();
                                        // An empty reason, or the literal text "null", blocks
                                        // submission and only shows a toast.
                                        if (str == null || "".equals(str) || "null".equals(str)) {
                                            creat_dricer_task_no.setEnabled(true);
                                            Util.MyToast(CreatDriverTaskActivity.this, "请输入不允许出车的原因");
                                        } else {
                                            // Disabling the button blocks duplicate submissions,
                                            // and flag = 1 tells onFail which button to re-enable.
                                            creat_dricer_task_no.setEnabled(false);
                                            flag = 1;
                                            showDialog();
                                            // A rejection sends the typed reason with status "N".
                                            JSONObject json = JsonObjectService.setCreatDriver(driverOrderVO.getDid(), driverOrderVO.getDoid(),
                                                    driverOrderVO.getOcode(), uname, str, "N",
                                                    driverOrderVO.getMid(),driverOrderVO.getDestination(),driverOrderVO.getVid());
                                            setCreatDriver(json);
                                        }
                                    }
                                }, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        creat_dricer_task_no.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }, true)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling at the first confirmation re-enables the reject
                                // button and sends nothing.
                                creat_dricer_task_no.setEnabled(true);
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.creat_dricer_task_yes://出车审核 同意
                new Customdialog(this).new Builder(this).setTitle("出车确认")
                        .setMessage("您确认允许出车吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // flag = 2 is set before the request starts, so onFail re-enables
                                // the approve button and not the reject button.
                                flag = 2;
                                creat_dricer_task_yes.setEnabled(false);
                                showDialog();
                                // An approval sends an empty reason with status "Y"; the other
                                // fields are the same as in a rejection.
                                JSONObject json2 = JsonObjectService.setCreatDriver(driverOrderVO.getDid(), driverOrderVO.getDoid(),
                                        driverOrderVO.getOcode(), uname, "", "Y", driverOrderVO.getMid(),driverOrderVO.getDestination(),driverOrderVO.getVid());
                                setCreatDriver(json2);
                            }
                        }, true)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The approve button has not been disabled at this point, so
                                // cancelling only closes the dialog.
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session; onPause ends it, so the two calls stay paired.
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
        // Closes the progress dialog opened by showDialog before state is saved, so it is not left
        // showing over a stopping activity.
        closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the progress dialog when the activity is destroyed, for example while a
        // request is still running.
        closeDialog();
    }


    /**
     * 司机调度审核
     * @param jsonObject
     */
    public void setCreatDriver(JSONObject jsonObject){
        try {
            // The URL is a fixed literal, so the MalformedURLException branch is reached only if
            // that literal is invalid.
            PacHttpClient.invokeRequest(CreatDriverTaskActivity.this, new URL("http://www.service.example/userservice/service/DRIVER0041"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    // On success the pressed button stays disabled, and DialogFinishActivity is
                    // started with an extra naming this screen as its source; this activity is not
                    // finished here.
                    closeDialog();
                    Intent intents = new Intent(CreatDriverTaskActivity.this,DialogFinishActivity.class);
                    intents.putExtra("CreatDriverTaskActivity","CreatDriverTaskActivity");
                    startActivity(intents);
                }
                @Override
                public void onFail(String s,String s1) {
                    closeDialog();
                    // A flag value other than 1 or 2 re-enables neither button.
                    if (flag==1){
                        creat_dricer_task_no.setEnabled(true);
                    }else if (flag==2){
                        creat_dricer_task_yes.setEnabled(true);
                    }
                    // An empty string from checkResult means no toast is shown for this failure.
                    String str= Util.checkResult(s,s1);
                    if (!"".equals(str)){
                        Util.MyToast(CreatDriverTaskActivity.this,str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }
}
