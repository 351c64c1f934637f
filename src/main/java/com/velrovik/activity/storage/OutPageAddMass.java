/*
 * Shows one storage block handed over in the intent and lets the user either confirm its move out
 * of storage or cancel a pending move-out, depending on the block's status. initVarianles reads
 * the user id from preferences and takes the block and the outbound order id from the intent.
 * initViews renders the block's fields and picks the button label and the dialog wording from the
 * status. A button tap opens a confirmation dialog whose positive button shows progress and calls
 * addOrDelMass. That method posts the request and, after a successful response is acknowledged,
 * closes the screen.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.StorageBlockVO;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class OutPageAddMass extends BaseActivity implements View.OnClickListener {
    Context context;
    private StorageBlockVO order;
    private TextView order_name, order_phone, order_time, order_addr;
    private TextView content_title_activity;
    private Button add_order;
    private SimpleDateFormat simpleDateFormat;//时间格式化类
    /**
     * Empty string when preferences hold no "userid"; it is sent as-is in the request.
     */
    private String rid; //获取用户id
    private SharedPreferences sp;
    /**
     * Filled in initViews from the block status; for any status other than 01 to 04 both stay
     * empty and the dialog opens with no title or text.
     */
    private String message = "", title = "";
    /**
     * Outbound order id from the intent, forwarded unchanged in the request body.
     */
    private String sid;

    @Override
    protected void loadData() {
    }

    @Override
    protected void initVarianles() {
        // The HTTP client is initialised here because addOrDelMass calls it later.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
        context = this;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        rid = sp.getString("userid", "");
        // The block must be in the intent; initViews dereferences it with no null check.
        order = (StorageBlockVO) getIntent().getSerializableExtra("mass");

        sid = getIntent().getStringExtra("sid");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_page_add_mass);
        order_name = (TextView) findViewById(R.id.order_name);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_time = (TextView) findViewById(R.id.order_time);
        order_addr = (TextView) findViewById(R.id.order_addr);
        add_order = (Button) findViewById(R.id.add_order);
        content_title_activity = (TextView) findViewById(R.id.content_title);
        content_title_activity.setText("包块信息确认");
        findViewById(R.id.back).setOnClickListener(this);

        order_name.setText("包块序号：" + order.getSerialnumber());

        // Maps the level code to a display label; a code not listed leaves the text view with its
        // layout text.
        if ("01".equals(order.getLevel())) {
            order_phone.setText("包块等级：干A纸包");
        } else if ("02".equals(order.getLevel())) {
            order_phone.setText("包块等级：湿A纸包");
        } else if ("03".equals(order.getLevel())) {
            order_phone.setText("包块等级：干B纸包");
        } else if ("04".equals(order.getLevel())) {
            order_phone.setText("包块等级：湿B纸包");
        } else if ("05".equals(order.getLevel())) {
            order_phone.setText("包块等级：干C纸包");
        } else if ("06".equals(order.getLevel())) {
            order_phone.setText("包块等级：湿C纸包");
        } else if ("07".equals(order.getLevel())) {
            order_phone.setText("包块等级：统货");
        } else if ("08".equals(order.getLevel())) {
            order_phone.setText("包块等级：超市小包");
        } else if ("09".equals(order.getLevel())) {
            order_phone.setText("包块等级：AA纸包");
        } else if ("010".equals(order.getLevel())) {
            order_phone.setText("包块等级：干D纸包");
        } else if ("11".equals(order.getLevel())) {
            order_phone.setText("包块等级：湿D纸包");
        }
        // A weight that is null, not numeric or not above zero shows "未录入". For example, "12.5"
        // shows "包块重量：12.5公斤", while "0" or "abc" shows "未录入".
        try {
            if (Double.parseDouble(order.getCount()) > 0) {
                order_time.setText("包块重量：" + order.getCount() + "公斤");
            } else {
                order_time.setText("包块重量：未录入");
            }
        } catch (Exception e) {
            order_time.setText("包块重量：未录入");
        }
        try {
            // The storage time is taken as epoch milliseconds in a string; a null or non-numeric
            // value falls to the catch and leaves the label with an empty value.
            order_addr.setText("入库时间：" + simpleDateFormat.format(Long.parseLong(order.getStoragetime())));
        } catch (Exception e) {
            order_addr.setText("入库时间：");
        }

        // Statuses 01 and 02 offer move-out and statuses 03 and 04 offer cancelling it; the same
        // button and handler serve both cases.
        if ("01".equals(order.getStatus()) || "02".equals(order.getStatus())) {
            add_order.setText("确定出库");
            title = "出库确认";
            message = "你确定该包块要出库吗？";
        } else if ("03".equals(order.getStatus()) || "04".equals(order.getStatus())) {
            add_order.setText("取消出库");
            title = "取消出库确认";
            message = "你确定该包块不出库吗？";
        }
        add_order.setOnClickListener(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_order:
                new Customdialog(context).new Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Progress is shown before the request so that the success and
                                // failure callbacks in addOrDelMass can close it.
                                showDialog();
                                addOrDelMass();
                            }
                        }, true)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    private void addOrDelMass() {
        // Both confirm and cancel build the same request from user id, serial number, order id and
        // current status; only the status value sent differs.
        JSONObject jsonObject = JsonObjectService.delMass(rid, order.getSerialnumber(), sid, order.getStatus());
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/BLOCK003"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    // The progress dialog is closed first so that the result dialog is not
                    // covered.
                    closeDialog();
                    Log.e("Tag", "出库成功：" + s);
                    new Customdialog(context).new Builder(context)
                            .setTitle("提示")
                            .setMessage("数据提交成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Finishing returns to the list screen, which reloads its
                                    // blocks when it starts again.
                                    finish();
                                }
                            }, true)
                            .create().show();
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    // Re-enables the button so the user can retry after a failure.
                    add_order.setEnabled(true);
                    String str = Util.checkResult(s, s1);
                    // Util.checkResult yields the text to show; an empty result means no toast.
                    if (!("").equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
