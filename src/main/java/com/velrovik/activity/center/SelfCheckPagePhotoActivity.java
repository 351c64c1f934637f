/*
 * Lets a driver photograph the paperwork for one order and upload it, unless the server already
 * holds an image of type "01" for that order, in which case it jumps straight to
 * SelfAwaitCheckPageActivity. loadData asks the server for the order's images and enables the
 * capture image only when none of type "01" turns up. Capturing starts GetCoordinateService and
 * the camera; each "coordinate.update" broadcast stores the address and refreshes the photo date
 * and time from the server, and those values and the user name go to compressImage after the shot.
 * Uploading fetches FTP settings, sends the file on a worker thread, then registers the image URL
 * and moves on to the waiting page.
 */
package com.velrovik.activity.center;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.OrderCheckPaperVO;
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
 * 个人获取照片、获取自提单、查看、上传照片
 */

public class SelfCheckPagePhotoActivity extends BaseActivity implements View.OnClickListener,PermissionUtil.PermissionCallBack {

    private ImageView logistics_pager_img;
    private ImageView logistics_pager_imgs;
    private Button logistics_pager_btn;
    /**
     * Decoded camera shot; it is recycled before the next decode, so at most one full-size bitmap
     * is held at a time.
     */
    private Bitmap bm;
    /**
     * Stays true unless loadData finds an existing image of type "01"; after a non-empty list it
     * decides whether the capture image is enabled.
     */
    private boolean flag = true;
    /**
     * Address comes from the location broadcast. photodate starts as the device date in yyyy/MM/dd
     * form and phototime comes from Util.getTime(); getNowTime replaces both with server values.
     * photodate is also a path segment for the upload and the stored URL.
     */
    private String Address ,photodate = "unknown" ,phototime;
    /**
     * pathName is set only after a successful capture and is what the upload button checks first;
     * imageName is its file name and is reused in the stored URL. fifleName and filename locate
     * the camera's fixed output file.
     */
    private String  pathName, fifleName, imageName, filename, uname;
    private SimpleDateFormat simpleDateFormat;
    protected PermissionUtil mPermissionUtil;
    private OrderCheckPaperVO orderCheckPaperVO;
    /**
     * Request code passed to PermissionUtil on the first request and on every retry from
     * onPermissionFail.
     */
    private static final int PERMISSION_CODE = 999;

    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * where views can be touched.
     */
    Handler handler = new Handler();
    private Context context;
    /**
     * FTP settings from getFtpIp, read again by setImgUrl to build the stored URL, so setImgUrl
     * must only run after getFtpIp has succeeded.
     */
    private HashMap<String, String> map;

    @Override
    protected void initVarianles() {
        context=this;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Intent intent = getIntent();
        // The order passed under "incomplete" supplies the oid for every request and the name and
        // plate labels.
        orderCheckPaperVO = (OrderCheckPaperVO) intent.getSerializableExtra("incomplete");

        final SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Empty string when no name is stored; the name goes to compressImage with each shot.
        uname = sharedPreferences.getString("name", "");
        //注册位置广播
        coordinateReceiver=new CoordinateReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(coordinateReceiver,new IntentFilter("coordinate.update"));

        //照片拍摄时间，服务器时间
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd");//格式中的斜线代表文件夹
        String    date=formatter.format(new Date());
        // Device date is the fallback until a server time arrives through getNowTime.
        photodate=date;
        phototime=Util.getTime();
        Log.e("Tag", "photodate："+photodate);
        Log.e("Tag", "phototime："+phototime);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_pager_photo);

        ((TextView) findViewById(R.id.content_title)).setText("上传附件");
        TextView logistics_pager_name = (TextView) findViewById(R.id.logistics_pager_name);
        TextView logistics_pager_licenseno = (TextView) findViewById(R.id.logistics_pager_licenseno);
        logistics_pager_name.setText("司机姓名：" + orderCheckPaperVO.getCustomername());
        logistics_pager_licenseno.setText("车  牌  号：" + orderCheckPaperVO.getLicenseno());

        logistics_pager_img = (ImageView) findViewById(R.id.logistics_pager_img);
        logistics_pager_imgs = (ImageView) findViewById(R.id.logistics_pager_imgs);
        logistics_pager_btn = (Button) findViewById(R.id.logistics_pager_btn);

        // The preview stays hidden and upload stays disabled until onActivityResult produces a
        // compressed photo.
        logistics_pager_imgs.setVisibility(View.GONE);
        logistics_pager_img.setOnClickListener(this);
        logistics_pager_imgs.setOnClickListener(this);
        logistics_pager_btn.setOnClickListener(this);
        logistics_pager_btn.setEnabled(false);//默认上传按钮不可用
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        // The client is initialised before the first request this activity sends.
        PacHttpClient.init(config);
        showDialog();
        JSONObject jsonObject = JsonObjectService.getImg(orderCheckPaperVO.getOid());
        try {
            PacHttpClient.invokeRequest(SelfCheckPagePhotoActivity.this, new URL("http://www.service.example/userservice/service/OD0026"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    List<ImgVO> imgList = JsonArrayService.getImgList(result);
                    if (imgList != null) {
                        if (imgList.size() > 0) {
                            for (int i = 0; i < imgList.size(); i++) {
                                // An image of type "01" means the paperwork is already uploaded:
                                // the driver is sent to the waiting page with the same order, this
                                // activity finishes and flag is left false.
                                if (imgList.get(i).getImgtype().equals("01")) {
                                    flag = false;
                                    Intent intent1 =new Intent(context,SelfAwaitCheckPageActivity.class);
                                    intent1.putExtra("incomplete",orderCheckPaperVO);
					                startActivity(intent1);
                                    finish();
                                    break;
                                }
                            }
                            // When the loop found nothing, capture is enabled; an empty list does
                            // the same, and a null list (parse failure) also enables capture but
                            // shows a toast.
                            if (flag) {
                                logistics_pager_img.setEnabled(true);
                            }
                        } else {
                            logistics_pager_img.setEnabled(true);
                        }
                    } else {
                        logistics_pager_img.setEnabled(true);
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    // Only a non-empty message from Util.checkResult is shown to the user.
                    String str = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(str)){
                        Util.MyToast(context, str);}
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        closeDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initVarianles.
        unregisterReceiver(coordinateReceiver);
        closeDialog();
    }

    //查看照片对话框
    private void  showPhtot(){
        // Shows the photo at pathName in a dialog; its retake button closes the dialog and starts
        // the camera again, while the close button only dismisses it.
        View v= LayoutInflater.from(context).inflate(R.layout.dialog_see_photo,null);
        ImageView img= (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        Util.setBackgroundView(img,pathName);
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                cream();
            }
        });
        v.findViewById(R.id.dialog_see_photo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        Customdialog.Builder builder=new Customdialog(context).new Builder(context);
        dialogs = builder.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    /**
     * Asks the server for its current time, called on every location broadcast. currenttime2
     * becomes phototime and currentdate becomes photodate; a failure leaves both values as they
     * were.
     */
    private void getNowTime(JSONObject jsonObject,final String timeFlag) {
        try {
            PacHttpClient.invokeRequest(SelfCheckPagePhotoActivity.this, new URL("http://www.service.example/userservice/service/APP0007"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag","获取系统时间"+result);
                    closeDialog();
                    HashMap<String, String> timeMap = JsonArrayService.getNowTime(result);
                    if (timeMap != null) {
                        phototime=timeMap.get("currenttime2");
                        // Null, empty or the text "null" gives "unknown"; otherwise each '-'
                        // becomes '/', matching the slash form of the device default.
                        if (timeMap.get("currentdate")==null||"".equals(timeMap.get("currentdate"))||"null".equals( timeMap.get("currentdate"))){
                            photodate="unknown";
                        }else {
                            photodate= timeMap.get("currentdate").replace("-","/");
                        }
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    String reStr = Util.checkResult(errorCode, errorMsg);
                    if ("".equals(reStr)){
                        return;
                    }
                    Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private Customdialog dialogs;
    @Override
    public void onClick(View v) {
        // Back finishes; the capture image asks for permissions on Android M and later and starts
        // the camera directly below that; the preview opens the photo dialog; the button starts
        // the upload chain.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.logistics_pager_img:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(SelfCheckPagePhotoActivity.this, PERMISSION_CODE, this);
                } else {
                    cream();
                }
                break;

            case R.id.logistics_pager_imgs:
                showPhtot();
                break;

            case R.id.logistics_pager_btn:
                if(pathName==null||"".equals(pathName)){
                    Util.MyToast(context,"请先进行拍照");
                    return;
                }
                // Disabled while uploading so a second tap cannot start another chain; each
                // failure callback re-enables it.
                logistics_pager_btn.setEnabled(false);
                showDialog();
                getFtpIp();
                break;
        }
    }

    private void getFtpIp() {
        // Fetches FTP settings for the code "CenterFTP", then sends the file at pathName with
        // Util.upLoadImage, passing codecode, codecname, imageName, codeename, "driver" and
        // photodate.
        JSONObject jsonObject =JsonObjectService.getCode("CenterFTP");
        try {
            PacHttpClient.invokeRequest(SelfCheckPagePhotoActivity.this, new URL("http://www.service.example/userservice/service/CODE0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    map =JsonArrayService.getFtpIp(result);
                    if (map == null) {
                        // A parse failure goes through onFail, so the dialog closes and the button
                        // is re-enabled the same way as for a network failure.
                        onFail("", "解析数据失败");
                        return;
                    }
                    Log.e("Tag","打开Ftp成功:"+result);
                    // The upload blocks, so it runs off the main thread; its result is posted back
                    // through handler because setImgUrl and the failure branch touch views and
                    // dialogs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean upRe = Util.upLoadImage(pathName,map.get("codecode"),map.get("codecname"),imageName,map.get("codeename"),"driver",photodate);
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
                                        logistics_pager_btn.setEnabled(true);
                                        Util.MyToast(SelfCheckPagePhotoActivity.this, "图片上传失败");
                                    }
                                });
                            }
                        }
                    }).start();

                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    logistics_pager_btn.setEnabled(true);
                    String str = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(str))
                        Util.MyToast(context, str);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    private void setImgUrl() {
        Log.e("Tag", orderCheckPaperVO.getOid());
        // Records the uploaded image for the order as type "01", the type loadData looks for, so a
        // later visit skips to the waiting page. The URL is the picture base followed directly by
        // codeename, photodate, a slash and imageName.
        JSONObject jsonObject = JsonObjectService.setImageUrl(orderCheckPaperVO.getOid(), imageName, "http://www.service.example/picture/" + map.get("codeename")+photodate+"/" + imageName, "01");

        try {
            PacHttpClient.invokeRequest(SelfCheckPagePhotoActivity.this, new URL("http://www.service.example/userservice/service/IMG0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    new Customdialog(context).new Builder(context)
                            .setTitle("提示")
                            .setMessage("图片上传成功")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK leads to the waiting page with the same order and closes
                                    // this activity.
                                    Intent intent1 =new Intent(context,SelfAwaitCheckPageActivity.class);
                                    intent1.putExtra("incomplete",orderCheckPaperVO);
                                    startActivity(intent1);
                                    finish();
                                    dialog.dismiss();
                                }
                            },true)
                            .create().show();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    logistics_pager_btn.setEnabled(true);
                    String str = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(str))
                        Util.MyToast(context, str);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void cream() {
        // 启动定位服务并调用相机拍照
        Intent serviceIntent =new Intent(context,GetCoordinateService.class);
        startService(serviceIntent);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        } else {
            // The camera always writes to the same app_photo/capture.jpg, overwriting the previous
            // shot; the folder and file are created first when missing. The camera is not opened
            // when external storage isn't mounted.
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/app_photo";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            filename = "capture.jpg";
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
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Tag","++++++++++++++++++++++++onActivityResult1");
        // A cancelled or failed shot only logs, leaving any earlier photo, pathName and button
        // state in place.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
        } else {
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/app_photo";
            filename = "capture.jpg";
            File file = new File(fifleName, filename);

            // Nothing changes when the capture file is missing.
            if (file.exists()) {
                Uri.fromFile(file);
                Log.e("Tag",file.getAbsolutePath());
                try {
                    if (bm != null) {
                        bm.recycle();
                    }
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // 指定图片存放的路径,imageName格式
                    int count = new Random().nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }
                    imageName = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())) + count + ".png";
                    // pathName is the new name inside the same app_photo folder. compressImage
                    // gets the capture path, the bitmap, this target path, the folder, uname,
                    // Address and phototime; Address is still null if no location broadcast has
                    // arrived yet.
                    pathName=fifleName+"/"+imageName;
                    Log.e("Tag",file.getAbsolutePath());
			          Util.compressImage(file.getAbsolutePath(),bm,pathName,fifleName,uname,Address,phototime,context);


                    // On success the upload button is enabled and the preview replaces the capture
                    // image.
                    logistics_pager_btn.setEnabled(true);
                    logistics_pager_img.setVisibility(View.GONE);
                    logistics_pager_imgs.setVisibility(View.VISIBLE);
                    Util.setBackgroundView(logistics_pager_imgs,pathName);
                    Log.e("Tag","拍照："+pathName);
                } catch (Exception | OutOfMemoryError e) {
                    Log.e("TAG-->Error", e.toString());
                    Log.e("Tag","+++++"+pathName);
                    pathName = null;
                    logistics_pager_btn.setEnabled(false);
                    logistics_pager_img.setVisibility(View.VISIBLE);
                    logistics_pager_imgs.setVisibility(View.GONE);
                    Util.MyToast(context, "图片压缩错误");
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Hands the result to PermissionUtil with this activity as the callback for the three
        // permission outcomes below.
        mPermissionUtil.requestResult(SelfCheckPagePhotoActivity.this,permissions,grantResults,this);

    }
    @Override
    public void onPermissionSuccess(){    //用户同意授予权限（回调方法，成功处理）
        cream();
    }
    @Override
    public void onPermissionReject(String strMessage){   //用户拒绝授予权限（回调方法）
        new Customdialog(context).new Builder(context)
                .setTitle("提示")
                .setMessage(strMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On Android M and later, OK opens this app's details settings page when
                        // Settings.System.canWrite is false; cancel closes the activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                },true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create().show();
    }
    @Override
    public void onPermissionFail(){
        mPermissionUtil.requestPermissions(SelfCheckPagePhotoActivity.this, PERMISSION_CODE, this); //用户拒绝二次后还是拒绝，继续调用系统权限对话框，直到用户同意授予权限
    }
    private CoordinateReceiver coordinateReceiver;
    /**
     * Receives "coordinate.update" broadcasts from the location service started in cream; each one
     * stores the address and asks getNowTime to refresh photodate and phototime, so photos taken
     * afterwards carry the server's time.
     */
    class CoordinateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                Address=intent.getStringExtra("Address");
                JSONObject jsonObject1 = JsonObjectService.getStorageVehicle();
            getNowTime(jsonObject1,"02");
            }
        }
    }
}
