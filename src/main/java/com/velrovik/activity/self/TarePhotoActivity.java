/*
 * Lets a driver record the tare weight of a storage vehicle order together with a photo, then
 * submit both. On start it reads the order from the launching intent, registers receivers for
 * weight and location broadcasts, and chains three requests: fetch the pound order to get the
 * gross weight, then fetch the recycle-center flag that decides whether a weighing-mode selector
 * is shown. The driver captures or picks an image, which is compressed to pathName and enables the
 * submit button. Submitting computes net weight and posts the tare, fetches FTP settings, uploads
 * the image on a worker thread, records its URL, then opens a completion screen.
 */
package com.velrovik.activity.self;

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
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.velrovik.entity.PoundOrderVO;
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
 * 功能：此页面提供给司机上传过皮所拍摄的照片
 */
public class TarePhotoActivity extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallBack {
    /**
     * Request code handed to PermissionUtil when the camera path needs runtime permissions; the
     * answer comes back through onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 999;
    /**
     * Nested receiver registered for the "gw" action; it writes the received tare into
     * check_pager_gw.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private TextView check_pager_gw;// 皮重显示
    private Button get_pape_gw;// 获取皮重的按钮
    /**
     * Tare weight as a string. It is set by the "gw" broadcast, but the submit click always
     * re-reads it from the text field, so a manually typed value also counts.
     */
    private String gw;// 皮重
    private TextView phtot_name, phtot_lesson;
    private ImageView check_pager_img, check_pager_imgs;// 上传照片的按钮、上传照片后显示照片的图片
    private Button phone1;
    /**
     * Most recently decoded image; it is recycled before each replacement and again in onDestroy.
     */
    private Bitmap bm;
    private AlertDialog dialogMenu;
    /**
     * Directory the camera writes to and compressed images are saved in, rebuilt from external
     * storage each time it is needed.
     */
    private String fifleName;
    /**
     * Fixed camera output file name, so every capture overwrites the same file.
     */
    private String filename;
    private SimpleDateFormat simpleDateFormat;// 创建时间格式的格式化器
    /**
     * Full path of the compressed image. While it is null or empty the submit click does nothing.
     */
    private String pathName;// 获取图片存储路径
    private String path;
    /**
     * Generated file name. The same value is used for the upload and for the URL recorded in
     * setImgUrl, so the two stay in step.
     */
    private String imageName;
    private Context context;
    /**
     * mao is the gross weight from the pound order; jing is the net weight computed on submit,
     * formatted to two decimals.
     */
    private String uname, recyclecenter, rid, mao, jing, phototime;// 司机姓名、回收中心、司机ID、毛重、净重、拍照时间
    private CoordinateReceiver coordinateReceiver;
    /**
     * Location text from the coordinate broadcast, passed to Util.compressImage with the driver
     * name and phototime.
     */
    private String Address;
    /**
     * FTP settings parsed in getFtpIp. The upload thread reads codecode, codecname and codeename
     * from it, and setImgUrl reads codeename again.
     */
    private HashMap<String, String> map;
    private Customdialog dialogs;// 查看按钮的对话框
    private StorageVehicleOrderVO order;
    /**
     * Directory segment for the upload and image URL, in year/month/day form. The device date sets
     * it at init and the server date may replace it; it goes back to "unknown" when the server
     * sends no date.
     */
    private String photodate = "unknown";// FTP上传时创建的目录
    protected PermissionUtil mPermissionUtil;
    /**
     * Created on the main thread with the activity, so runnables posted from the upload thread
     * touch views on the main thread.
     */
    Handler handler = new Handler();
    private LinearLayout weigth_ll;
    private Button weigth_rb1, weigth_rb2;// 磅单皮重
    /**
     * Sent as the last argument of addBLOrder; the two selector buttons switch it and reset the
     * tare field.
     */
    private String weigthflage = "01";//"01"自动称重  "02"手动称重

    /**
     * The launching intent must carry the order under "incomplete". initViews and every request
     * dereference it without a null check.
     */
    @Override
    protected void initVarianles() {
        context = this;
        order = (StorageVehicleOrderVO) this.getIntent().getSerializableExtra("incomplete");
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Missing keys default to empty strings, and those empty values are sent as-is in later
        // requests.
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        uname = sp.getString("name", "");
        recyclecenter = sp.getString("recyclecenter", "");
        rid = sp.getString("userid", "");

        coordinateReceiver = new CoordinateReceiver();
        // The coordinate receiver is registered first; a location broadcast both stores Address
        // and triggers a server time request.
        registerAppReceiver(coordinateReceiver, new IntentFilter(
                "coordinate.update"));

        // The filter is kept as a field only for this registration; onDestroy unregisters both
        // receivers through the same context.
        filter = new IntentFilter("gw");
        receiver = new BroadcastReceiver();
        registerAppReceiver(receiver, filter);

        // ******************************************************获取拍照时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Device date as the fallback directory segment, replaced when the server time arrives.
        photodate = sdf.format(new Date());
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps' broadcasts
     * are not delivered to it. Older versions use the plain two-argument form.
     */
    private void registerAppReceiver(android.content.BroadcastReceiver r, IntentFilter f) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, f);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tare_photo);
        check_pager_gw = (TextView) findViewById(R.id.check_pager_gw);//显示皮重
        get_pape_gw = (Button) findViewById(R.id.get_pape_gw);//点击获取皮重
        get_pape_gw.setOnClickListener(this);
        phtot_name = (TextView) findViewById(R.id.phtot_name);
        phtot_lesson = (TextView) findViewById(R.id.phtot_lesson);
        // The order type picks which name field is shown. Any other type leaves the label with its
        // layout text.
        if (order.getOrdertype().equals("01")
                || order.getOrdertype().equals("04") || order.getOrdertype().equals("05")) {

            phtot_name.setText("司机姓名：" + order.getSitedname());
        } else if (order.getOrdertype().equals("02")
                || order.getOrdertype().equals("03")) {
            phtot_name.setText("司机姓名：" + order.getDname());
        }
        phtot_lesson.setText("车 牌 号：" + order.getLicenseno());// 设置显示车牌号
        check_pager_img = (ImageView) findViewById(R.id.check_pager_img);
        check_pager_imgs = (ImageView) findViewById(R.id.check_pager_imgs);
        phone1 = (Button) findViewById(R.id.phone1);
        check_pager_img.setOnClickListener(this);
        check_pager_imgs.setOnClickListener(this);
        // The preview stays hidden until onActivityResult produces a compressed image, which then
        // swaps it with check_pager_img.
        check_pager_imgs.setVisibility(View.GONE);
        // Submission is only possible after a photo exists; failure callbacks also re-enable the
        // button so the user can retry.
        phone1.setEnabled(false);//初始化时为不可点击状态
        phone1.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);//返回按钮
        ((TextView) findViewById(R.id.content_title)).setText("过皮附件");

        // The selector stays hidden until getRecycleCenter receives a non-empty configuration
        // list.
        weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);//称重方式选择
        weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);//自动称重
        weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);//手动称重
        weigth_rb1.setOnClickListener(this);
        weigth_rb2.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // 初始化 http requester
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());//基础封装
        // The client must be initialized before any PacHttpClient.invokeRequest call, so this runs
        // before the first request.
        PacHttpClient.init(config);//工具类封装
        //根据vid获取磅单信息
        getBLEOrder();
    }

    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause so the analytics library can time the
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes any progress dialog before state is saved, so none is left attached across a
        // configuration change.
        super.onSaveInstanceState(outState);
        //横竖屏切换销毁对话框
        closeDialog();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 获取系统时间
     *
     * @param timeFlag
     */
    private void getNowTime(JSONObject jsonObject, String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/APP0007"),//获取当前时间
                    jsonObject, new RequestCallback() {//访问成功
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取系统时间" + response);
                            closeDialog();
                            HashMap<String, String> timeMap = JsonArrayService.getNowTime(response);
                            if (timeMap != null) {
                                // phototime takes whatever currenttime2 holds, even null, once
                                // timeMap is non-null.
                                phototime = timeMap.get("currenttime2");
                                if (timeMap.get("currentdate") != null
                                        && !"".equals(timeMap.get("currentdate"))
                                        && !"null".equals(timeMap.get("currentdate"))) {
                                    // A date such as "YYYY-MM-DD" becomes "YYYY/MM/DD", matching
                                    // the form the device fallback uses.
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
                        public void onFail(String code, String message) {
                            closeDialog();
                            // Util.checkResult returns an empty string when no message should be
                            // shown, so an empty result shows no toast.
                            String reStr = Util.checkResult(code, message);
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
     * 根据vid获取磅单信息
     */
    private void getBLEOrder() {
        // Loads the pound order for this vehicle id. Only its gross weight is kept, and
        // getRecycleCenter runs only after it succeeds.
        JSONObject jsonObjectSetCheckPager = JsonObjectService.getBLOrder(order.getVid());//根据vid获取磅单
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/POD0002"),
                    jsonObjectSetCheckPager, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取磅单信息：" + response);
                            PoundOrderVO poundOrderVO = JsonArrayService
                                    .getBLEOrder(response);
                            // Without this value the submit click refuses with a "gross weight not
                            // obtained" toast.
                            mao = poundOrderVO.getGrossweight();
                            //获取回收中心配置
                            getRecycleCenter();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            String str = Util.checkResult(code, message);
                            if (!"".equals(str)) {
                                Util.MyToast(TarePhotoActivity.this, str);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取回收中心当前状态
     */
    private void getRecycleCenter() {
        // Looks up the VehicleStorageFlag code for this recycle center. Both non-null outcomes
        // keep the tare field read-only and the fetch button visible; only the selector's
        // visibility differs.
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage(
                "VehicleStorageFlag", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/CODE0001"),
                    jsonObjectGetGoodsType, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            Log.e("Tag", "出车回收中心：" + response);
                            List<RecycleCenterVO> recycleList = JsonArrayService
                                    .getRecycleCenterList(response);
                            //list.size>0  显示过磅 选择按钮
                            if (recycleList != null) {
                                if (recycleList.size() > 0) {
                                    weigth_ll.setVisibility(View.VISIBLE);
                                    check_pager_gw.setEnabled(false);//初始化为不可编辑状态
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                } else {
                                    weigth_ll.setVisibility(View.GONE);
                                    check_pager_gw.setEnabled(false);//初始化为不可编辑状态
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Util.MyToast(context, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            String str = Util.checkResult(code, message);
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
     * 提交皮重
     */
    private void addLBOrder() {
        // Arguments are positional, so moving recyclecenter, vid, jing, gw, uname, rid or
        // weigthflage to another slot would send them under the wrong field.
        JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, order.getVid(), null, jing, null, null, null, null, null, null, null, null, gw, null, null, null,
                uname, rid, null, null, null, null, null, null, null, null, null, null, null, null, null, weigthflage);
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/POD0003"),
                    jsonObjectSetCheckPager, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            Log.e("Tag", "皮重提交成功：" + response);
                            JsonArrayService.getBLEOrder(response);
                            // The image upload starts only after the tare has been stored.
                            getFtpIp();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            // Re-enables submit, which the click disabled to block double
                            // submission.
                            phone1.setEnabled(true);
                            String str = Util.checkResult(code, message);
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
     * Routes every click on this screen. The submit branch validates the photo, tare and gross
     * weight in turn before any request is sent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_pape_gw://获取磅单界面
                Intent intent1 = new Intent();
                // BlueToothActivity is expected to report the weight as a "gw" broadcast, which
                // the nested receiver puts into the field.
                intent1.putExtra("flag", "01");//"01"表示提交称重
                intent1.setClass(context, BlueToothActivity.class);
                startActivity(intent1);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.check_pager_img://上传照片按钮
                openDialog();
                break;

            case R.id.check_pager_imgs:
                //查看按钮
                showPhtot();
                break;

            case R.id.phone1://上传至FTP图片服务器
                // 此处实现了点击一次进行图片的上传之后将按钮设置为不可点击防止用户连续多次点击事件
                gw = check_pager_gw.getText().toString();
                // With no photo, the click falls through silently and the button state is
                // unchanged.
                if (pathName == null || "".equals(pathName)) {

                } else {
                    // 如果皮重不为空
                    if (gw != null && !"".equals(gw) && !"null".equals(gw)) {
                        if (mao != null && !"".equals(mao) && !"null".equals(mao)) {//获取磅单中毛重
                            try {
                                // Example: mao "35.5" and gw "12.25" give 23.25, formatted as
                                // "23.25". A non-numeric value in either one jumps to the catch.
                                jing = String.format("%.2f", Double.parseDouble(mao)
                                        - Double.parseDouble(gw));//毛重-皮重=净重
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "输入的格式有误", Toast.LENGTH_SHORT).show();
                                // Leaves the switch before disabling the button, so the user can
                                // correct the input and try again.
                                break;
                            }
                            // Disabled before the request chain starts; every failure callback
                            // down to setImgUrl turns it back on.
                            phone1.setEnabled(false);//防止重复点击
                            showDialog();//打开加载动画
                            addLBOrder();//提交皮重
                        } else {
                            Toast.makeText(context, "毛重未获取", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "请点击秤重按钮获取皮重或输入皮重", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                break;

            case R.id.weigth_rb1:
                //自动称重
                weigthflage = "01";
                // Switching mode clears the tare so a value from the other mode is not submitted.
                // Automatic mode makes the field read-only and shows the fetch button.
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(false);
                get_pape_gw.setVisibility(View.VISIBLE);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            case R.id.weigth_rb2:
                //手动称重
                weigthflage = "02";
                // Manual mode makes the field editable and hides the fetch button.
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(true);
                get_pape_gw.setVisibility(View.GONE);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            default:
                break;
        }

    }

    /**
     * (方法摘要:若存在上传照片则显示照片)
     */
    private void showPhtot() {
        // Shows the saved compressed image in a custom dialog. Its retake action closes the dialog
        // and reopens the capture menu.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        Util.setBackgroundView(img, pathName);
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                        openDialog();
                    }
                });
        v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
        // The dialog is kept in dialogs so the listeners set above can dismiss it later.
        Customdialog.Builder builder = new Customdialog(context).new Builder(
                context);
        dialogs = builder.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    /**
     * 获取FTP的IP和port
     */
    private void getFtpIp() {
        // Fetches the CenterFTP code. A missing parse result goes through onFail with an empty
        // code, so checkResult decides the message.
        JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/CODE0001"),
                    jsonObjectGetFtpIp, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            map = JsonArrayService.getFtpIp(response);
                            if (map == null) {
                                onFail("", "解析数据失败");
                                return;
                            }
                            //打开ftp成功
                            Log.e("Tag", "打开Ftp成功");
                            // Util.upLoadImage runs on a new thread, and each outcome is posted
                            // back through handler because the follow-up code touches views and
                            // starts requests.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean upRe = Util.upLoadImage(
                                            pathName,
                                            map.get("codecode"),//codecode
                                            map.get("codecname"),//codecname
                                            imageName,//图片名.格式png
                                            map.get("codeename"),//codeename
                                            "driver", photodate);
                                    // Only a successful upload records the image URL. A failure
                                    // closes the dialog and re-enables submit.
                                    if (upRe) {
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
                        public void onFail(String code, String message) {
                            closeDialog();
                            phone1.setEnabled(true);
                            String str = Util.checkResult(code, message);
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
     * Records the uploaded image against the vehicle id. On success the activity is registered
     * with MyActivityManage and DialogFinishActivity is started with an extra naming this screen.
     */
    private void setImgUrl() {
        // The URL is the picture base, then codeename, then photodate, then "/" and imageName,
        // with no separator inserted between codeename and photodate.
        JSONObject jsonObjectSetImgUrl = JsonObjectService.setImageUrl(
                order.getVid(), imageName, "http://www.recycle-center.example/picture/"
                        + map.get("codeename") + photodate + "/"
                        + imageName, "03");
        try {
            PacHttpClient.invokeRequest(this,
                    new URL("http://www.recycle-center.example/userservice/service/IMG0001"),
                    jsonObjectSetImgUrl, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            MyActivityManage mam = MyActivityManage
                                    .getInstance();
                            mam.pushOneActivity(TarePhotoActivity.this);
                            Intent intents = new Intent(context,
                                    DialogFinishActivity.class);
                            intents.putExtra("TarePhotoActivity",
                                    "TarePhotoActivity");
                            startActivity(intents);
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            phone1.setEnabled(true);
                            String str = Util.checkResult(code, message);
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
     * 对话框访问照相机或图片库
     **/
    void openDialog() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_info_layout, null);
        v.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From API 23 the camera path waits for runtime permissions: PermissionUtil calls
                // onPermissionSuccess, which calls cream. Older versions open the camera directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(TarePhotoActivity.this, PERMISSION_CODE, TarePhotoActivity.this);
                } else {
                    cream();
                }
                dialogMenu.cancel();
            }
        });
        // 此处调用相册
        v.findViewById(R.id.choose_photo).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Starts the coordinate service so a location broadcast can fill Address
                        // and refresh the time before the image is compressed.
                        startService(new Intent(context, GetCoordinateService.class));
                        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                        getAlbum.setType("image/*");
                        // Request code 0 marks a gallery pick in onActivityResult.
                        startActivityForResult(getAlbum, 0);
                        dialogMenu.cancel();
                    }
                });

        v.findViewById(R.id.cancle_photo).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogMenu.cancel();
                    }
                });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogMenu = builder.create();
        // show() runs the dialog's creation, which installs the standard alert layout. Calling
        // setContentView afterwards replaces it with the custom view, so this order matters.
        dialogMenu.show();
        dialogMenu.setContentView(v);
        dialogMenu.setCancelable(false);
        Window dialogWindow = dialogMenu.getWindow();
        dialogWindow.setWindowAnimations(R.style.my_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Starts the camera writing to a fixed file in the app folder on external storage. If storage
     * is not mounted it only shows a toast.
     */
    private void cream() {
        startService(new Intent(context, GetCoordinateService.class));
        // 调用相机
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xian_dou";
            File appDir = new File(fifleName);
            if (!appDir.exists())
                appDir.mkdirs();

            filename = "ixiandou.jpg";

            // The same file is reused, so onActivityResult for code 1 always reads this exact
            // path.
            File file = new File(appDir, filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 tells onActivityResult to read the fixed camera file instead of a
            // gallery URI.
            startActivityForResult(intent, 1);
        } else {
            System.out
                    .println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        if (resultCode != RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
            return;
        }
        ContentResolver resolver = getContentResolver();
        if (requestCode == 0) {
            if (data == null) {
                Util.MyToast(context, "请使用拍照功能");
            } else {
                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The DATA column gives the file path of the picked image, which serves as the
                    // compression source next to the decoded bitmap.
                    Cursor cursor = managedQuery(originalUri, proj, null, null,
                            null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();

                    fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xian_dou";
                    path = cursor.getString(column_index);
                    Log.e("Tag", "+++++" + path);
                    // Frees the previous bitmap before decoding a new one, which limits memory use
                    // across repeated picks.
                    if (bm != null)
                        bm.recycle();
                    bm = MediaStore.Images.Media.getBitmap(resolver,
                            originalUri);

                    Random random = new Random();
                    // nextInt(9999) yields 0 to 9998, and values under 1000 get 1000 added, so the
                    // suffix always has four digits. For example, 37 becomes 1037.
                    int count = random.nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }

                    // The name is a 14-digit timestamp, the four-digit suffix, then ".png", for
                    // example a timestamp followed by "1037.png".
                    imageName = simpleDateFormat.format(System.currentTimeMillis())
                            + count + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", "PathName:" + pathName);
                    // Writes the compressed image to pathName inside fifleName, passing the driver
                    // name, Address and phototime along.
                    Util.compressImage(path, bm, pathName, fifleName, uname,
                            Address, phototime, context);
                    phone1.setEnabled(true);
                    check_pager_img.setVisibility(View.GONE);
                    check_pager_imgs.setVisibility(View.VISIBLE);
                    Util.setBackgroundView(check_pager_imgs, pathName);

                } catch (Exception e) {
                    Log.e("TAG-->Error", e.toString());
                    Util.MyToast(context, "图片压缩错误");
                }
            }
        } else if (requestCode == 1) {
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xian_dou";
            filename = "ixiandou.jpg";
            // The capture result carries no data here; the image is read from the fixed file that
            // cream asked the camera to write.
            File ff = new File(fifleName, filename);
            if (ff.exists()) {
                Uri.fromFile(ff);
                Log.e("Tag", ff.getAbsolutePath());
                try {
                    if (bm != null)
                        bm.recycle();
                    bm = BitmapFactory.decodeFile(ff.getAbsolutePath());

                    Random random = new Random();
                    int count = random.nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }

                    imageName = simpleDateFormat.format(System.currentTimeMillis())
                            + count + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", ff.getAbsolutePath());
                    Util.compressImage(ff.getAbsolutePath(), bm, pathName,
                            fifleName, uname, Address, phototime, context);
                    phone1.setEnabled(true);

                    check_pager_img.setVisibility(View.GONE);
                    check_pager_imgs.setVisibility(View.VISIBLE);
                    Util.setBackgroundView(check_pager_imgs, pathName);

                    Log.e("Tag", "拍照：" + pathName);
                } catch (Exception | OutOfMemoryError e) {
                    Log.e("TAG-->Error", e.toString());
                    Log.e("Tag", "+++++" + pathName);
                    Util.MyToast(context, "图片压缩错误");
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bm != null) {
            bm.recycle();
        }
        unregisterReceiver(coordinateReceiver);
        unregisterReceiver(receiver);
    }

    /**
     * This nested class takes the platform name, so inside this file an unqualified
     * BroadcastReceiver means this class. That is why registerAppReceiver spells out the platform
     * type.
     */
    class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            gw = intent.getStringExtra("gw");//接收赋值
            check_pager_gw.setText(gw);
        }
    }


    /**
     * Extends the nested receiver and overrides onReceive, so coordinate broadcasts set Address
     * and never touch the tare field.
     */
    class CoordinateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Address = intent.getStringExtra("Address");
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                // Each location update also refreshes phototime and photodate from the server.
                getNowTime(jsonObjects, "02");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionUtil.requestResult(this, permissions, grantResults, this);
    }

    @Override
    public void onPermissionSuccess() {
        cream();
    }

    @Override
    public void onPermissionReject(String strMessage) {
        Customdialog.Builder customBuilder = new Customdialog(context).new Builder(context);
        customBuilder.setTitle("提示")
                .setMessage(strMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //系统版本是否大于5.1
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 检查是否拥有系统权限
                            if (!Settings.System.canWrite(context)) {
                                // 引导用户到设置中去进行设置
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:"
                                        + getPackageName()));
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
                        //未授权时关闭当前页面
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onPermissionFail() {
        //点击不允许时 再次允许申请
        mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
    }
}
