/*
 * A driver-side screen that records a paper (纸板) weight reading with a photo and submits it to the
 * recycle-center services. The weights and order come in as intent extras, and the value shown
 * with the net-weight label is the amount submitted. Taking a photo starts a coordinate service;
 * its broadcast fills in the address and a server date and time, which are then stamped into the
 * compressed image. Submitting runs a chain of callbacks in a fixed order: fetch the FTP settings,
 * upload the photo on a worker thread, record the image URL, then save the storage order. The
 * fields pathName, imageName, photodate, map and goodsList carry data between those steps.
 */
package com.velrovik.activity.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DriverPagerActivity extends BaseActivity implements View.OnClickListener ,PermissionUtil.PermissionCallBack {
    /**
     * Set to this activity in initVarianles; used for toasts, dialogs and registering the
     * receiver.
     */
    private Context context;
    private CoordinateReceiver coordinateReceiver;
    /**
     * Read from the "user_info" preferences, defaulting to "" when a key is missing; all three go
     * into the final storage request.
     */
    private String accessTicket, userid,recyclecenter;
    /**
     * Taken from intent extras and shown in the three weight labels; jing is also the weight
     * submitted.
     */
    private String jing,mao,pi;
    private SimpleDateFormat simpleDateFormat;
    private ImageView logistics_pager_img, logistics_pager_imgs;
    private Button logistics_pager_btn;
    private TextView logistics_pager_mao, logistics_pager_pi, logistics_pager_jing;
    private EditText pager_weigth;
    private StorageVehicleOrderVO orderCheckPaperVO;
    /**
     * pathName is the compressed photo's path and stays null until a photo succeeds, which the
     * submit check relies on; Address comes from the coordinate broadcast and may still be null
     * when the photo is compressed.
     */
    private String pagerweigth, Address, phototime, pathName;
    private String did;
    /**
     * fifleName is the photo directory, filename the fixed capture file the camera writes to, and
     * imageName the generated name used for the upload and the image URL.
     */
    private String fifleName, filename,imageName;
    private List<GoodsType> goodsList;
    /**
     * photodate keeps "unknown" only if the server answers with an empty date; it names the upload
     * folder and is part of the stored image URL.
     */
    private String uname,photodate="unknown";
    /**
     * FTP settings from getFtpIp; the upload thread and setImgUrl both read its codeename entry,
     * so it must be filled before either runs.
     */
    private HashMap<String,String> map;
    /**
     * The photo preview dialog; its two buttons dismiss it through this field, so it is assigned
     * before show().
     */
    private Customdialog dialogs;
    private static final int PERMISSION_CODE = 999;
    protected PermissionUtil mPermissionUtil;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * on the UI thread where views may be touched.
     */
    Handler   handler = new Handler();

    @Override
    protected void initVarianles() {
        context = this;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        accessTicket = preferences.getString("accessTicket", "");
        userid = preferences.getString("userid", "");
        recyclecenter=preferences.getString("recyclecenter","");
        uname=preferences.getString("name","");
        // 注册广播
        coordinateReceiver = new CoordinateReceiver();
        // The action string must match the one GetCoordinateService broadcasts; the receiver is
        // registered here and unregistered in onDestroy.
        context.registerReceiver(coordinateReceiver,new IntentFilter("coordinate.update"));// 广播过滤
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Local date and time act as defaults until getNowTime replaces them with server values
        // after a coordinate broadcast.
        photodate=dateFormat.format(new Date());
        phototime= Util.getTime();
        Log.e("Tag","photodate："+photodate);
        Log.e("Tag","phototime："+phototime);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_pager);
        ((TextView) findViewById(R.id.content_title)).setText("纸板录入");

        TextView logistics_pager_name = (TextView) findViewById(R.id.logistics_pager_name);
        TextView logistics_pager_licenseno = (TextView) findViewById(R.id.logistics_pager_licenseno);

        // The "incomplete" extra is required: a missing order makes the getOrdertype call below
        // throw a NullPointerException.
        orderCheckPaperVO = (StorageVehicleOrderVO) getIntent().getSerializableExtra("incomplete");
        mao=getIntent().getStringExtra("mao");
        pi=getIntent().getStringExtra("pi");
        jing=getIntent().getStringExtra("jing");

        // The order type decides where the driver name and id come from; any type other than the
        // five listed leaves did null and the name label unset.
        if(orderCheckPaperVO.getOrdertype().equals("01") || orderCheckPaperVO.getOrdertype().equals("04") || orderCheckPaperVO.getOrdertype().equals("05")){
            logistics_pager_name.setText("司机姓名：" + orderCheckPaperVO.getSitedname());
            did = orderCheckPaperVO.getSitedid();
        }else if(orderCheckPaperVO.getOrdertype().equals("02") || orderCheckPaperVO.getOrdertype().equals("03")){
            logistics_pager_name.setText("司机姓名：" + orderCheckPaperVO.getDname());
            did = orderCheckPaperVO.getDid();
        }
        logistics_pager_licenseno.setText("车  牌  号：" + orderCheckPaperVO.getLicenseno());

        logistics_pager_img = (ImageView) findViewById(R.id.logistics_pager_img);
        logistics_pager_imgs = (ImageView) findViewById(R.id.logistics_pager_imgs);
        logistics_pager_btn = (Button) findViewById(R.id.logistics_pager_btn);

        logistics_pager_img.setOnClickListener(this);
        logistics_pager_imgs.setOnClickListener(this);
        logistics_pager_btn.setOnClickListener(this);
        // Submission stays disabled until onActivityResult has produced a compressed photo.
        logistics_pager_btn.setEnabled(false);

        findViewById(R.id.back).setOnClickListener(this);
        logistics_pager_mao=(TextView)findViewById(R.id.logistics_pager_mao);
        logistics_pager_pi=(TextView)findViewById(R.id.logistics_pager_pi);
        logistics_pager_jing=(TextView)findViewById(R.id.logistics_pager_jing);

        logistics_pager_mao.setText("毛重(公斤)："+mao);
        logistics_pager_pi.setText("皮重(公斤)："+pi);
        logistics_pager_jing.setText("净重(公斤)："+jing);

    }

    @Override
    protected void loadData() {

        // Every request in this class goes through PacHttpClient, so it is initialized here before
        // any click can trigger one.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dismisses any open progress dialog when state is saved, as onDestroy also does.
        closeDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initVarianles.
        unregisterReceiver(coordinateReceiver);// 取消广播注册
        closeDialog();
    }

    /**
     * Posts the given JSON to APP0007 and, on success, replaces phototime with "currenttime2" and
     * photodate with "currentdate". The timeFlag argument is not read in the body.
     */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        URL url = null;
        try {
            url = new URL("http://www.recycle-center.example/userservice/service/APP0007");
            PacHttpClient.invokeRequest(DriverPagerActivity.this, url, jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "获取系统时间" + result);
                    closeDialog();
                    HashMap<String,String> map= JsonArrayService.getNowTime(result);
                    if(map!=null){
                        phototime=map.get("currenttime2");
                        // An empty or literal "null" date falls back to "unknown"; dashes become
                        // slashes so the value matches the yyyy/MM/dd form set in initVarianles,
                        // e.g. a-b-c becomes a/b/c.
                        if(map.get("currentdate")!=null && !"".equals(map.get("currentdate")) && !"null".equals(map.get("currentdate"))){
                            photodate=map.get("currentdate").replace("-","/");
                        }else {
                            photodate="unknown";
                        }

                    }else {
                        // When parsing fails, phototime and photodate keep their previous values.
                        closeDialog();
                        Toast.makeText(context,"数据解析错误",Toast.LENGTH_LONG).show();
                        return;

                    }


                }

                @Override
                public void onFail(String result, String code) {
                    closeDialog();
                    // checkResult returns "" when there is nothing to show, so the toast is
                    // skipped in that case.
                    String reStr = Util.checkResult(result, code);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.logistics_pager_img:
                // On API 23 and above the camera opens only from onPermissionSuccess after
                // PermissionUtil grants access; older devices go straight to cream.
                if (Build.VERSION.SDK_INT >= 23) {
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
                } else {
                    cream();
                }

                break;
            case R.id.logistics_pager_imgs:
                showPhtot();
                break;
            case R.id.logistics_pager_btn: {
                // The submitted weight is the intent's jing value, not anything typed on this
                // screen.
                pagerweigth = jing;
                // getStringExtra gives null for a missing extra, and the literal "null" is also
                // rejected.
                if (pagerweigth == null || "".equals(pagerweigth) || "null".equals(pagerweigth)) {
                    Util.MyToast(context, "纸板净重为空");
                    return;
                }
                // pathName is set only after a successful compress, so this blocks submission
                // until a usable photo exists.
                if (pathName == null || "".equals(pathName)) {
                    Util.MyToast(context, "请先进行拍照");
                    return;
                }
                Customdialog dialog = new Customdialog(context);
                dialog.new Builder(context).setTitle("提示").setMessage("纸板重量为：" + pagerweigth +" 公斤" )
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goodsList = new ArrayList<GoodsType>();
                                        // jing must be numeric text, e.g. "1250.5" becomes 1250.5
                                        // kg as the goods count; Double.parseDouble throws
                                        // NumberFormatException for anything else.
                                        double wpage = Double.parseDouble(pagerweigth);
                                        GoodsType goodsType = new GoodsType();
                                        goodsType.setGoodsname("纸箱");
                                        goodsType.setGoodsCount(wpage);
                                        goodsList.add(goodsType);
                                        // Disabled so a second tap cannot start a duplicate chain;
                                        // every failure path below re-enables it.
                                        logistics_pager_btn.setEnabled(false);
                                        showDialog();
                                        // Starts the chain getFtpIp → upload → setImgUrl →
                                        // setStoragePage.
                                        getFtpIp();
                                    }
                                }, false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            }

        }
    }

    /**
     * Shows the current photo in a dialog; its retake button goes through the same permission and
     * camera path as the first photo.
     */
    private void showPhtot() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        Util.setBackgroundView((View) img, pathName);
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (Build.VERSION.SDK_INT >= 23) {
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(DriverPagerActivity.this, PERMISSION_CODE, DriverPagerActivity.this);
                } else {
                    cream();
                }
            }
        });
        v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        Customdialog customdialog = new Customdialog(context);
        Customdialog.Builder builder = customdialog.new Builder(context);
        dialogs = builder.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    // 获取ftp上的IP地址
    private void getFtpIp() {
        // Requests the "CenterFTP" code set; its codecode, codecname and codeename entries become
        // the upload parameters.
        JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
        try {
            URL url = new URL("http://www.recycle-center.example/userservice/service/CODE0001");
            PacHttpClient.invokeRequest(DriverPagerActivity.this, url, jsonObjectGetFtpIp, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    map = JsonArrayService.getFtpIp(result);
                    // A null parse result is routed through onFail so the dialog closes and the
                    // button is re-enabled, as for a network failure.
                    if (map == null) {
                        onFail("", "解析数据失败");
                        return;
                    }
                    Log.e("Tag", "打开Ftp成功");
                    // The upload runs on a new thread, and both outcomes are posted back through
                    // handler so the view changes run on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The photo goes to the "driver" folder under the current photodate; a
                            // true result moves on to recording the image URL.
                            if (Util.upLoadImage(pathName,map.get("codecode"),map.get("codecname"), imageName,map.get("codeename"),"driver", photodate)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImgUrl();
                                    }
                                });
                            } else {
                               handler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       closeDialog();
                                       logistics_pager_btn.setEnabled(true);
                                       Util.MyToast(context, "图片上传失败");
                                   }
                               });
                            }
                        }
                    }).start();
                }

                @Override
                public void onFail(String result, String code) {
                    closeDialog();
                    logistics_pager_btn.setEnabled(true);
                    String str = Util.checkResult(result, code);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void setImgUrl() {
        // The URL joins codeename and photodate with no separator, so codeename "a/" and photodate
        // "unknown" give .../picture/a/unknown/ followed by imageName.
        JSONObject jsonObjectSetImgUrl = JsonObjectService.setImageUrl(orderCheckPaperVO.getVid(), imageName,
                "http://www.recycle-center.example/picture/" + map.get("codeename") + photodate+"/" + imageName, "04");
        try {
            URL url = new URL("http://www.recycle-center.example/userservice/service/IMG0001");
            PacHttpClient.invokeRequest(DriverPagerActivity.this, url, jsonObjectSetImgUrl, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // Runs only after the image URL is recorded; goodsList is the single entry
                    // built in the confirm dialog.
                    JSONObject jsonObject = new JsonObjectService().setStorageVehicle(goodsList, orderCheckPaperVO.getOrdertype(),
                            accessTicket, orderCheckPaperVO.getVid(), did, orderCheckPaperVO.getLicenseno(),
                            userid, orderCheckPaperVO.getSite(), recyclecenter, "01");
                    setStoragePage(jsonObject);
                }

                @Override
                public void onFail(String result, String code) {
                    closeDialog();
                    logistics_pager_btn.setEnabled(true);
                    String str = Util.checkResult(result, code);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void setStoragePage(JSONObject jsonObject) {
        try {
            URL url = new URL("https://www.recycle-center.example/userservice/service/DRIVER0039");
            PacHttpClient.invokeRequest(DriverPagerActivity.this, url, jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    // The activity is registered with MyActivityManage before DialogFinishActivity
                    // starts, and the extra tells that screen which caller opened it.
                    MyActivityManage mam = MyActivityManage.getInstance();
                    mam.pushOneActivity(DriverPagerActivity.this);
                    Intent intents = new Intent(context, DialogFinishActivity.class);
                    intents.putExtra("DriverPagerActivity", "DriverPagerActivity");
                    startActivity(intents);

                }

                @Override
                public void onFail(String result, String code) {
                    closeDialog();
                    logistics_pager_btn.setEnabled(true);
                    String str = Util.checkResult(result, code);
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
     * Starts the coordinate service first, so its broadcast can update Address and the server time
     * while the camera is open.
     */
    private void cream() {
        Intent service = new Intent(context, GetCoordinateService.class);
        startService(service);
        // 调用系统相机

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
            return;
        } else {
            // The camera writes to the same fixed file every time, so each new shot overwrites the
            // last capture before it is renamed in onActivityResult.
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_photo";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            filename = "photo_capture.jpg";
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
            // Request code 1; onActivityResult checks only the result code, not this value.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        Log.e("Tag","++++++++++++++++++++++++onActivityResult1");
        // -1 is Activity.RESULT_OK; a cancelled capture only logs, and any earlier photo and
        // pathName stay in place.
        if (resultCode == -1) {
            fifleName = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/app_photo";
            filename = "photo_capture.jpg";
            File ff = new File(fifleName, filename);
            if (ff.exists()) {
                Uri uri = Uri.fromFile(ff);
                Log.e("Tag", ff.getAbsolutePath());
                Bitmap bm = null;
                try {

                    bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
                    // nextInt(9999) yields 0 to 9998 and values below 1000 are raised by 1000, so
                    // the suffix always has four digits, e.g. 37 becomes 1037.
                    int count = new Random().nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }
                    // The name is a 14-digit yyyyMMddHHmmss timestamp, then the four-digit suffix,
                    // then ".png".
                    imageName = simpleDateFormat.format(Long.valueOf(System
                            .currentTimeMillis())) + count + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", ff.getAbsolutePath());

                    // Writes the compressed image to pathName and passes the user name, Address
                    // and phototime along with it; the preview is switched in only after this
                    // returns.
                    Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName,uname, Address,phototime, context);
                    logistics_pager_btn.setEnabled(true);
                    logistics_pager_img.setVisibility(View.GONE);
                    logistics_pager_imgs.setVisibility(View.VISIBLE);
                    Util.setBackgroundView(logistics_pager_imgs, pathName);
                    Log.e("Tag", "拍照：" + pathName);

                } catch (Throwable e) {
                    // Any failure, including an out-of-memory error from decoding, clears
                    // pathName, disables submit and restores the take-photo image.
                    Log.e("TAG-->Error", e.toString());
                    Log.e("Tag", "+++++" + pathName);
                    pathName = null;
                    logistics_pager_btn.setEnabled(false);
                    logistics_pager_img.setVisibility(View.VISIBLE);
                    logistics_pager_imgs.setVisibility(View.GONE);
                    Util.MyToast(context, "图片压缩错误");
                }
            }
        } else {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
        }
    }

    //动态申请6.0权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates to mPermissionUtil, which onClick or showPhtot assigned before the request was
        // made.
        mPermissionUtil.requestResult(this, permissions, grantResults, this);
    }

    @Override
    public void onPermissionSuccess() {
        // Permission granted: open the camera.
        cream();
    }

    @Override
    public void onPermissionReject(String strMessage) {
        // Confirming opens the app's system settings page only when Settings.System.canWrite is
        // false; cancelling closes this screen.
        Customdialog customdialog = new Customdialog(context);
        customdialog.new Builder(context).setTitle("提示").setMessage(strMessage)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (!Settings.System.canWrite(context)) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DriverPagerActivity.this.finish();
            }
        }).create().show();
    }

    @Override
    public void onPermissionFail() {
        // A failed request is simply asked again with the same code.
        mPermissionUtil.requestPermissions(this, PERMISSION_CODE, DriverPagerActivity.this);
    }

    /**
     * Each coordinate broadcast overwrites Address and asks the server for the current date and
     * time, which getNowTime stores in photodate and phototime.
     */
    class CoordinateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Address = intent.getStringExtra("Address");
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                getNowTime(jsonObjects,"02");
            }
        }
    }


}
