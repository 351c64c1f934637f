/*
 * Drives one photo-and-weight submission for a transferred order, from capture through upload to
 * recording. Startup reads the order and user details, registers two broadcast receivers and asks
 * the server which weighing layout to show. The user then takes or picks a photo, which is
 * compressed to a named file, and enters a weight or fills it from a scale. Submitting chains four
 * steps, each started only from the previous step's success callback: create the order, fetch the
 * upload server settings, upload the image on a worker thread, then store the image URL. Any
 * failure in the chain closes the progress dialog and re-enables the submit button.
 */
package com.velrovik.activity.self;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.RecycleCenterVO;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 过毛附件
 */

public class HairPhotoActivity extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallBack {

    /**
     * Created only when a photo is taken on API 23 or later; onRequestPermissionsResult and
     * onPermissionFail both use it, so they rely on that request having been made first.
     */
    protected PermissionUtil mPermissionUtil;
    /**
     * Request code passed to PermissionUtil; results are routed back through the
     * PermissionCallBack methods below.
     */
    private static final int PERMISSION_CODE = 999;


    /**
     * Read from the "incomplete" intent extra; initViews and the request builders use it without a
     * null check, so starting this screen requires that extra.
     */
    private StorageVehicleOrderVO order;//数据传过来的对象
    private Context context;
    private Button get_pape_gw, phone1;
    private EditText check_pager_gw;
    private ImageView check_pager_img, check_pager_imgs;
    private TextView phtot_name, phtot_lesson;
    /**
     * weigthflage starts as "01", matching the scale mode that weigth_rb1 selects. pathName holds
     * the compressed photo file, and submission is refused while it is null or empty.
     */
    private String dname, uname, recyclecenter, gw, weigthflage = "01", pathName, imageName, filename, fifleName, path, phototime, Address;
    /**
     * Stays "unknown" whenever the server date is missing, and is then used as-is in both the
     * upload call and the stored image URL.
     */
    private String photodate = "unknown";
    /**
     * Only one decoded photo is kept; it is recycled before each new decode and again in
     * onDestroy.
     */
    private Bitmap bm;
    /**
     * Field format yyyyMMddHHmmss is used only to build image file names; initVarianles formats
     * the display date with a separate local formatter.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Upload server settings from getFtpIp; setImgUrl reads "codeename" from it, so it must be
     * filled before that call.
     */
    private HashMap<String, String> map;
    private AlertDialog dialogMenu;
    private Customdialog dialogs;
    private CoordinateReceiver c;
    /**
     * Row holding the two weighing-mode buttons, shown or hidden by getRecycleCenter.
     */
    private LinearLayout weigth_ll;
    private Button weigth_rb1, weigth_rb2;
    private String rid;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * where views may be touched.
     */
    Handler handler = new Handler();


    /**
     * Runs before the views exist, so it must not touch widgets; both receivers registered here
     * are unregistered in onDestroy.
     */
    @Override
    protected void initVarianles() {
        context = this;
        order = (StorageVehicleOrderVO) getIntent().getSerializableExtra("incomplete");
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);//得到用户姓名
        uname = sp.getString("name", "");
        recyclecenter = sp.getString("recyclecenter", "");
        rid = sp.getString("userid", "");
        c = new CoordinateReceiver();
        // Coordinate updates store the address and trigger a server time request that refreshes
        // photodate and phototime.
        registerAppReceiver(c, new IntentFilter("coordinate.update"));//注册广播
        filter = new IntentFilter("gw");
        receiver = new BroadcastReceiver();
        // Weight values arriving on the "gw" action are written straight into the weight field by
        // the inner receiver.
        registerAppReceiver(receiver, filter);
        //获取系统时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Local device date used until the server time reply replaces it; the local formatter
        // shadows the file-name formatter field.
        photodate = simpleDateFormat.format(new Date());
        phototime = Util.getTime();
        android.util.Log.e("Tag", "photodate：" + photodate);
        android.util.Log.e("Tag", "phototime：" + phototime);
    }

    /**
     * The full class name is needed because the inner class named BroadcastReceiver hides the
     * framework type here. From API 33 a context-registered receiver must state its export mode,
     * and not exported keeps it from receiving broadcasts sent by other apps.
     */
    private void registerAppReceiver(android.content.BroadcastReceiver r, IntentFilter f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, f);
        }
    }

    /**
     * Builds the screen from the order; a weight saved by onSaveInstanceState is restored into gw
     * so a recreated activity keeps it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hair_photo);
        check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);
        get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
        get_pape_gw.setOnClickListener(this);
        //车牌号
        phtot_name = (TextView) findViewById(R.id.phtot_name);
        phtot_lesson = (TextView) findViewById(R.id.phtot_lesson);
        // Order types "01", "04" and "05" take the driver name from getSitedname, while "02" and
        // "03" use getDname. Any other type leaves dname null and the name label unset, and dname
        // is later sent with the order.
        phtot_lesson.setText("车 牌 号：" + order.getLicenseno());
        //如果是出车回收中心的数据就显示㴸头的姓名
        if (order.getOrdertype().equals("01") || order.getOrdertype().equals("04") || order.getOrdertype().equals("05")) {
            phtot_name.setText("司机姓名：" + order.getSitedname());//将回收中心名字赋值给他
            dname = order.getSitedname();
        } else if (order.getOrdertype().equals("02") || order.getOrdertype().equals("03")) {
            phtot_name.setText("司机姓名：" + order.getDname());
            dname = order.getDname();
        }
        //放置图片的控件
        check_pager_img = (ImageView) findViewById(R.id.check_pager_img);
        // Starts hidden; it replaces the tap-to-capture image once a photo has been compressed.
        check_pager_imgs = (ImageView) findViewById(R.id.check_pager_imgs);
        phone1 = (Button) findViewById(R.id.phone1);
        check_pager_img.setOnClickListener(this);
        check_pager_imgs.setOnClickListener(this);
        check_pager_imgs.setVisibility(View.GONE);
        // Submit stays disabled until onActivityResult prepares a photo.
        phone1.setEnabled(false);
        phone1.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.content_title)).setText("过毛附件");
        // gw only receives a saved value when the activity is recreated.
        if (savedInstanceState != null) {
            gw = savedInstanceState.getString("gw");
        }
        //毛重
        weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);
        // The two buttons act as a radio pair; onClick swaps their backgrounds and the editable
        // state of the weight field.
        weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);
        weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);
        weigth_rb1.setOnClickListener(this);
        weigth_rb2.setOnClickListener(this);
    }

    /**
     * The HTTP client is initialised here, before its first request.
     */
    @Override
    protected void loadData() {
        // 初始化HttpClient模块
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        // getRecycleCenter is the first request and depends on this init.
        PacHttpClient.init(config);
        // 获取出车回收中心信息
        getRecycleCenter();
    }

    //获取出车回收中心
    private void getRecycleCenter() {
        // Sends the "VehicleStorageFlag" code query for the user's recycle center; the answer only
        // decides whether the weighing-mode row appears.
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage("VehicleStorageFlag", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CODE0001"),
                    jsonObjectGetGoodsType, new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            // closeDialog is called on both outcomes so no progress dialog stays
                            // open.
                            closeDialog();
                            Log.e("Tag", "出车回收中心：" + result);
                            List<RecycleCenterVO> recycleList = JsonArrayService
                                    .getRecycleCenterList(result);
                            // A null list means the reply could not be parsed; the layout is then
                            // left as initViews set it.
                            if (recycleList != null) {
                                // Both branches make the field read-only and show the scale
                                // button, matching the default "01" mode. Only the mode row's
                                // visibility differs, so with an empty list the user can only
                                // weigh by scale.
                                if (recycleList.size() > 0) {//说明是有对应的值，就显示出有毛重的哪个布局显示出来
                                    weigth_ll.setVisibility(View.VISIBLE);
                                    check_pager_gw.setEnabled(false);
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                } else {
                                    weigth_ll.setVisibility(View.GONE);
                                    check_pager_gw.setEnabled(false);
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Util.MyToast(context, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String error, String errorCode) {
                            closeDialog();
                            String strMessage = Util.checkResult(error, errorCode);
                            if (!"".equals(strMessage)) {
                                Util.MyToast(context, strMessage);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards lifecycle events to the analytics agent; each onResume is paired with onPause
     * below.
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

    /**
     * Saves the last weight so initViews can restore it; the dialog is closed because its window
     * must not outlive a state save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the field copy gw, which is only updated on submit or by a "gw" broadcast, not by
        // typing.
        outState.putString("gw", gw);
        closeDialog();
    }

    /**
     * Inside this class the simple name BroadcastReceiver resolves to the inner receiver, so this
     * class extends it. Its onReceive fully replaces the inner one and never touches the weight
     * field.
     */
    class CoordinateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Address is later stamped into the photo by compressImage, so a photo taken before
            // the first update carries a null address.
            if (intent != null) {
                Address = intent.getStringExtra("Address");
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                getNowTime(jsonObjects, "02");
            }
        }
    }

    /**
     * 获取系统时间
     */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        // Posts the request and returns; the two fields change only when the reply arrives, so a
        // photo compressed earlier uses the device time.
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/APP0007"),
                    jsonObject, new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            Log.e("Tag", "获取系统时间" + result);
                            closeDialog();
                            HashMap<String, String> timeMap = JsonArrayService.getNowTime(result);
                            if (timeMap != null) {
                                // Set even when the key is absent, which leaves phototime null.
                                phototime = timeMap.get("currenttime2");
                                // Empty, null or the text "null" all count as no date. Otherwise
                                // each "-" becomes "/" so the value matches the yyyy/MM/dd form
                                // set in initVarianles; a missing date resets it to "unknown".
                                if (timeMap.get("currentdate") != null && !"".equals(timeMap.get("currentdate")) && !"null".equals(timeMap.get("currentdate"))) {
                                    photodate = timeMap.get("currentdate").replace("-", "/");
                                } else {
                                    photodate = "unknown";
                                }
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFail(String error, String errorCode) {
                            closeDialog();
                            String reStr = Util.checkResult(error, errorCode);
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
     * 过磅订单生成
     */
    private void addLBOrder() {
        // Builds the order from user, order and weight data with fixed item, company and "公斤" unit
        // values. It passes "01" and the current weighing mode flag, so manual and scale weights
        // are distinguished server-side.
        JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, order.getVid(),
                null, null, null, order.getLicenseno(), null, "纸箱", order.getDestination(), dname,
                "示例回收", gw, null, "公斤", null, null, uname, rid,
                null, null, null, null, null, null,
                "01",null,null,null,null,null,weigthflage,null);
        try {
            // First step of the submit chain; the button was disabled in onClick and only a
            // failure re-enables it.
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/POD0001"),
                    jsonObjectSetCheckPager, new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            // The dialog is left open on success because the chain continues to
                            // the upload.
                            getFtpIp();//请求图片服务器地址
                        }

                        @Override
                        public void onFail(String error, String errorCode) {
                            closeDialog();
                            // Re-enabling lets the user retry the whole chain from the start.
                            phone1.setEnabled(true);
                            String strMessage = Util.checkResult(error, errorCode);
                            if (!"".equals(strMessage)) {
                                Util.MyToast(context, strMessage);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click dispatch for all views on the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check_pager_img://请点击拍照
                openDialog();
                break;
            case R.id.check_pager_imgs://点击查看照片图片
                showPhtot();
                break;
            case R.id.phone1:
                // The weight is read from the field at submit time, so a typed value and a scale
                // value are handled alike.
                gw = check_pager_gw.getText().toString();
                // Without a prepared photo the click does nothing and shows no message.
                if (pathName != null && !"".equals(pathName)) {
                    // The literal text "null" is treated as empty too, since a broadcast or
                    // restore can produce it.
                    if (gw == null || "".equals(gw)||"null".equals(gw)) {
                        Toast.makeText(context, "请点击称重按钮获取毛重或输入毛重", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Disabled before the request so repeated taps cannot submit the order twice.
                    phone1.setEnabled(false);
                    showDialog();
                    addLBOrder();//提交订单
                }
                break;
            // Scale mode: the field is cleared and made read-only, and its value comes from the
            // "gw" broadcast.
            case R.id.weigth_rb1:
                weigthflage = "01";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(false);
                get_pape_gw.setVisibility(View.VISIBLE);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            // Manual mode: the field is cleared and editable, and the scale button is hidden;
            // weigthflage "02" is what addLBOrder sends.
            case R.id.weigth_rb2:
                weigthflage = "02";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(true);
                get_pape_gw.setVisibility(View.GONE);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            // Opens the Bluetooth screen with flag "01"; this screen only sees a weight if a "gw"
            // broadcast arrives.
            case R.id.get_pape_gw:
                Intent intent1 = new Intent();
                intent1.putExtra("flag", "01");
                intent1.setClass(context, BlueToothActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 显示照片
     */
    private void showPhtot() {
        // Shows the compressed file at pathName, not the original picture.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        Util.setBackgroundView(img, pathName);
        //重新拍照
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retake dismisses this dialog first, then reopens the capture menu.
                        dialogs.dismiss();
                        openDialog();
                    }
                });
        //关闭
        v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                }
        );
        // The dialogs field is assigned before any button can be tapped, so both listeners above
        // can dismiss it.
        Customdialog.Builder builder = new Customdialog(context)
                .new Builder(context);

        dialogs = builder.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    /**
     * 获取ftpip地址
     */
    private void getFtpIp() {
        // Second step of the chain; asks for the "CenterFTP" code values that describe the upload
        // target.
        JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CODE0001"),
                    jsonObjectGetFtpIp, new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            map = JsonArrayService.getFtpIp(result);
                            // A parse failure is sent through onFail so it gets the same cleanup
                            // and message as a network failure.
                            if (map == null) {
                                onFail("", "解析数据失败");
                                return;
                            }
                            Log.e("Tag", "打开Ftp成功");
                            // The upload does blocking network I/O, which must not run on the main
                            // thread; results are posted back through handler because views may
                            // only be changed there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // photodate is part of the remote location; setImgUrl uses the
                                    // same value so the stored URL points at this upload.
                                    boolean upRe = Util.upLoadImage(pathName, map.get("codecode"), map.get("codecname"), imageName, map.get("codeename"), "driver", photodate);
                                    if (upRe) {
                                        // Only a successful upload moves on to recording the URL.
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
                                                phone1.setEnabled(true);
                                                Util.MyToast(context, "图片上传失败");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onFail(String error, String errorCode) {
                            closeDialog();
                            phone1.setEnabled(true);
                            String strMessage = Util.checkResult(error, errorCode);
                            if (!"".equals(strMessage)) {
                                Util.MyToast(context, strMessage);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片地址存储
     */
    private void setImgUrl() {
        // Builds the public URL as base + codeename + photodate + "/" + imageName, with no
        // separator added before photodate. If photodate is "unknown", the path ends in unknown/
        // followed by the image name. Type "02" is sent with it.
        JSONObject jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getVid(),
                imageName, "http://www.recycle-center.example/picture/" + map.get("codeename")
                        + photodate + "/" + imageName, "02");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/IMG0001"),
                    jsonObjectSetImgUrl, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            closeDialog();
                            // Registered with the activity manager before the finish screen opens,
                            // so it can be closed later as a group.
                            MyActivityManage mam = MyActivityManage.getInstance();
                            mam.pushOneActivity(HairPhotoActivity.this);
                            Intent intents = new Intent(context, DialogFinishActivity.class);
                            intents.putExtra("TarePhotoActivity", "TarePhotoActivity");
                            startActivity(intents);
                        }

                        @Override
                        public void onFail(String error, String errorCode) {
                            closeDialog();
                            phone1.setEnabled(true);
                            String strMessage = Util.checkResult(error, errorCode);
                            if (!"".equals(strMessage)) {
                                Util.MyToast(context, strMessage);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出框
     */
    void openDialog() {
        // Bottom sheet with three choices; it is not cancelable, so only its buttons close it.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_info_layout, null);
        v.findViewById(R.id.take_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From API 23 the camera path waits for the permission callbacks, which
                        // call cream on success.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mPermissionUtil = PermissionUtil.getInstance();
                            mPermissionUtil.requestPermissions(HairPhotoActivity.this, PERMISSION_CODE, HairPhotoActivity.this);
                        } else {
                            cream();
                        }
                        dialogMenu.cancel();
                    }
                }
        );
        v.findViewById(R.id.choose_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The coordinate service is started for the gallery path too, so an
                        // address can arrive before compression.
                        startService(new Intent(context, GetCoordinateService.class));
                        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                        getAlbum.setType("image/*");
                        startActivityForResult(getAlbum, 0);
                        dialogMenu.cancel();
                    }
                }
        );
        v.findViewById(R.id.cancle_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMenu.cancel();
                    }
                });
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // show() comes before setContentView so the custom view replaces the content the builder
        // installs on first show.
        dialogMenu = builder.create();
        dialogMenu.show();
        dialogMenu.setContentView(v);
        dialogMenu.setCancelable(false);
        Window dialogWindow = dialogMenu.getWindow();
        dialogWindow.setWindowAnimations(R.style.my_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * 拍照界面传值
     */
    private void cream() {
        // Starts location updates so a coordinate broadcast can fill Address before the captured
        // photo is compressed.
        startService(new Intent(context, GetCoordinateService.class));
        // Only a mounted external storage state allows capture; anything else shows a toast and
        // starts no camera.
        String storageState = Environment.getExternalStorageState();
        // 判断SD卡是否可用
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // Same folder that onActivityResult later reads from and writes the compressed image
            // to.
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // One fixed capture file is reused and overwritten by each shot; only the compressed
            // copy gets a unique name.
            filename = "capture.jpg";
            File file = new File(appDir, filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The camera writes the full image to this file, and request code 1 tells
            // onActivityResult to read it back.
            Uri uri = Uri.fromFile(file);
            // 隐性intent调用拍照功能
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
        } else {
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        }
    }

    /**
     * 选择照片和拍照
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the gallery and 1 is the camera. Both paths decode the picture, give
        // it a unique name and compress it into the photo folder.
        android.util.Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        // A cancelled camera or picker only logs here and leaves the previous photo and UI
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            // With no returned data the user is asked to use the camera.
            if (requestCode == 0) { // 照片
                if (data != null) {
                    try {
                        // 获得图片的uri
                        Uri originalUri = data.getData();
                        // Resolves the picked content Uri to a file path through the DATA column,
                        // which compressImage needs besides the bitmap.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";//文件夹名
                        path = cursor.getString(column_index);// 图片的路径
                        android.util.Log.e("Tag", "+++++" + path);
                        // The old bitmap is recycled before loading the next one, which keeps only
                        // one photo in memory.
                        if (bm != null) {
                            bm.recycle();
                        }
                        bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        Random random = new Random();
                        // nextInt(9999) gives 0 to 9998; values under 1000 get 1000 added, so the
                        // suffix always has four digits. For example 37 becomes 1037 and 5120
                        // stays 5120.
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = 1000 + count;
                        }
                        // The name is the yyyyMMddHHmmss timestamp followed by the four-digit
                        // suffix and ".png", so two photos in the same second differ only by the
                        // random part.
                        imageName = simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                        pathName = fifleName + "/" + imageName;
                        android.util.Log.e("Tag", "PathName:" + pathName);
                        // Writes the compressed copy to pathName, passing user name, address and
                        // phototime for the image.
                        Util.compressImage(path, bm, pathName, fifleName, uname, Address, phototime, context);
                        phone1.setEnabled(true);
                        check_pager_img.setVisibility(View.GONE);
                        check_pager_imgs.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(check_pager_imgs, pathName);
                    } catch (Exception e) {
                        Log.e("TAG-->Error", e.toString());
                        // Clearing pathName and disabling submit blocks sending a half-prepared
                        // photo.
                        pathName = null;
                        phone1.setEnabled(false);
                        check_pager_img.setVisibility(View.VISIBLE);
                        check_pager_imgs.setVisibility(View.GONE);
                        Util.MyToast(context, "图片压缩错误");
                    }
                } else {
                    Util.MyToast(context, "请使用拍照功能");
                }
            } else if (requestCode == 1) { // 拍照
                // Rebuilds the same capture path cream used, since the camera result carries no
                // data.
                fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_photos";
                filename = "capture.jpg";
                File ff = new File(fifleName, filename);
                if (ff.exists()) {
                    Uri.fromFile(ff);
                    android.util.Log.e("Tag", ff.getAbsolutePath());
                    try {
                        if (bm != null) {
                            bm.recycle();
                        }
                        // Decodes the full-size capture; OutOfMemoryError is caught below along
                        // with exceptions because large photos can exhaust memory.
                        bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
                        Random random = new Random();
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = 1000 + count;
                        }
                        imageName = simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                        pathName = fifleName + "/" + imageName;
                        android.util.Log.e("Tag", ff.getAbsolutePath());
                        Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);
                        phone1.setEnabled(true);
                        check_pager_img.setVisibility(View.GONE);
                        check_pager_imgs.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(check_pager_imgs, pathName);
                        android.util.Log.e("Tag", "拍照：" + pathName);
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("TAG-->Error", e.toString());
                        android.util.Log.e("Tag", "+++++" + pathName);
                        Util.MyToast(context, "图片压缩错误");
                    }
                }

            }
        } else {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
        }
    }

    /**
     * The bitmap is recycled and both receivers registered in initVarianles are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bm != null) {
            bm.recycle();
        }
        // Each receiver must be unregistered exactly once; removing one not registered would
        // throw.
        unregisterReceiver(c);
        unregisterReceiver(receiver);
        closeDialog();
    }

    /**
     * Hands results to the helper, which calls onPermissionSuccess, onPermissionReject or
     * onPermissionFail.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionUtil.requestResult(this, permissions, grantResults, this);
    }

    /**
     * Permission granted, so the camera flow continues.
     */
    @Override
    public void onPermissionSuccess() {
        cream();
    }

    /**
     * Explains the refusal. Confirming opens this app's system settings page when
     * Settings.System.canWrite reports false, and cancelling closes the screen.
     */
    @Override
    public void onPermissionReject(String strMessage) {
        new Customdialog(context).new Builder(context).setTitle("提示").setMessage(strMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        //跳转系统设置页
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }, true).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                // Without the permission no photo can be taken, so the screen is finished.
                finish();
            }
        }).create().show();
    }

    /**
     * Asks again with the same request code, which can repeat until the user grants or rejects the
     * request.
     */
    @Override
    public void onPermissionFail() {
        mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
    }

    //广播接受者
    class BroadcastReceiver extends android.content.BroadcastReceiver {
        /**
         * Copies the broadcast weight into both gw and the field; a missing extra sets both to
         * null, which the submit check rejects.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            gw = intent.getStringExtra("gw");
            check_pager_gw.setText(gw);
        }
    }

    /**
     * Saves gw in the plain bundle, as the one-argument version does.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("gw", gw);
    }
}
