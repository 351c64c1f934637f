/*
 * Walks the user through attaching two photos, one per slot, to the vehicle order passed in under
 * the "incomplete" extra, and records each uploaded image against the order's vid. loadData first
 * asks the server which images already exist: an image of type "06" sends the user straight on to
 * EntryActivity, and one of type "05" fills the first slot and unlocks the second. Tapping a slot
 * opens a camera-or-gallery menu, and the chosen picture comes back through onActivityResult, is
 * compressed into a new file whose path is kept in pathName, and reveals that slot's upload
 * button. Uploading runs getFtpIp, then a background upload through Util.upLoadImage, then
 * setImgUrl on the main thread, and the field flag tells every step which slot is in progress. A
 * broadcast receiver keeps Address, photodate and phototime current, and those values feed both
 * the compression call and the remote folder path.
 */
package com.velrovik.activity.self;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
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
 * Acts as its own click listener for every image and button and as the PermissionUtil callback, so
 * the camera flow resumes in onPermissionSuccess once access is granted.
 */
public class EntryPhtotActivity extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallBack {
    /**
     * Alias of the activity itself, used for toasts, dialogs, intents and the receiver
     * registration.
     */
    private Context context;
    private TextView phtot_name, phtot_lesson;
    /**
     * check_pager_img and check_pager_img_img open the picker for slots "01" and "02";
     * check_pager_imgs and check_pager_img_imgs show the matching compressed preview and start
     * hidden.
     */
    private ImageView check_pager_img, check_pager_img_img, check_pager_imgs, check_pager_img_imgs;
    /**
     * phone1 and phone2 start the upload for slots "01" and "02"; each is made visible only after
     * that slot has a compressed image.
     */
    private Button phone1, phone2;
    /**
     * fifleName is the working directory, filename the fixed camera output name, path the gallery
     * source file, imageName and pathName the name and full path of the latest compressed image,
     * Address the last broadcast address, uname the stored user name, flag the slot being uploaded
     * and phone the slot waiting on the camera permission.
     */
    private String filename, fifleName, path, imageName, pathName, Address, uname, flag, phone = "";
    /**
     * Most recently decoded bitmap; it is recycled before each replacement and again in onDestroy
     * so only one full-size image is held at a time.
     */
    private Bitmap bm;
    /**
     * The camera-or-gallery menu built in openDialog; its button listeners cancel it through this
     * field.
     */
    private AlertDialog dialogMenu;
    private BitmapUtils bitmapUtils;
    private StorageVehicleOrderVO order;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Starts true and is cleared in loadData once an image of type "05" or "06" is found, which
     * decides whether the first slot stays enabled.
     */
    private boolean imgtype = true;
    /**
     * Upload target settings returned by the lookup in getFtpIp; the upload thread reads
     * "codecode", "codecname" and "codeename", and setImgUrl reads "codeename" again to build the
     * stored URL.
     */
    private HashMap<String, String> map;
    /**
     * Created as a field while the activity is built on the main thread, so runnables posted from
     * the upload thread run on the main thread where views may be changed.
     */
    Handler handler = new Handler();
    private CoordinateReceiver coordinateReceiver;
    /**
     * The photo preview dialog from showPhtot; its own button listeners dismiss it through this
     * field.
     */
    private Customdialog dialogs;
    /**
     * Time string handed to Util.compressImage; set from Util.getTime at startup and replaced by
     * the server's "currenttime2" value whenever getNowTime succeeds.
     */
    private String phototime;
    /**
     * Date segment of the remote folder path, passed to the upload and embedded in the saved URL;
     * it falls back to "unknown" when the server returns no usable date.
     */
    private String photodate = "unknown";
    /**
     * Request code handed to PermissionUtil; onRequestPermissionsResult forwards every result
     * without checking the code.
     */
    private final static int PERMISSION_CODE = 999;
    /**
     * Assigned only when the camera is chosen on API 23 or later; onRequestPermissionsResult and
     * onPermissionFail dereference it, so they depend on that request having been made first.
     */
    protected PermissionUtil mPermissionUtil;//权限帮助类

    /**
     * Sets up state later steps read: order must be set before initViews runs, and the receiver
     * registered here is the one unregistered in onDestroy.
     */
    @Override
    protected void initVarianles() {
        context = this;
        bitmapUtils = new BitmapUtils(context);
        // Disk cache on and memory cache off, so loaded server images are not kept in memory
        // beside the bitmap in bm.
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(false);
        // Every later step dereferences order, so the starting intent must carry a
        // StorageVehicleOrderVO under "incomplete".
        order = (StorageVehicleOrderVO) getIntent().getSerializableExtra("incomplete");
        // Pattern for the first part of every image name: fourteen digits with no separators.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        MyActivityManage mam = MyActivityManage.getInstance();
        mam.pushOneActivity(this);
        uname = getSharedPreferences("user_info", MODE_PRIVATE).getString("name", "");
        coordinateReceiver = new CoordinateReceiver();
        // Each "coordinate.update" broadcast stores its address and triggers a server-time refresh
        // through CoordinateReceiver.
        context.registerReceiver(coordinateReceiver, new IntentFilter("coordinate.update"));
        // This local formatter shadows the field only to produce the slash-separated startup date;
        // the field keeps the image-name pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        photodate = simpleDateFormat.format(new Date());
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_entry_phtot);
        phtot_name = (TextView) findViewById(R.id.phtot_name);
        phtot_lesson = (TextView) findViewById(R.id.phtot_lesson);
        phtot_name.setText("司机姓名：" + order.getDname());
        phtot_lesson.setText("车 牌 号：" + order.getLicenseno());
        check_pager_img = (ImageView) findViewById(R.id.check_pager_img);
        check_pager_img_img = (ImageView) findViewById(R.id.check_pager_img_img);
        check_pager_imgs = (ImageView) findViewById(R.id.check_pager_imgs);
        check_pager_img_imgs = (ImageView) findViewById(R.id.check_pager_img_imgs);
        // Previews stay hidden until onActivityResult has produced a compressed image for that
        // slot.
        check_pager_imgs.setVisibility(View.GONE);
        check_pager_img_imgs.setVisibility(View.GONE);
        phone1 = (Button) findViewById(R.id.phone1);
        phone2 = (Button) findViewById(R.id.phone2);

        check_pager_img.setOnClickListener(this);
        check_pager_img_img.setOnClickListener(this);
        check_pager_imgs.setOnClickListener(this);
        check_pager_img_imgs.setOnClickListener(this);
        // The second slot stays locked until the first slot's image exists, either found by
        // loadData or uploaded in this session.
        check_pager_img_img.setEnabled(false);
        // Upload buttons appear only after a picture has been chosen for their slot.
        phone1.setVisibility(View.GONE);
        phone2.setVisibility(View.GONE);
        phone1.setOnClickListener(this);
        phone2.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The HTTP client is initialised here before the first request; getNowTime, getFtpIp and
        // setImgUrl issue requests without initialising it again.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
        // The loading dialog opened here is closed by both callbacks below.
        showDialog();
        // Fetches the images already recorded for this vehicle so the screen can start at the
        // right step.
        JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(order.getVid());
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/OD0026"), jsonObjectGetImgUrl, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    List<ImgVO> imgList = JsonArrayService.getImgList(response);
                    if (imgList != null) {
                        if (imgList.size() > 0) {
                            // An image of type "06" means both steps are done, so the user is sent
                            // on to EntryActivity with the same order and this screen finishes;
                            // break ends the scan and imgtype set to false skips the next pass.
                            for (int i = 0; i < imgList.size(); i++) {
                                if (imgList.get(i).getImgtype().equals("06")) {
                                    imgtype = false;
                                    Intent intent = new Intent(context, EntryActivity.class);
                                    intent.putExtra("incomplete", order);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                            }
                            // Reached only when no "06" image exists.
                            if (imgtype) {
                                for (int i = 0; i < imgList.size(); i++) {
                                    // The loop does not break, so with several "05" images each is
                                    // displayed in turn and the last one stays; the first slot is
                                    // then locked and the second unlocked.
                                    if (imgList.get(i).getImgtype().equals("05")) {
                                        imgtype = false;
                                        bitmapUtils.display(check_pager_img, imgList.get(i).getImgurl());
                                        check_pager_img.setEnabled(false);
                                        check_pager_img_img.setEnabled(true);
                                        phone1.setVisibility(View.GONE);
                                    }
                                }
                                // No "05" image either, so the user starts at the first slot.
                                if (imgtype) {
                                    check_pager_img.setEnabled(true);
                                }
                            }
                        } else {
                            // An empty list means nothing is recorded yet, which is the same start
                            // state as above.
                            check_pager_img.setEnabled(true);
                        }
                    } else {
                        // A null list means the response could not be parsed; the first slot is
                        // still enabled so the user can proceed.
                        check_pager_img.setEnabled(true);
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    closeDialog();
                    // Util.checkResult maps the failure to a message; an empty string means no
                    // toast is shown.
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume so each visible period is closed.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Closes any loading dialog once state has been saved, so it is not left showing over a
        // stopped activity.
        closeDialog();
    }

    /**
     * Asks the server for its current time and stores it in phototime and photodate, which the
     * next compression and upload then use.
     */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/APP0007"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Tag", "获取系统时间" + response);
                    closeDialog();
                    HashMap<String, String> timeMap = JsonArrayService.getNowTime(response);
                    if (timeMap != null) {
                        // Taken as sent; a missing key leaves phototime null.
                        phototime = timeMap.get("currenttime2");
                        // A null, empty or literal "null" date falls back to "unknown"; otherwise
                        // each hyphen becomes a slash, so a yyyy-MM-dd value takes the same
                        // yyyy/MM/dd shape used at startup.
                        if (timeMap.get("currentdate") != null && !"".equals(timeMap.get("currentdate")) && !"null".equals(timeMap.get("currentdate"))) {
                            photodate = timeMap.get("currentdate").replace("-", "/");
                        } else {
                            photodate = "unknown";
                        }
                    } else {
                        // Parse failure also closes the dialog and reports an error, leaving the
                        // previous time values in place.
                        closeDialog();
                        Toast.makeText(EntryPhtotActivity.this.context, "数据解析错误", Toast.LENGTH_LONG)
                                .show();
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    closeDialog();
                    // A toast appears only when Util.checkResult returns a non-empty message.
                    String reStr = Util.checkResult(code, message);
                    if (!"".equals(reStr)) {
                        Toast.makeText(EntryPhtotActivity.this.context, reStr, Toast.LENGTH_SHORT).show();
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
            case R.id.check_pager_img:
                openDialog("01");
                break;
            case R.id.check_pager_imgs:
                showPhtot("01");
                break;
            case R.id.phone1:
                // flag is set before the request chain because every later callback reads it to
                // know which button to re-enable and which image type to record.
                flag = "01";
                // Uploads only when a compressed image path exists; the button is disabled to
                // block repeat taps and is re-enabled only by the failure paths, so it stays
                // disabled after success.
                if (pathName != null && !"".equals(pathName)) {
                    phone1.setEnabled(false);
                    getFtpIp();
                }
                break;
            case R.id.check_pager_img_img:
                openDialog("02");
                break;
            case R.id.check_pager_img_imgs:
                showPhtot("02");
                break;
            case R.id.phone2:
                // Same as phone1 but for the second slot, recorded later as type "06".
                flag = "02";
                phone2.setEnabled(false);
                if (pathName != null && !"".equals(pathName)) {
                    getFtpIp();
                }
                break;
        }
    }

    /**
     * 查看图片
     */
    private void showPhtot(final String type) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        // Shows whatever pathName holds, which is the most recently compressed image regardless of
        // which slot's preview was tapped.
        Util.setBackgroundView(img, pathName);
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-choose: closes the preview and reopens the picker for the same slot, whose
                // result replaces pathName.
                dialogs.dismiss();
                openDialog(type);
            }
        });
        v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        // dialogs is assigned here, before any click can happen, so the listeners above always
        // dismiss this preview.
        Customdialog.Builder mBuildercity = new Customdialog(context).new Builder(context);
        dialogs = mBuildercity.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    /**
     * 根据图片路径和名称调用服务上传图片
     */
    private void getFtpIp() {
        // Looks up the upload target settings under the code "CenterFTP" before every upload
        // rather than caching them.
        JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CODE0001"), jsonObjectGetFtpIp, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    map = JsonArrayService.getFtpIp(response);
                    // Without settings nothing can be uploaded, so the flagged slot's button is
                    // re-enabled and the chain stops.
                    if (map == null) {
                        closeDialog();
                        if (flag.equals("01")) {
                            phone1.setEnabled(true);
                        } else if (flag.equals("02")) {
                            phone2.setEnabled(true);
                        }
                        Util.MyToast(context, "解析数据失败");
                        return;
                    }
                    Log.e("Tag", "打开Ftp成功");
                    //开启线程上传图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the compressed file at pathName under the name imageName,
                            // using the three looked-up values, the fixed "driver" argument and
                            // photodate as the folder date.
                            boolean upRe = Util.upLoadImage(pathName, map.get("codecode"), map.get("codecname"), imageName, map.get("codeename"), "driver", photodate);
                            // Only a successful upload goes on to record the image URL, on the
                            // main thread.
                            if (upRe) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        setImgUrl();
                                    }
                                });
                            } else {
                                // On failure the flagged button is re-enabled on the main thread
                                // so the user can retry.
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (flag.equals("01")) {
                                            phone1.setEnabled(true);
                                        } else if (flag.equals("02")) {
                                            phone2.setEnabled(true);
                                        }
                                        Util.MyToast(context, "图片上传失败,请重试");
                                    }
                                });
                            }
                        }
                    }).start();
                }

                @Override
                public void onFail(String code, String message) {
                    // Re-enables the flagged button so the lookup can be retried from the same
                    // image.
                    if (flag.equals("01")) {
                        phone1.setEnabled(true);
                    } else if (flag.equals("02")) {
                        phone2.setEnabled(true);
                    }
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
     * 上传成功返回图片链接保存到数据库
     **/
    private void setImgUrl() {
        // flag picks the type recorded: "01" stores type "05" and "02" stores "06". The URL is the
        // picture base plus codeename plus photodate plus "/" plus imageName, matching the folder
        // date and name used for the upload.
        JSONObject jsonObjectSetImgUrl = null;
        if (flag.equals("01")) {
            jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getVid(), imageName, "http://www.recycle-center.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "05");
        } else if (flag.equals("02")) {
            jsonObjectSetImgUrl = JsonObjectService.setImageUrl(order.getVid(), imageName, "http://www.recycle-center.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "06");
        }
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/IMG0001"), jsonObjectSetImgUrl, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // The success dialog is not cancelable, so the user must press the button that
                    // moves the flow on.
                    handler.post(new Runnable() {
                        public void run() {
                            closeDialog();
                            new Customdialog(context).new Builder(context)
                                    .setTitle("提示").setMessage("图片上传成功")
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Slot "01" done: its preview is locked, the second
                                                    // slot's picker is unlocked and the upload button
                                                    // hidden, the same state loadData sets when a "05"
                                                    // image already exists.
                                                    if (flag.equals("01")) {
                                                        check_pager_imgs
                                                                .setEnabled(false);
                                                        check_pager_img_img
                                                                .setEnabled(true);
                                                        phone1.setVisibility(View.GONE);
                                                    } else if (flag.equals("02")) {
                                                        Intent intent = new Intent(
                                                                context,
                                                                EntryActivity.class);
                                                        intent.putExtra(
                                                                "incomplete",
                                                                order);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    dialog.dismiss();

                                                }
                                            }, true).create().show();
                        }
                    });
                }

                @Override
                public void onFail(String code, String message) {
                    // A failed save re-enables the flagged button, so retrying repeats the lookup
                    // and upload under the same imageName.
                    closeDialog();
                    if (flag.equals("01")) {
                        phone1.setEnabled(true);
                    } else if (flag.equals("02")) {
                        phone2.setEnabled(true);
                    }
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
     * 弹出选择图片方式（拍照或相册）
     *
     * @param type 照片类型（"01" 或 "02"）
     */
    void openDialog(final String type) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_info_layout, null);
        v.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is remembered in phone because on API 23 and later the camera starts
                // later, from onPermissionSuccess.
                phone = type;
                // From API 23 permissions are granted at run time, so the camera opens only after
                // PermissionUtil reports success; older versions open it at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 申请权限
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(EntryPhtotActivity.this, PERMISSION_CODE, EntryPhtotActivity.this);
                } else {
                    cream(phone);
                }
                dialogMenu.cancel();
            }
        });
        v.findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the coordinate service so an address broadcast can arrive and refresh
                // Address and the server time.
                startService(new Intent(context, GetCoordinateService.class));
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                // Gallery results use request code 0 for slot "01" and 2 for slot "02";
                // onActivityResult branches on these codes.
                if (type.equals("01")) {
                    startActivityForResult(getAlbum, 0);
                } else if (type.equals("02")) {
                    startActivityForResult(getAlbum, 2);
                }
                dialogMenu.cancel();
            }
        });
        v.findViewById(R.id.cancle_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMenu.cancel();
                    }
                });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        dialogMenu = builder.create();

        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialogMenu.show();
        dialogMenu.setContentView(v);
        // Not cancelable, so the menu closes only through one of its three buttons.
        dialogMenu.setCancelable(false);
        Window dialogWindow = dialogMenu.getWindow();
        dialogWindow.setWindowAnimations(R.style.my_style);
        // Slides in at the bottom of the screen using the my_style animations.
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * 直接使用相机拍摄图片
     */
    private void cream(String type) {
        // Starts the coordinate service so an address broadcast can arrive while the camera is
        // open.
        startService(new Intent(context, GetCoordinateService.class));
        // The camera writes to external storage, so nothing starts unless it is mounted; otherwise
        // a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_center";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // Every capture uses this one fixed file and overwrites the last one; onActivityResult
            // reads it back from the same path.
            filename = "recycle_center.jpg";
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
            // With EXTRA_OUTPUT the camera writes its image into the file, so the result handler
            // reads that file instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Camera results use request code 1 for slot "01" and 3 for slot "02".
            if (type.equals("01")) {
                startActivityForResult(intent, 1);
            } else if (type.equals("02")) {
                startActivityForResult(intent, 3);
            }
        } else {
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        // Any result other than RESULT_OK, such as the user backing out, is only logged and the
        // screen keeps its previous state.
        if (resultCode != RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
        } else {
            ContentResolver resolver = getContentResolver();

            // 照片的原始资源地址
            if (requestCode == 0) {
                // A gallery result must carry a URI; without one the user is pointed to the camera
                // instead.
                if (data == null) {
                    Util.MyToast(context, "请使用拍照功能");
                } else {
                    try {
                        Uri originalUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the picked URI to a file path through the DATA column, because
                        // Util.compressImage takes the source path as well as the bitmap.
                        Cursor cursor = managedQuery(originalUri, proj, null, null,
                                null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_center";
                        path = cursor.getString(column_index);
                        Log.e("Tag", "+++++" + path);
                        // The previous bitmap is freed before a full-size image is decoded,
                        // keeping at most one in memory.
                        if (bm != null) {
                            bm.recycle();
                        }
                        bm = MediaStore.Images.Media
                                .getBitmap(resolver, originalUri);
                        // nextInt(9999) gives 0 to 9998, and values under 1000 get 1000 added, so
                        // the suffix always has four digits; 42 becomes 1042 and 5310 stays 5310.
                        Random random = new Random();
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = count + 1000;
                        }
                        imageName = simpleDateFormat.format(System
                                .currentTimeMillis()) + count + ".png";
                        // The compressed copy goes in the same working directory under the fresh
                        // name, so each choice yields a separate file.
                        pathName = fifleName + "/" + imageName;
                        Log.e("Tag", "PathName:" + pathName);
                        // Passes the source path, decoded bitmap, target path, directory, user
                        // name, last address and phototime; the views below are updated only if
                        // this call does not throw.
                        Util.compressImage(path, bm, pathName, fifleName, uname, Address, phototime, context);
                        // Slot "01" now shows its preview in place of the picker and offers its
                        // upload button.
                        check_pager_img.setVisibility(View.GONE);
                        check_pager_imgs.setVisibility(View.VISIBLE);
                        phone1.setVisibility(View.VISIBLE);
                        Util.setImgView(check_pager_imgs, pathName);
                    } catch (Exception e) {
                        Log.e("TAG-->Error", e.toString());
                        Util.MyToast(context, "图片压缩错误");
                    }
                }
            } else if (requestCode == 1) {
                // Reads back the fixed camera file; if it does not exist nothing happens and no
                // message is shown.
                fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_center";
                filename = "recycle_center.jpg";
                File ff = new File(fifleName, filename);
                if (ff.exists()) {
                    Uri originalUri = Uri.fromFile(ff);
                    Log.e("Tag", ff.getAbsolutePath());
                    try {
                        if (bm != null) {
                            bm.recycle();
                        }
                        bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
                        Random random = new Random();
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = count + 1000;
                        }
                        imageName = simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                        pathName = fifleName + "/" + imageName;
                        Log.e("Tag", ff.getAbsolutePath());
                        Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);
                        check_pager_img.setVisibility(View.GONE);
                        check_pager_imgs.setVisibility(View.VISIBLE);
                        phone1.setVisibility(View.VISIBLE);
                        Util.setImgView(check_pager_imgs, pathName);
                        Log.e("Tag", "拍照：" + pathName);
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("TAG-->Error", e.toString());
                        Log.e("Tag", "+++++" + pathName);
                        Util.MyToast(context, "图片压缩错误");
                    }
                }
            } else if (requestCode == 2) {
                if (data == null) {
                    Util.MyToast(context, "请使用拍照功能");
                } else {
                    try {
                        Uri originalUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null,
                                null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_center";
                        path = cursor.getString(column_index);
                        Log.e("Tag", "相册+++++" + originalUri + "++++" + column_index + "++++" + path);
                        if (bm != null) {
                            bm.recycle();
                        }
                        bm = MediaStore.Images.Media
                                .getBitmap(resolver, originalUri);
                        Random random = new Random();
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = count + 1000;
                        }
                        imageName = simpleDateFormat.format(System
                                .currentTimeMillis()) + count + ".png";
                        pathName = fifleName + "/" + imageName;
                        Util.compressImage(path, bm, pathName, fifleName, uname, Address, phototime, context);
                        // Slot "02" shows its preview and upload button, and the first preview is
                        // locked so it can no longer be reopened.
                        check_pager_img_img.setVisibility(View.GONE);
                        check_pager_img_imgs.setVisibility(View.VISIBLE);
                        check_pager_imgs.setEnabled(false);
                        phone2.setVisibility(View.VISIBLE);
                        Log.e("Tag", "相册：" + pathName);
                        Util.setImgView(check_pager_img_imgs, pathName);
                    } catch (Exception e) {
                        Log.e("TAG-->Error", e.toString());
                        Util.MyToast(context, "图片压缩错误");
                    }
                }
            } else if (requestCode == 3) {
                // Same as request 1, but the result fills slot "02".
                fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recycle_center";
                filename = "recycle_center.jpg";
                File ff = new File(fifleName, filename);
                if (ff.exists()) {
                    Uri originalUri = Uri.fromFile(ff);
                    Log.e("Tag", ff.getAbsolutePath());
                    try {
                        if (bm != null) {
                            bm.recycle();
                        }
                        bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
                        Random random = new Random();
                        int count = random.nextInt(9999);
                        if (count < 1000) {
                            count = count + 1000;
                        }
                        imageName = simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                        pathName = fifleName + "/" + imageName;
                        Log.e("Tag", ff.getAbsolutePath());
                        Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);
                        check_pager_img_img.setVisibility(View.GONE);
                        check_pager_img_imgs.setVisibility(View.VISIBLE);
                        check_pager_imgs.setEnabled(false);
                        phone2.setVisibility(View.VISIBLE);
                        Util.setImgView(check_pager_img_imgs, pathName);
                        Log.e("Tag", "拍照：" + pathName);
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("TAG-->Error", e.toString());
                        Log.e("Tag", "+++++" + pathName);
                        Util.MyToast(context, "图片压缩错误");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last decoded bitmap when the screen is destroyed.
        if (bm != null) {
            bm.recycle();
        }
        // Pairs with the registration in initVarianles.
        unregisterReceiver(coordinateReceiver);
        closeDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil checks the results and calls back onPermissionSuccess, onPermissionReject
        // or onPermissionFail on this activity.
        mPermissionUtil.requestResult(EntryPhtotActivity.this, permissions, grantResults, this);
    }

    @Override
    public void onPermissionSuccess() {
        // Opens the camera for the slot saved in phone when the menu was used.
        cream(phone);
    }

    @Override
    public void onPermissionReject(String strMessage) {
        final String  msg = strMessage;
        // Explains the refusal; the confirm button may open the app's settings page and the cancel
        // button closes this screen.
        new Customdialog(context).new Builder(context)
                .setTitle("提示").setMessage(msg)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                                // 引导用户跳转到应用详情界面
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // The settings page opens only when Settings.System.canWrite
                                    // reports false for this app.
                                    if (!Settings.System.canWrite(context)) {

                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        // NEW_TASK starts the settings page in its own task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity( intent);
                                    }
                                }
                            }
                        }, true)
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Declining closes the whole screen, not only the dialog.
                                finish();
                            }
                        }).create().show();
    }

    @Override
    public void onPermissionFail() {
        //请求权限
        mPermissionUtil.requestPermissions(this,PERMISSION_CODE,this);
    }

    //接收当前地址信息并获取服务器时间
    class CoordinateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Address is overwritten by every broadcast and becomes null if the extra is missing;
            // each broadcast also requests a fresh server time for the next image.
            if (null != intent) {
                Address = intent.getStringExtra("Address");
                // The request body comes from JsonObjectService.getStorageVehicle, and the "02"
                // flag is passed through to getNowTime.
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                getNowTime(jsonObjects, "02");
            }
        }

    }
}
