/*
 * Lets a user attach photos to an outbound storage record identified by sid and then submit its
 * weights, amount and remark to a server. Tapping an empty slot opens a chooser that either
 * captures with the camera or picks from the gallery. onActivityResult then compresses and stamps
 * the image, shows it in the slot, and hands it to getFtpIp, which uploads it on a background
 * thread and registers its URL through setInspectionImg. The submit button makes getImg count the
 * images the server holds for sid, and it calls setStorageOutPaper only when that count is exactly
 * 5 (isOther) or 4. The field flage carries the chosen slot across all these callbacks, while
 * CoordinateReceiver refreshes Address, photodate and phototime whenever GetCoordinateService
 * broadcasts.
 */
package com.velrovik.activity.storage;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.RecycleCenterVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.service.GetCoordinateService;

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

public class FinalOutPageActivity extends BaseActivity implements View.OnClickListener {

    private Button pager_out_btn;
    /**
     * Slot code of the picture being worked on: "01" to "04" map to pager_out_img1 to img4, and
     * "05" maps to pager_out_img0. It is set on every tap and read later by onActivityResult,
     * showPhtot and the upload callback, so it must still name the same slot when those run.
     */
    private String flage;
    private String sid;
    private String hairweight;
    private String netweight;
    private String num;
    private String money;
    private String remark;
    /**
     * Address from the latest "coordinate.update" broadcast; it stays null until one arrives and
     * is passed as is to Util.compressImage.
     */
    private String Address;
    private String uname;
    private Context context;
    private AlertDialog dialogMenu;
    private String fifleName;
    private String path;
    private String imageName;
    private SimpleDateFormat simpleDateFormat;
    private String filename;
    private String pathName;
    private Customdialog dialogs;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private String recyclecenter;
    private CoordinateReceiver c;
    /**
     * Date text used for both the upload folder and the picture URL path. It is first set to the
     * local date in yyyy/MM/dd form and may be replaced by the server date, or reset to "unknown"
     * when the server sends none.
     */
    private String photodate = "unknown";
    private HashMap<String, String> timeMap;
    private HashMap<String, String> map;
    /**
     * Slot code to the path of the compressed file last produced for that slot, so showPhtot can
     * display it again.
     */
    private HashMap<String, String> photoPathMap = new HashMap<String, String>();
    private String phototime;
    private String nowDate;
    private LinearLayout page_our_ll;
    private ImageView pager_out_img0, pager_out_img0s, pager_out_img1, pager_out_img1s, pager_out_img2, pager_out_img2s,
            pager_out_img3, pager_out_img3s, pager_out_img4, pager_out_img4s;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * True when the fifth slot (page_our_ll) is shown, which raises the number of required images
     * from 4 to 5.
     */
    private boolean isOther = false;

    @Override
    protected void initVarianles() {
        context = this;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        uname = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("name", "");
        recyclecenter = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("recyclecenter", "");
        c = new CoordinateReceiver();
        context.registerReceiver(c, new IntentFilter("coordinate.update"));
        sid = getIntent().getStringExtra("sid");
        hairweight = getIntent().getStringExtra("mao");
        netweight = getIntent().getStringExtra("jing");
        num = getIntent().getStringExtra("num");
        money = getIntent().getStringExtra("money");
        remark = getIntent().getStringExtra("remark");
        // This local date is only a fallback until getNowTime with "02" supplies the server date.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        photodate = simpleDateFormat1.format(new Date());
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_final_out_page);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_title)).setText("上传附件");
        page_our_ll = (LinearLayout) findViewById(R.id.page_our_ll);
        pager_out_img0 = (ImageView) findViewById(R.id.paper_out_img0);
        pager_out_img0s = (ImageView) findViewById(R.id.paper_out_img0s);
        pager_out_img0s.setVisibility(View.GONE);
        pager_out_btn = (Button) findViewById(R.id.pager_out_btn);
        pager_out_img1 = (ImageView) findViewById(R.id.paper_out_img1);
        pager_out_img1s = (ImageView) findViewById(R.id.paper_out_img1s);
        pager_out_img1s.setVisibility(View.GONE);
        pager_out_img2 = (ImageView) findViewById(R.id.paper_out_img2);
        pager_out_img2s = (ImageView) findViewById(R.id.paper_out_img2s);
        pager_out_img2s.setVisibility(View.GONE);
        pager_out_img3 = (ImageView) findViewById(R.id.paper_out_img3);
        pager_out_img3s = (ImageView) findViewById(R.id.paper_out_img3s);
        pager_out_img3s.setVisibility(View.GONE);
        pager_out_img4 = (ImageView) findViewById(R.id.paper_out_img4);
        pager_out_img4s = (ImageView) findViewById(R.id.paper_out_img4s);
        pager_out_img4s.setVisibility(View.GONE);
        pager_out_img0.setOnClickListener(this);
        pager_out_img0s.setOnClickListener(this);
        pager_out_img1.setOnClickListener(this);
        pager_out_img1s.setOnClickListener(this);
        pager_out_img2.setOnClickListener(this);
        pager_out_img2s.setOnClickListener(this);
        pager_out_img3.setOnClickListener(this);
        pager_out_img3s.setOnClickListener(this);
        pager_out_img4.setOnClickListener(this);
        pager_out_img4s.setOnClickListener(this);
        pager_out_btn.setOnClickListener(this);
        // Saved values replace the intent extras after a recreate. This matters because the
        // activity can be destroyed while the camera or gallery is open, and flage has to survive
        // so the returning picture lands in the right slot.
        if (savedInstanceState != null) {
            flage = savedInstanceState.getString("flag");
            sid = savedInstanceState.getString("sid");
            hairweight = savedInstanceState.getString("hairweight");
            netweight = savedInstanceState.getString("netweight");
            num = savedInstanceState.getString("num");
            money = savedInstanceState.getString("money");
            remark = savedInstanceState.getString("remark");
        }
        String grossweightflag = getIntent().getStringExtra("grossweightflag");
        String weightflag = getIntent().getStringExtra("weightflag");
        // If either flag is null, empty or the text "null", the extra slot stays hidden, even when
        // the other flag is "02". For example, grossweightflag "02" with weightflag null leaves
        // isOther false.
        if (grossweightflag == null || "".equals(grossweightflag) || "null".equals(grossweightflag) || weightflag == null || "".equals(weightflag) || "null".equals(weightflag)) {
            isOther = false;
            page_our_ll.setVisibility(View.GONE);
        } else {
            // Both flags are present here, so one "02" is enough. For example, "02" with "01"
            // shows page_our_ll and requires 5 images.
            if ("02".equals(grossweightflag) || "02".equals(weightflag)) {
                isOther = true;
                page_our_ll.setVisibility(View.VISIBLE);
            } else {
                isOther = false;
                page_our_ll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadData() {
        // The loading dialog opened here is closed in getNowTime's callback. Flag "01" only
        // records nowDate and leaves photodate and phototime at their local values.
        showDialog();
        JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
        getNowTime(jsonObjects, "01");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // flage and the data fields are written so initViews can restore them. photoPathMap and
        // the previews are not part of this state.
        super.onSaveInstanceState(outState);
        outState.putString("sid", sid);
        outState.putString("flag", flage);
        outState.putString("hairweight", hairweight);
        outState.putString("netweight", netweight);
        outState.putString("num", num);
        outState.putString("money", money);
        outState.putString("remark", remark);
    }

    @Override
    public void onClick(View v) {
        // Each slot has two views: the placeholder (no "s") opens the capture chooser, and the
        // preview ("s") opens showPhtot. Both set flage first because those methods read it.
        switch (v.getId()) {
            case R.id.paper_out_img0:
                flage = "05";
                openDialog();
                break;
            case R.id.paper_out_img0s:
                flage = "05";
                showPhtot();
                break;
            case R.id.paper_out_img1:
                flage = "01";
                openDialog();
                break;
            case R.id.paper_out_img1s:
                flage = "01";
                showPhtot();
                break;
            case R.id.paper_out_img2:
                flage = "02";
                openDialog();
                break;
            case R.id.paper_out_img2s:
                flage = "02";
                showPhtot();
                break;
            case R.id.paper_out_img3:
                flage = "03";
                openDialog();
                break;
            case R.id.paper_out_img3s:
                flage = "03";
                showPhtot();
                break;
            case R.id.paper_out_img4:
                flage = "04";
                openDialog();
                break;
            case R.id.paper_out_img4s:
                flage = "04";
                showPhtot();
                break;
            case R.id.pager_out_btn:
                // sid identifies the record on the server, so without it there is nothing to count
                // or submit.
                if (sid == null || "".equals(sid)) {
                    Util.MyToast(context, "请先拍照");
                } else {
                    showDialog();
                    JSONObject jsonObjectGetImgUrl = JsonObjectService.getImg(sid);
                    getImg(jsonObjectGetImgUrl);
                }
                break;
            default:
                break;
        }
    }

    //拍照或本地上传获取图片
    void openDialog() {
        // The two picking paths end in onActivityResult with request code 1 (camera, via cream) or
        // 0 (gallery).
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_info_layout, null);
        v.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            // 拍照按钮
            @Override
            public void onClick(View v) {
                cream();
                dialogMenu.cancel();
            }
        });
        v.findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            // 本地上传按钮
            @Override
            public void onClick(View v) {
                // The location service is started before the gallery opens so a coordinate
                // broadcast can update Address and the server time before the picture comes back.
                Intent intentService = new Intent(context, GetCoordinateService.class);
                startService(intentService);
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 0);
                dialogMenu.cancel();
            }
        });
        v.findViewById(R.id.cancle_photo).setOnClickListener(new View.OnClickListener() {
            // 关闭弹出框按钮
            @Override
            public void onClick(View v) {
                dialogMenu.cancel();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogMenu = builder.create();
        // The custom view is set after show() because AlertDialog builds its own layout when first
        // shown, which would replace a view set earlier. Cancelable false means only the three
        // buttons close it.
        dialogMenu.show();
        dialogMenu.setContentView(v);
        dialogMenu.setCancelable(false);
        Window dialogWindow = dialogMenu.getWindow();
        dialogWindow.setWindowAnimations(R.style.my_style);
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
    }

    // 获取已上传的图片，数量齐全时提交出库数据
    private void getImg(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/OD0026"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    Log.e("Tag", "获取图片路径：" + data);
                    List<ImgVO> imgList = JsonArrayService.getImgList(data);
                    // The server's list is compared by exact size. With isOther true, a list of 4
                    // or of 6 both end in the "upload 5" toast, and only a list of exactly 5 goes
                    // on to submit.
                    if (imgList != null) {
                        if (isOther) {
                            if (imgList.size() == 5) {
                                //上传服务器
                                showDialog();
                                // The loading dialog is reopened here because the one from onClick
                                // was just closed above; setStorageOutPaper's callback closes it.
                                JSONObject jsonObject = JsonObjectService.updateStorageOutPaper(sid, hairweight, netweight, num, "01", money, remark, recyclecenter);
                                setStorageOutPaper(jsonObject);
                            } else {
                                Util.MyToast(context, "请上传5张图片");
                            }
                        } else {
                            if (imgList.size() == 4) {
                                //上传服务器
                                showDialog();
                                JSONObject jsonObject = JsonObjectService.updateStorageOutPaper(sid, hairweight, netweight, num, "01", money, remark, recyclecenter);
                                setStorageOutPaper(jsonObject);
                            } else {
                                Util.MyToast(context, "请上传4张图片");
                            }
                        }
                    } else {
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    String str = Util.checkResult(error, msg);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 获取服务器时间，"02" 时同时更新拍照日期和时间
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        try {
            PacHttpClient.invokeRequest(FinalOutPageActivity.this, new URL("http://www.recyclecenter.example/userservice/service/APP0007"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.e("Tag", "获取系统时间" + data);
                    closeDialog();
                    // On a parse failure timeMap is null, and the date and time already held stay
                    // unchanged.
                    timeMap = JsonArrayService.getNowTime(data);
                    if (timeMap != null) {
                        nowDate = timeMap.get("currentdate");
                        if ("02".equals(timeFlag)) {
                            // Only the "02" refresh, sent from CoordinateReceiver, overwrites the
                            // stamp values used by the next compressImage and upload.
                            phototime = timeMap.get("currenttime2");
                            // The "+ \"\"" turns a non-string value into text before the empty and
                            // "null" checks. Each '-' becomes '/', so a dash-separated server date
                            // takes the same slash form as the local default.
                            if (timeMap.get("currentdate") != null && !"".equals(timeMap.get("currentdate") + "") && !"null".equals(timeMap.get("currentdate") + "")) {
                                photodate = timeMap.get("currentdate").replace("-", "/");
                            } else {
                                photodate = "unknown";
                            }
                        }
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    String reStr = Util.checkResult(error, msg);
                    if (!"".equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 获取回收中心
    private void getRecycleCenter() {
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage("StorageOutFlag", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/CODE0001"), jsonObjectGetGoodsType, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    Log.e("Tag", "出车回收中心：" + data);
                    List<RecycleCenterVO> recycleList = JsonArrayService.getRecycleCenterList(data);
                    if (recycleList != null) {
                        if (recycleList.size() > 0) {
                            page_our_ll.setVisibility(View.VISIBLE);
                            isOther = true;
                        } else {
                            page_our_ll.setVisibility(View.GONE);
                            isOther = false;
                        }
                    } else {
                        Util.MyToast(context, "解析数据失败");
                    }
                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    String str = Util.checkResult(error, msg);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void showPhtot() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.dialog_see_photo_img);
        // Shows the file stored for the current flage, as recorded by the last successful
        // onActivityResult for that slot.
        Util.setBackgroundView(img, photoPathMap.get(flage));
        v.findViewById(R.id.dialog_see_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake keeps flage, so the new picture replaces the same slot.
                dialogs.dismiss();
                openDialog();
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

    // 拍照
    private void cream() {
        // The location service is started first so a fresh address and server time can arrive
        // while the camera is open.
        Intent intent = new Intent(context, GetCoordinateService.class);
        startService(intent);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //判断sd卡是否准备好
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        } else {
            // The camera writes into the fixed file photo_store/capture.jpg, so each capture
            // overwrites the previous one. onActivityResult with code 1 reads that same path back.
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo_store";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            filename = "capture.jpg";
            File file = new File(appDir, filename);
            if (!file.exists()) {
                try {
                    // If creation fails the error is only logged and the camera is still launched
                    // with this Uri.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri uri = Uri.fromFile(file);
            Intent intent0 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent0.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent0, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        //result is not correct
        if (resultCode != Activity.RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
            return;
        }
        Bitmap bm = null;
        //obtain the resolver from the Activitys content
        ContentResolver resolver = getContentResolver();
        if (requestCode == 0) {
            if (data == null) {
                Util.MyToast(context, "请使用拍照功能");
            } else {
                try {
                    //get the original uri from the data
                    Uri originalUri = data.getData();
                    //create new String array, because the getContentResolver requires the String array
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The file path is read from the DATA column of the picked image and passed to
                    // compressImage with the decoded bitmap. If the Uri has no such row, the
                    // exception lands in the catch below.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo_store";
                    path = cursor.getString(column_index);
                    Log.e("Tag", "+++++" + path);
                    bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    // nextInt(9999) yields 0 to 9998, and values below 1000 get 1000 added, so the
                    // suffix always has four digits. For example, 37 becomes 1037 and 5000 stays
                    // 5000. The file name is then "IMG", the yyyyMMddHHmmss time, the suffix and
                    // ".png".
                    Random random = new Random();
                    int count = random.nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }
                    imageName = "IMG" + simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", "PathName:" + pathName);
                    Util.compressImage(path, bm, pathName, fifleName, uname, Address, phototime, context);
                    // The path is recorded before the preview so showPhtot can find it. The slot
                    // is picked by flage, with "05" filling pager_out_img0.
                    photoPathMap.put(flage, pathName);
                    if (flage.equals("01")) {
                        pager_out_img1.setVisibility(View.GONE);
                        pager_out_img1s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img1s, pathName);
                    } else if (flage.equals("02")) {
                        pager_out_img2.setVisibility(View.GONE);
                        pager_out_img2s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img2s, pathName);
                    } else if (flage.equals("03")) {
                        pager_out_img3.setVisibility(View.GONE);
                        pager_out_img3s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img3s, pathName);
                    } else if (flage.equals("04")) {
                        pager_out_img4.setVisibility(View.GONE);
                        pager_out_img4s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img4s, pathName);
                    } else if (flage.equals("05")) {
                        pager_out_img0.setVisibility(View.GONE);
                        pager_out_img0s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img0s, pathName);
                    }
                    // This dialog stays open through getFtpIp and the background upload, and is
                    // closed by the upload failure branch or by setInspectionImg's callback.
                    showDialog();
                    JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
                    getFtpIp(jsonObjectGetFtpIp);
                } catch (Exception e) {
                    Log.e("TAG-->Error", e.toString());
                    Util.MyToast(context, "图片压缩错误");
                }
            }
        } else if (requestCode == 1) {
            fifleName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo_store";
            filename = "capture.jpg";
            File ff = new File(fifleName, filename);
            // If the camera left no capture.jpg, the result is dropped without a message.
            if (ff.exists()) {
                Uri.fromFile(ff);
                Log.e("Tag", ff.getAbsolutePath());
                try {
                    bm = BitmapFactory.decodeFile(ff.getAbsolutePath());
                    Random random = new Random();
                    int count = random.nextInt(9999);
                    if (count < 1000) {
                        count = count + 1000;
                    }
                    imageName = "IMG" + simpleDateFormat.format(System.currentTimeMillis()) + count + ".png";
                    pathName = fifleName + "/" + imageName;
                    Log.e("Tag", ff.getAbsolutePath());
                    Util.compressImage(ff.getAbsolutePath(), bm, pathName, fifleName, uname, Address, phototime, context);
                    photoPathMap.put(flage, pathName);
                    if (flage.equals("01")) {
                        pager_out_img1.setVisibility(View.GONE);
                        pager_out_img1s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img1s, pathName);
                    } else if (flage.equals("02")) {
                        pager_out_img2.setVisibility(View.GONE);
                        pager_out_img2s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img2s, pathName);
                    } else if (flage.equals("03")) {
                        pager_out_img3.setVisibility(View.GONE);
                        pager_out_img3s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img3s, pathName);
                    } else if (flage.equals("04")) {
                        pager_out_img4.setVisibility(View.GONE);
                        pager_out_img4s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img4s, pathName);
                    } else if (flage.equals("05")) {
                        pager_out_img0.setVisibility(View.GONE);
                        pager_out_img0s.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(pager_out_img0s, pathName);
                    }
                    showDialog();
                    JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
                    getFtpIp(jsonObjectGetFtpIp);
                    Log.e("Tag", "拍照：" + pathName);
                } catch (Exception | OutOfMemoryError e) {
                    Log.e("TAG-->Error", e.toString());
                    Log.e("Tag", "+++++" + pathName);
                    Util.MyToast(context, "图片压缩错误");
                }
            }
        }
    }

    // 获取ftp信息
    private void getFtpIp(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/CODE0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.e("Tag", "ftp信息：" + data);
                    // map holds the upload settings (codecode, codecname, codeename) read again
                    // later inside the thread and the posted runnable. A parse failure is routed
                    // through this callback's own onFail, which closes the dialog and shows the
                    // message.
                    map = JsonArrayService.getFtpIp(data);
                    if (map == null) {
                        onFail("", "解析数据失败");
                        return;
                    }
                    // The upload runs off the callback thread and reports back through handler, so
                    // the UI and the next request run on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // pathName, imageName, flage and photodate are fields read here when
                            // the thread runs, so they must still describe the picture from
                            // onActivityResult for the upload to match it.
                            boolean upRe = Util.upLoadImageOutStorage(pathName, map.get("codecode"), map.get("codecname"), imageName, map.get("codeename"), "storageout", photodate);
                            if (upRe) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonObject = null;
                                        // The branches differ only in the last argument, which
                                        // equals flage. The URL is the picture base, codeename and
                                        // photodate joined with no separator, then "/" and
                                        // imageName, so a photodate in yyyy/MM/dd form adds three
                                        // path levels.
                                        if (flage.equals("01")) {
                                            JsonObjectService jsonObjectService = new JsonObjectService();
                                            jsonObject = jsonObjectService.setImageUrl(sid, imageName, "http://www.recyclecenter.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "01");
                                        } else if (flage.equals("02")) {
                                            JsonObjectService jsonObjectService = new JsonObjectService();
                                            jsonObject = jsonObjectService.setImageUrl(sid, imageName, "http://www.recyclecenter.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "02");
                                        } else if (flage.equals("03")) {
                                            JsonObjectService jsonObjectService = new JsonObjectService();
                                            jsonObject = jsonObjectService.setImageUrl(sid, imageName, "http://www.recyclecenter.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "03");
                                        } else if (flage.equals("04")) {
                                            JsonObjectService jsonObjectService = new JsonObjectService();
                                            jsonObject = jsonObjectService.setImageUrl(sid, imageName, "http://www.recyclecenter.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "04");
                                        } else if (flage.equals("05")) {
                                            JsonObjectService jsonObjectService = new JsonObjectService();
                                            jsonObject = jsonObjectService.setImageUrl(sid, imageName, "http://www.recyclecenter.example/picture/" + map.get("codeename") + photodate + "/" + imageName, "05");
                                        }

                                        // Registering the URL is what lets getImg count this
                                        // picture later.
                                        setInspectionImg(jsonObject);
                                    }
                                });
                            } else {
                                // On failure the slot already shows the preview, but the server
                                // has no record of it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeDialog();
                                        Util.MyToast(context, "请重新上传");
                                    }
                                });
                            }
                        }
                    }).start();
                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    String str = Util.checkResult(error, msg);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //添加检后图站
    private void setInspectionImg(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/IMG0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // Success only ends the loading state started in onActivityResult.
                    closeDialog();
                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    String str = Util.checkResult(error, msg);
                    if (!"".equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void setStorageOutPaper(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recyclecenter.example/userservice/service/SOUT0013"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    Log.e("Tag", "数据提交成功");
                    // The dialog cannot be cancelled, so the only way out is the confirm button.
                    // That button adds this activity to MyActivityManage and finishes every
                    // activity it tracks, which closes this screen as well.
                    new Customdialog(context).new Builder(context)
                            .setTitle("提示")
                            .setMessage("数据提交成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    MyActivityManage mam = MyActivityManage.getInstance();
                                    mam.pushOneActivity(FinalOutPageActivity.this);
                                    mam.finishAllActivity();
                                }
                            }, true).setCancelable(false).create().show();
                }

                @Override
                public void onFail(String error, String msg) {
                    closeDialog();
                    Log.e("Tag", "数据提交失败");
                    // The button is re-enabled so the user can submit again after a failure.
                    pager_out_btn.setEnabled(true);
                    String str = Util.checkResult(error, msg);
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
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in initVarianles.
        unregisterReceiver(c);
    }

    /**
     * Receives "coordinate.update" broadcasts, which the shown code expects from the
     * GetCoordinateService started in cream and openDialog. Each broadcast stores the address and
     * asks for the server time with "02", so the next stamp and upload folder use server values.
     */
    class CoordinateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Address = intent.getStringExtra("Address");
                JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
                getNowTime(jsonObjects, "02");
            }
        }
    }

}
