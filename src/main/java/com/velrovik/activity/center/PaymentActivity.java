/*
 * Lets a collector record a cash payment for one order: it shows the order passed in the
 * "Incomplete" extra, takes a photo as proof and submits it. Tapping the image asks for
 * permissions on API 23 and later, then cream() starts the location service and opens the camera.
 * Each location broadcast stores the address and refreshes photodate and phototime from the
 * server. onActivityResult compresses the photo into pathName and reveals the submit button.
 * Confirming the dialog runs getFtpIp, a background upload and then setPayCash, each started from
 * the previous step's callback, and every failure closes the progress dialog and re-enables the
 * button.
 */
package com.velrovik.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.CashPaymentList;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 现金支付数据提交界面
 */

public class PaymentActivity extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallBack {
    /**
     * Hidden until a photo has been taken. It is disabled from the moment it is tapped, and only
     * cancelling or a failure turns it back on, so one payment is not submitted twice.
     */
    private Button payment_btn;
    private ImageView payment_img;
    //权限码
    private static final int PERMISSION_CODE = 999;
    //权限相关类
    protected PermissionUtil mPermissionUtil;
    private Context context;
    /**
     * Order being paid, cast from the "Incomplete" intent extra. Its statement number, names and
     * amount feed both the screen and the submission.
     */
    private CashPaymentList incomplete;
    private TextView orderad_money;
    private String uname;
    private String rid;
    private String filename;
    private String imageName;
    /**
     * Directory recycle_photo under external storage. It holds both the camera output file and the
     * compressed image.
     */
    private String fifleName;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;
    /**
     * Upload settings parsed by getFtpIp. They are kept in a field so the upload thread and the
     * later main-thread callback read the same map.
     */
    private HashMap<String, String> map;
    /**
     * Latest address from CoordinateReceiver. It stays null until the first broadcast arrives and
     * is passed to Util.compressImage as is.
     */
    private String Address;// 定位的地址信息
    /**
     * Path of the compressed image. It is set only after a photo succeeds, and the confirm button
     * proceeds only when it is non-empty.
     */
    private String pathName;
    /**
     * Date folder used both for the upload and in the picture URL, in yyyy/MM/dd form.
     * initVarianles and each server time reply overwrite it, and a reply without a date sets it
     * back to "unknown".
     */
    private String photodate = "unknown";
    private String phototime;
    /**
     * Created when the activity is constructed on the main thread, so posting to it moves upload
     * results back onto the UI thread.
     */
    Handler handler = new Handler();//主线程handler
    private CoordinateReceiver coordinateReceiver;

    @Override
    protected void initVarianles() {
        // Reads the user id and display name saved under "user_info", takes the order from the
        // intent, and starts listening for "coordinate.update" broadcasts. The receiver is
        // unregistered in onDestroy, so the two calls must stay paired.
        context = this;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences share = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        rid = share.getString("userid", "");

        Serializable serializable = getIntent().getSerializableExtra("Incomplete");
        incomplete = (CashPaymentList) serializable;
        SharedPreferences share1 = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        uname = share1.getString("name", "");

        coordinateReceiver = new CoordinateReceiver();
        //注册定位服务的广播监听器
        context.registerReceiver(coordinateReceiver, new IntentFilter("coordinate.update"));

        // The local date and time are only a default. Each location broadcast calls getNowTime,
        // which replaces both with server values.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // 获取当前的日期数据
        photodate = simpleDateFormat.format(new Date());
        // 获取当前的时间数据
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment);
        TextView o_code = (TextView) findViewById(R.id.o_code);
        TextView orderad_phone = (TextView) findViewById(R.id.orderad_phone);
        TextView orderad_name = (TextView) findViewById(R.id.orderad_name);
        TextView title = (TextView) findViewById(R.id.content_title);
        title.setText("现金付款");
        orderad_money = (TextView) findViewById(R.id.orderad_money);
        payment_img = (ImageView) findViewById(R.id.payment_img);
        payment_btn = (Button) findViewById(R.id.payment_btn);
        // Starts hidden and grey; onActivityResult shows it in white once an image exists.
        payment_btn.setVisibility(View.GONE);
        payment_btn.setTextColor(Color.GRAY);

        TextView orderad_textvalue = (TextView) findViewById(R.id.orderad_textvalue);
        findViewById(R.id.back).setOnClickListener(this);
        payment_img.setOnClickListener(this);
        payment_btn.setOnClickListener(this);
        //设置界面控件数据
        o_code.setText("订单号：" + incomplete.getStatement());
        orderad_phone.setText("联系方式：" + incomplete.getRecv_name());
        orderad_name.setText("客户姓名：" + incomplete.getUsername());
        // The creation date arrives as epoch milliseconds held in a string and is shown as
        // yyyy-MM-dd HH:mm:ss. A non-numeric value makes Long.parseLong throw
        // NumberFormatException here.
        orderad_textvalue.setText("结单时间：" + simpleDateFormat1.format(Long.parseLong(incomplete.getCreation_date())));
        orderad_money.setText("付款金额：" + incomplete.getDebit_amount() + "元");
    }

    @Override
    protected void loadData() {
        //初始化网络框架
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        // Sets up the client used by getNowTime, getFtpIp and setPayCash.
        PacHttpClient.init(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    /*
        * 获取当前服务器时间
        * */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        // Posts the request body built by the receiver. On success it copies the server's
        // currenttime2 into phototime and currentdate into photodate, turning the dashes into
        // slashes so the value matches the local yyyy/MM/dd format.
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/APP0007"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.e("Tag", "获取系统时间" + s);
                    closeDialog();
                    HashMap<String, String> map = JsonArrayService.getNowTime(s);
                    if (map != null) {
                        phototime = map.get("currenttime2");
                        if (map.get("currentdate") != null && !"".equals(map.get("currentdate")) && !"null".equals(map.get("currentdate"))) {
                            // 原网络数据格式为：yyyy-MM-dd
                            photodate = map.get("currentdate");
                            // 转化为：yyyy/MM/dd
                            photodate = photodate.replace("-", "/");
                        } else {
                            // An empty, null or "null" date sends later uploads to the "unknown"
                            // folder instead of keeping the previous date.
                            photodate = "unknown";
                        }
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    // checkResult turns the failure pair into a message; an empty result means no
                    // toast is shown.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(coordinateReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.payment_img:
                // Runtime permissions exist only from API 23, so older versions go straight to the
                // camera. On newer versions the outcome arrives through onPermissionSuccess,
                // onPermissionReject or onPermissionFail.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 权限回调接口回调具体实现在后面
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
                } else {
                    cream();
                }
                break;
            case R.id.payment_btn:
                // Disabled before the dialog so repeated taps cannot open a second confirmation.
                // Cancelling and every network failure turn it back on.
                payment_btn.setEnabled(false);
                Customdialog customdialog = new Customdialog(context);
                customdialog.new Builder(context)
                        .setTitle("付款确认")
                        .setMessage("客户姓名：" + incomplete.getUsername() + "\n联系方式：" + incomplete.getRecv_name() + "\n付款金额：" + incomplete.getDebit_amount() + "元")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                payment_btn.setEnabled(true);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without a compressed image, nothing is submitted.
                        if (pathName != null && !"".equals(pathName)) {
                            showDialog();
                            // Asks the server for the upload settings registered under the code
                            // "CenterFTP".
                            JSONObject jsonObject = JsonObjectService.getCode("CenterFTP");
                            getFtpIp(jsonObject);
                        }
                    }
                }, false).create().show();

                break;
        }
    }

    /**
     * 拍照
     */
    private void cream() {
        // 启动定位服务
        Intent serviceIntent = new Intent(context, GetCoordinateService.class);
        // Started on every photo request, before the storage check, so it runs even when the card
        // is unavailable.
        startService(serviceIntent);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
            return;
        }
        fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "recycle_photo";
        File appDir = new File(fifleName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name is fixed, so each capture reuses the same file. onActivityResult rebuilds this
        // same path to find it.
        filename = "recycle_photo.jpg";
        File file = new File(appDir, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 is never checked; onActivityResult looks only at resultCode.
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        //resultCode为RESULT_OK时解析拍摄的照片
        if (resultCode == RESULT_OK) {
            getContentResolver();
            // The path is rebuilt rather than read from the fields, and it matches the directory
            // and name used by cream().
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "recycle_photo";
            filename = "recycle_photo.jpg";
            File ff = new File(fifleName, filename);
            if (ff.exists()) {
                Uri.fromFile(ff);
                Log.e("Tag", ff.getAbsolutePath());
                try {
                    // 按缩放比例把图片解析为Bitmap
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 2 decodes at half width and half height. A 4000x3000
                    // photo becomes a 2000x1500 bitmap, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bm = BitmapFactory.decodeFile(ff.getAbsolutePath(), options);
                    Random random = new Random();
                    // nextInt(9999) gives 0 to 9998. Raising values below 1000 by 1000 keeps the
                    // suffix at four digits in the range 1000 to 9998: for example, 37 becomes
                    // 1037 and 5000 stays 5000.
                    int randomNumber = random.nextInt(9999);
                    if (randomNumber < 1000) {
                        randomNumber = randomNumber + 1000;
                    }
                    // The name is yyyyMMddHHmmss, then the four-digit suffix, then .png. The
                    // suffix lowers the chance that two photos taken in the same second share a
                    // name.
                    imageName = simpleDateFormat.format(System.currentTimeMillis()) + "" + randomNumber + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", ff.getAbsolutePath());
                    // Writes the compressed image to pathName, passing along the user name, the
                    // address and the server time.
                    Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);
                    payment_btn.setVisibility(View.VISIBLE);
                    payment_btn.setTextColor(Color.WHITE);
                    // 根据图片路径设置控件背景
                    Util.setBackgroundView(payment_img, pathName);
                    Log.e("Tag", "拍照：" + pathName);

                } catch (Exception ex) {
                    Log.e("TAG-->Error", ex.toString());
                    Log.e("Tag", "+++++" + pathName);
                    Util.MyToast(context, "图片压缩错误");

                }
            }
        } else {//失败
            Log.e("TAG->onresult", "ActivityResult resultCode error");
        }
    }

    /**
     * Works in three stages. The settings request answers on its callback. Util.upLoadImage, which
     * returns its result synchronously, runs on a new thread. Each outcome is then posted back
     * through handler, because setPayCash and the UI calls run on the main thread.
     */
    private void getFtpIp(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CODE0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    map = JsonArrayService.getFtpIp(s);
                    if (map == null) {
                        // A parse failure goes through onFail, so the dialog closes and the button
                        // is re-enabled in one place.
                        onFail("", "解析数据失败");
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Uploads using the settings' codecode, codecname and codeename
                            // values, into the "center" area and the photodate folder.
                            boolean upRe = Util.upLoadImage(pathName, map.get("codecode"), map.get("codecname"), imageName, map.get("codeename"), "center", photodate);
                            if (upRe) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JsonObjectService jsonobs = new JsonObjectService();
                                        // The picture URL is built from the same codeename,
                                        // photodate and imageName values that were passed to the
                                        // upload.
                                        JSONObject jsonObject1 = jsonobs.payCash(rid, incomplete.getStatement(), "http://www.recycle-center.example/picture/" + map.get("codeename") + photodate + "/" + imageName);
                                        setPayCash(jsonObject1);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeDialog();
                                        payment_btn.setEnabled(true);
                                        Util.MyToast(context, "图片上传失败");
                                    }
                                });
                            }

                        }
                    }).start();
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    payment_btn.setEnabled(true);
                    String str = Util.checkResult(s, s1);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /*
    * 现金支付提交
    * */
    private void setPayCash(JSONObject jsonObject) {
        // Sends the payment record. On success the activity is registered with MyActivityManage
        // and DialogFinishActivity opens, with the submit button left disabled.
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CASH0012"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    closeDialog();
                    MyActivityManage mam = MyActivityManage.getInstance();
                    mam.pushOneActivity(PaymentActivity.this);
                    Intent intents = new Intent(context, DialogFinishActivity.class);
                    // 携带参数为DialogFinishActivity属于那个Activity跳转
                    intents.putExtra("PaymentActivity", "PaymentActivity");
                    startActivity(intents);
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    payment_btn.setEnabled(true);
                    String str = Util.checkResult(s, s1);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 在覆写的onRequestPermissionsResult方法中调用以下方法
        mPermissionUtil.requestResult(PaymentActivity.this, permissions, grantResults, PaymentActivity.this);
    }

    @Override
    public void onPermissionSuccess() {
        // PermissionUtil calls this on success, and it goes straight to the camera.
        cream();
    }

    //权限拒绝之后调用
    @Override
    public void onPermissionReject(String strMessage) {
        Customdialog customdialog = new Customdialog(context);
        customdialog.new Builder(context)
                .setTitle("提示")
                .setMessage(strMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //如果是6.0以上版本才进行是否可以修改系统设置判断
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Opens the app's details settings page only when the app cannot write
                            // system settings; otherwise the dialog just closes.
                            if (!Settings.System.canWrite(context)) {
                                //去设置界面
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }, true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling closes this screen.
                        finish();
                    }
                }).create().show();
    }

    //继续申请权限
    @Override
    public void onPermissionFail() {
        // Asks again with the same request code each time PermissionUtil reports a failure.
        mPermissionUtil.requestPermissions(PaymentActivity.this, PERMISSION_CODE, this);
    }

    // 内部类相当于监听广播
    class CoordinateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Otherwise each broadcast replaces the address and triggers
            // a new server time request.
            if (intent != null) {
                Address = intent.getStringExtra("Address");// 定位时时获取的地址数据
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                getNowTime(jsonObjects, "02");
            }
        }

    }

}
