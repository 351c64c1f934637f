/*
 * Collects a customer's bank account details for the user passed in the launching intent, requires
 * a camera photo, and submits everything through a chain of network requests. The camera writes to
 * one fixed file on external storage; onActivityResult processes it into a timestamp-named image,
 * and only then is the submit button enabled. Submitting validates the form and shows a
 * confirmation dialog. It then fetches FTP settings, uploads the image on a worker thread,
 * registers the image URL, and finally posts the account record. Each step starts the next only on
 * success, and every failure re-enables the button. A broadcast receiver stores an address and
 * refreshes the photo date and time from the server; these values feed image processing and the
 * upload folder, while two text watchers keep the card-number fields grouped in blocks of four
 * digits.
 */
package com.velrovik.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.PermissionUtil;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.DialogFinishActivity;
import com.velrovik.entity.AccountVO;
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
import java.util.Random;

import org.json.JSONObject;

/**
 * 中端---客户账户信息录入
 * 卡号格式化（4个数字一个分割）
 */

public class UserAccountEntry extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallBack {
    /**
     * Placeholder image shown before a photo exists; onActivityResult hides it and shows
     * account_imgs, which displays the processed photo and opens the preview dialog.
     */
    private ImageView account_img;
    private ImageView account_imgs;
    /**
     * Starts disabled and is enabled only after a photo is processed. It is disabled again while a
     * submission runs, and each failure callback in the upload chain re-enables it.
     */
    private Button account_btn;
    private EditText account_bank_name, account_bank_address, account_bank, account_bank_tel,
            account_bank_number, account_bank_numbers, account_bank_remark;
    /**
     * Created with the activity on the main thread; the upload worker posts its results through it
     * so views are only touched on the UI thread.
     */
    Handler handler = new Handler();

    // 拍照
    private String filename;
    /**
     * Folder of the camera output file; filename is the fixed file inside it, so every capture
     * overwrites the same file.
     */
    private String fifleName;
    /**
     * Last decoded capture; it is recycled before a new decode replaces it and again in onDestroy.
     */
    private Bitmap bm;
    /**
     * imageName is the generated name of the processed image, and pathName is its full path in the
     * capture folder; a non-empty pathName is what submit checks as "photo taken".
     */
    private String imageName, pathName;
    // 时间
    private SimpleDateFormat simpleDateFormat;
    /**
     * Form values copied at submit time and read later by setImgUrl's success callback, so they
     * must not change while a submission is in flight. uname and uid come from preferences,
     * Address comes from the receiver, and numbers is only used to compare against number.
     */
    private String name, address, bank, tel, number,
            numbers, remark = "", uname, Address, uid;

    /**
     * Required intent extra "user": its nickname and mobile number are shown and its uid is sent
     * with both the image and the account request; nothing checks it for null.
     */
    private AccountVO user;
    private CoordinateReceiver coordinateReceiver;
    /**
     * Date part of the upload folder and of the picture URL. initVarianles first sets it to the
     * local year/month/day, and getNowTime then replaces it with the server date or "unknown".
     */
    private String photodate = "unknown";// 用于存放p图标的上传文件夹名称
    private Customdialog dialogs;
    /**
     * Filled by getFtpIp; the upload and setImgUrl read codecode, codecname and codeename from it,
     * so setImgUrl must only run after getFtpIp has succeeded.
     */
    private HashMap<String, String> map;// 用于存放ftp账号、密码、ip地址
    private Context context;
    /**
     * Passed to image processing; starts from Util.getTime and is replaced by the server's
     * "currenttime2" when a time reply arrives.
     */
    private String phototime;

    /**
     * Request code handed to PermissionUtil when asking for the camera-related permissions.
     */
    private static final int PERMISSION_CODE = 999;
    protected PermissionUtil mPermissionUtil;

    // ==============================================================
    // 卡号过长，格式规范。
    String beforeStr1 = "";
    /**
     * State of the first card-number watcher: text before and after the edit, the regrouped text,
     * the cursor position to restore, and whether onTextChanged may capture the cursor. changeStr1
     * is also reused as the card number shown in the confirmation dialog.
     */
    String afterStr1 = "";
    String changeStr1 = "";
    int index1 = 0;
    /**
     * Set to false while the watcher writes its own formatted text, so the re-entrant
     * onTextChanged does not overwrite the cursor position computed for that write.
     */
    boolean changeIndex1 = true;

    /**
     * Same state for the confirmation field's watcher; the two sets of fields are independent so
     * the watchers never disturb each other.
     */
    String beforeStr2 = "";
    String afterStr2 = "";
    String changeStr2 = "";
    int index2 = 0;
    boolean changeIndex2 = true;
    // ===============================================================

    @Override
    protected void initVarianles() {
        // Kept so anonymous callbacks and dialogs can reach the activity without qualifying this.
        context = this;
        // Deserialized account of the customer being edited; initViews dereferences it
        // immediately, so the activity must be started with this extra.
        user = (AccountVO) getIntent().getSerializableExtra("user");
        // Timestamp pattern used only for generated image names; the date-only formatter further
        // down is a local that shadows this field inside this method.
        simpleDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        // Operator name and id from the "user_info" preferences, defaulting to empty; both are
        // sent as operator fields with the account record, and uname is also passed to image
        // processing.
        uname = getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("name", "");
        uid = getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("userid", "");
        // 注册广播接收器
        coordinateReceiver = new CoordinateReceiver();
        // Listens for "coordinate.update"; every broadcast triggers a server time request.
        // onDestroy unregisters it, so these two calls must stay paired.
        context.registerReceiver(coordinateReceiver, new IntentFilter(
                "coordinate.update"));


        //      获取系统时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Slash-separated local date used as the upload folder until the server supplies its own
        // date.
        photodate = simpleDateFormat.format(new Date());
        // Local fallback time in case no time reply arrives before the photo is processed.
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_account_entry);

        TextView account_uname = (TextView) findViewById(R.id.account_uname);
        TextView account_mobilenum = (TextView) findViewById(R.id.account_mobilenum);
        TextView content_title = (TextView) findViewById(R.id.content_title);
        content_title.setText("客户账户信息录入");
        // Header shows the customer's name and phone number from the intent extra.
        account_uname.setText("客户姓名：" + user.getNickname());
        account_mobilenum.setText("联系方式：" + user.getMobilenum());

        findViewById(R.id.back).setOnClickListener(this);
        account_img = (ImageView) findViewById(R.id.account_img);
        account_img.setOnClickListener(this);
        account_imgs = (ImageView) findViewById(R.id.account_imgs);
        account_imgs.setOnClickListener(this);
        account_btn = (Button) findViewById(R.id.account_btn);// 提交注册信息
        // Stays disabled until onActivityResult has produced a processed photo.
        account_btn.setEnabled(false);
        account_btn.setOnClickListener(this);
        account_bank_number = (EditText) findViewById(R.id.account_bank_number);// 银行卡号
        account_bank_numbers = (EditText) findViewById(R.id.account_bank_numbers);
        account_bank = (EditText) findViewById(R.id.account_bank);// 所属银行
        account_bank_address = (EditText) findViewById(R.id.account_bank_address);// 银行地址
        account_bank_name = (EditText) findViewById(R.id.account_bank_name);// 账户姓名
        account_bank_tel = (EditText) findViewById(R.id.account_bank_tel);// 手机号码
        account_bank_remark = (EditText) findViewById(R.id.account_bank_remark);// 备注


        // ===============================================================
        // 卡号过长，格式规范。
        account_bank_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before every change, including the changes this watcher makes
                // itself with setText.
                beforeStr1 = s.toString();


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the new text and, unless the watcher is applying its own formatting, the
                // cursor position the user left.
                afterStr1 = s.toString();
                if (changeIndex1) {
                    index1 = account_bank_number.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or text that did not change needs no regrouping; resetting the flag
                // lets the next user edit capture its cursor again.
                if ("".equals(s.toString()) || s.toString() == null || beforeStr1.equals(afterStr1)) {
                    changeIndex1 = true;
                } else {
                    changeIndex1 = false;
                    // 此处拼接的，改为你项目中需要的形式就好啦、
                    char[] chars = s.toString().replace(" ", "").toCharArray();
                    // Rebuilt from scratch on each pass from the digits alone, so spaces the user
                    // types or deletes are discarded and recomputed.
                    changeStr1 = "";

                    // Adds a space after every fourth character except the last one. For example,
                    // "123456789" becomes "1234 5678 9", while "12345678" becomes "1234 5678" with
                    // no trailing space.
                    for (int i = 0; i < chars.length; i++) {
                        changeStr1 += chars[i] + ((i + 1) % 4 == 0 && i + 1 != chars.length ? " " : "");
                    }
                    // Insertion case. Typing "5" at the end of "1234" gives afterStr1 "12345" with
                    // the cursor at 5. changeStr1 is "1234 5", whose length 6 equals index1 + 1,
                    // so index1 becomes 6 - 5 + 5 = 6, just after the "5".
                    if (afterStr1.length() > beforeStr1.length()) {

                        if (changeStr1.length() == index1 + 1) {
                            index1 = changeStr1.length() - afterStr1.length() + index1;
                        }
                        // Moves the cursor past a separator. Inserting "9" before the space of
                        // "1234 5678" leaves the cursor at 5, and the result "1234 9567 8" is
                        // longer than 6, so the cursor moves to 6, just after the "9".
                        if ((index1) % 5 == 0 && changeStr1.length() > index1 + 1) {
                            index1++;
                        }
                    } else if (afterStr1.length() < beforeStr1.length()) {
                        // When the cursor sits just before a separator position with more text
                        // after it, the cursor position is kept as captured.
                        if (!((index1 + 1) % 5 == 0 && index1 > 0 && changeStr1.length() > index1 + 1)) {
                            index1 = changeStr1.length() - afterStr1.length() + index1;
                            if ((afterStr1.length()) % 5 == 0 && changeStr1.length() > index1 + 1) {
                                index1++;
                            }
                        }
                    }
                    // setText re-enters this watcher with changeIndex1 false. Regrouping is
                    // stable, so a later pass sees identical before and after text, which resets
                    // the flag and ends the recursion. index1 must lie between 0 and changeStr1's
                    // length.
                    account_bank_number.setText(changeStr1);
                    account_bank_number.setSelection(index1);
                }


            }

        });
        // Same regrouping and cursor logic for the repeated card number, using the *2 state;
        // submit compares both fields after removing the spaces.
        account_bank_numbers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                beforeStr2 = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterStr2 = s.toString();
                if (changeIndex2) {
                    index2 = account_bank_numbers.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString()) || s.toString() == null || beforeStr2.equals(afterStr2)) {
                    changeIndex2 = true;
                } else {
                    changeIndex2 = false;
                    // 此处拼接的，改为你项目中需要的形式就好啦、
                    char[] chars = s.toString().replace(" ", "").toCharArray();
                    changeStr2 = "";

                    for (int i = 0; i < chars.length; i++) {
                        changeStr2 += chars[i] + ((i + 1) % 4 == 0 && i + 1 != chars.length ? " " : "");
                    }
                    if (afterStr2.length() > beforeStr2.length()) {

                        if (changeStr2.length() == index2 + 1) {
                            index2 = changeStr2.length() - afterStr2.length() + index2;
                        }
                        if ((index2) % 5 == 0 && changeStr2.length() > index2 + 1) {
                            index2++;
                        }
                    } else if (afterStr2.length() < beforeStr2.length()) {
                        if (!((index2 + 1) % 5 == 0 && index2 > 0 && changeStr2.length() > index2 + 1)) {
                            index2 = changeStr2.length() - afterStr2.length() + index2;
                            if ((afterStr2.length()) % 5 == 0 && changeStr2.length() > index2 + 1) {
                                index2++;
                            }
                        }
                    }
                    account_bank_numbers.setText(changeStr2);
                    account_bank_numbers.setSelection(index2);
                }


            }
        });

        // ===============================================================


    }


    /**
     * Nothing to fetch up front; data comes from the intent extra, the preferences and the
     * coordinate receiver.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Posts the given request to the server time service. On success, phototime and photodate are
     * overwritten; a missing or unparsable reply leaves the earlier values in place.
     */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/APP0007"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取系统时间" + response);
                            closeDialog();
                            HashMap<String, String> map = JsonArrayService
                                    .getNowTime(response);
                            if (map != null) {
                                // Server time used for image processing; it replaces the local
                                // value set in initVarianles.
                                phototime = map.get("currenttime2");


                                // An absent, empty or literal "null" date falls back to the
                                // "unknown" folder name.
                                if (map.get("currentdate") == null || "".equals(map.get("currentdate"))
                                        || "null".equals(map.get("currentdate"))) {
                                    photodate = "unknown";
                                } else {
                                    // Dashes become slashes, so a reply in yyyy-MM-dd form becomes
                                    // yyyy/MM/dd, matching the local default's layout and nesting
                                    // the upload folder by year, month and day.
                                    photodate = map.get("currentdate").replace("-", "/");
                                }


                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }
                        }


                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            // checkResult turns the failure into display text; an empty result
                            // means there is nothing to show.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.account_img:
                // On API 23 and above the camera opens only through the PermissionUtil callbacks
                // below; older versions open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    mPermissionUtil = PermissionUtil.getInstance();
                    mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
                } else {
                    cream();
                }
                break;
            case R.id.account_imgs:// 显示图片
                showPhtot();
                break;

            case R.id.account_btn:
                // The card numbers lose the spaces the watchers inserted, so only digits are
                // compared and sent.
                remark = account_bank_remark.getText().toString().trim();
                number = account_bank_number.getText().toString().replace(" ", "");
                numbers = account_bank_numbers.getText().toString().replace(" ", "");
                bank = account_bank.getText().toString().trim();
                address = account_bank_address.getText().toString().trim();
                name = account_bank_name.getText().toString().trim();
                tel = account_bank_tel.getText().toString().trim();
                // Checks run in a fixed order: photo, card number, repeated card number, bank,
                // address, account name, phone, card match, phone format. The first failure shows
                // a toast and stops the submission.
                if (pathName == null || "".equals(pathName)) {
                    Util.MyToast(context, "请先拍照");
                    return;
                }
                if (number == null || "".equals(number)) {
                    Util.MyToast(context, "请输入银行卡号");
                    return;
                }
                if (numbers == null || "".equals(numbers)) {
                    Util.MyToast(context, "请再次输入银行卡号");
                    return;
                }
                if (bank == null || "".equals(bank)) {
                    Util.MyToast(context, "请输入所属银行");
                    return;
                }
                if (address == null || "".equals(address)) {
                    Util.MyToast(context, "请输入银行地址");
                    return;
                }
                if (name == null || "".equals(name)) {
                    Util.MyToast(context, "请输入开户人姓名");
                    return;
                }
                if (tel == null || "".equals(tel)) {
                    Util.MyToast(context, "请输入接收信息手机号");
                    return;
                }
                if (!number.equals(numbers)) {
                    Util.MyToast(context, "两次输入的银行卡账号不一致");
                    return;
                }
                if (!Util.ismobileNO(tel)) {
                    Util.MyToast(context, "请输入正确的手机号");
                    return;
                }

                // Uses the formatted changeStr1 for readability; the remark line is added only
                // when a remark was entered.
                String message;
                if (remark != null && !"".equals(remark)) {
                    message = "客户姓名：" + user.getNickname()
                            + "\n卡号：" + changeStr1
                            + "\n所属银行：" + bank
                            + "\n支行地址：" + address
                            + "\n账户姓名：" + name
                            + "\n手机号：" + tel
                            + "\n备注：" + remark;
                } else {
                    message = "客户姓名：" + user.getNickname()
                            + "\n卡号：" + changeStr1
                            + "\n所属银行：" + bank
                            + "\n支行地址：" + address
                            + "\n账户姓名：" + name
                            + "\n手机号：" + tel;
                }

                // Confirming disables the button so it cannot be pressed twice, shows the progress
                // dialog, and starts the request chain with getFtpIp; cancelling only closes the
                // dialog.
                new Customdialog(context).new Builder(
                        context).setTitle("账户信息确认")
                        .setMessage(message)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        account_btn.setEnabled(false);
                        showDialog();
                        getFtpIp();
                    }
                }, false).create().show();

                break;
        }
    }

    /**
     * Shows the processed photo in a dialog with a retake action and a close action; the dialog is
     * stored in dialogs so both listeners can dismiss it once it is shown.
     */
    private void showPhtot() {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.dialog_see_photo, null);
        ImageView img = (ImageView) v
                .findViewById(R.id.dialog_see_photo_img);
        Util.setBackgroundView(img, pathName);
        View tv = v
                .findViewById(R.id.dialog_see_photo_tv);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                // Retaking reuses the same capture file; a new processed image is named and stored
                // only if the camera returns RESULT_OK.
                cream();
            }
        });
        View close = v
                .findViewById(R.id.dialog_see_photo_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        Customdialog.Builder builder = new Customdialog(context).new Builder(context);

        dialogs = builder.create();
        dialogs.setContentView(v);
        dialogs.show();
    }

    /**
     * 获取打开Ftp
     */
    private void getFtpIp() {
        // Requests the "CenterFTP" settings. An unparsable reply is routed to onFail, so the
        // progress dialog closes and the button is re-enabled exactly as for a server error.
        JSONObject jsonObjectGetFtpIp = JsonObjectService.getCode("CenterFTP");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/CODE0001"),
                    jsonObjectGetFtpIp, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            map = JsonArrayService.getFtpIp(response);
                            if (map == null) {
                                onFail("", "解析数据失败");
                                return;
                            }
                            Log.e("Tag", "打开Ftp成功");
                            // The upload blocks, so it runs on a new thread, and both outcomes are
                            // posted back to the main thread through handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends the processed image named imageName to the server
                                    // folder built from the "center" area and photodate, using the
                                    // credentials from map.
                                    boolean upRe = Util.upLoadImage(
                                            pathName,
                                            map.get("codecode"),
                                            map.get("codecname"),
                                            imageName,
                                            map.get("codeename"),
                                            "center", photodate);

                                    if (upRe) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Upload succeeded; the chain continues by
                                                // registering the picture's URL with the server.
                                                setImgUrl();
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeDialog();
                                                account_btn.setEnabled(true);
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
                            account_btn.setEnabled(true);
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
     * 获取图片上传成功后设置图片url
     */
    private void setImgUrl() {
        // The picture URL is the picture base, then map's codeename, then photodate, then "/" and
        // imageName, concatenated in that order with no separator added between codeename and
        // photodate.
        JSONObject jsonObjectSetImgUrl = JsonObjectService
                .setImageUrl(
                        user.getUid(),
                        imageName,
                        "http://www.recycle-center.example/picture/"
                                + map.get("codeename")
                                + photodate
                                + "/" + imageName, "01");

        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-center.example/userservice/service/IMG0001"),
                    jsonObjectSetImgUrl, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Registering the image succeeded, so the account record is built from
                            // the values captured at submit time and the operator's uid and uname,
                            // and sent as the last step.
                            JSONObject jsonObject = JsonObjectService.setUserAccount(user.getUid(),
                                    number, bank, address, name, tel, uid, remark, uname);

                            setUserAccount(jsonObject);
                        }


                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            account_btn.setEnabled(true);
                            String str = Util.checkResult(code, message);
                            if (!"".equals(str)) {
                                Util.MyToast(context, str);
                            }
                            Log.e("Tag", "上传图片：" + str);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of the chain. On success the progress dialog closes, this activity is handed to
     * MyActivityManage, and DialogFinishActivity starts with an extra naming this screen as the
     * caller.
     */
    private void setUserAccount(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("https://www.recycle-center.example/userservice/service/AC0003"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            //若两个接口都成功，则跳转到完成页面
                            MyActivityManage mam = MyActivityManage.getInstance();
                            mam.pushOneActivity(UserAccountEntry.this);
                            Intent intents = new Intent(context,
                                    DialogFinishActivity.class);
                            intents.putExtra("UserAccountEntry", "UserAccountEntry");
                            startActivity(intents);
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            account_btn.setEnabled(true);
                            String str = Util.checkResult(code, message);
                            if (!"".equals(str)) {
                                Util.MyToast(context, str);
                            }
                            Log.e("Tag", "提交客户账户信息：" + str);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    private void cream() {

        Intent intent;
        // Starts the coordinate service before the camera opens.
        startService(new Intent(context, GetCoordinateService.class));
// 判断SDcard是否存在【状态变量】
        String status = Environment.getExternalStorageState();
        // 如果状态不是mounted，无法读写
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage there is nowhere to write the capture, so the
            // camera is not opened.
            System.out.println("SD card is not avaiable/writeable right now.");
            Util.MyToast(context, "SD卡不可用");
        } else {
            // 取得SDCard文件路径做一个File对象
            fifleName = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/recycle_photo";
            File appDir = new File(fifleName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            filename = "recycle_photo.jpg";

            // 通过文件路径和文件名生成文件对象
            File file = new File(appDir, filename);
            // An empty output file is created ahead of time at the fixed path whose Uri is handed
            // to the camera.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Uri uri = Uri.fromFile(file);

            // 打开拍照程序--》
            intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is the one onActivityResult handles; its result is read from the
            // file, not from the returned intent.
            startActivityForResult(intent, 1);
        }

    }

    // 拍照完成的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.e("Tag", "++++++++++++++++++++++++onActivityResult1");
        // A cancelled or failed capture changes nothing, so any earlier processed photo stays
        // valid for submit.
        if (resultCode != RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
            return;
        }

        getContentResolver();
        switch (requestCode) {
            case 0:
                break;
            case 1:
                // Rebuilt to the same fixed path cream uses, instead of relying on the fields set
                // there.
                fifleName = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/recycle_photo";
                filename = "recycle_photo.jpg";

                File ff = new File(fifleName, filename);
                if (ff.exists()) {
                    Uri.fromFile(ff);
                    Log.e("Tag", ff.getAbsolutePath());
                    // The previous name and path are kept so a processing failure can restore the
                    // last good photo.
                    String lastPathName = pathName;
                    String lastImageName = imageName;

                    try {
                        // The old bitmap is released before decoding the new capture to limit
                        // memory held at once.
                        if (bm != null) {
                            bm.recycle();
                        }

                        bm = BitmapFactory.decodeFile(ff
                                .getAbsolutePath());
                        // nextInt(9999) yields 0 to 9998, and values under 1000 gain 1000, so the
                        // suffix always has four digits: 42 becomes 1042. The name is 14 timestamp
                        // digits plus these four digits, then ".png".
                        int count = new Random().nextInt(9999);

                        if (count < 1000) {
                            count = count + 1000;
                        }
                        imageName = simpleDateFormat.format(System
                                .currentTimeMillis())
                                + count + ".png";

                        pathName = fifleName + "/" + imageName;

                        Log.e("Tag", ff.getAbsolutePath());
                        // 对图片进行压缩，剪切，添加水印
                        Util.compressImage(ff.getAbsolutePath(), bm,
                                pathName, fifleName, uname,
                                Address, phototime, context);

                        // Only a successfully processed photo enables submit and swaps the
                        // placeholder for the preview.
                        account_btn.setEnabled(true);
                        account_img.setVisibility(View.GONE);
                        account_imgs.setVisibility(View.VISIBLE);
                        Util.setBackgroundView(account_imgs, pathName);

                        Log.e("Tag", "拍照：" + pathName);

                    } catch (Exception | OutOfMemoryError e) {
                        // Decoding a large capture can throw OutOfMemoryError, which is caught
                        // together with exceptions; the earlier name and path are restored and the
                        // button keeps its previous state.
                        Log.e("TAG-->Error", e.toString());
                        Log.e("Tag", "+++++" + pathName);
                        pathName = lastPathName;
                        imageName = lastImageName;
                        Util.MyToast(context, "图片压缩错误");
                    }
                }
                break;
        }
    }

    /**
     * Stores the "Address" extra for later image processing and asks the server for the current
     * time, which updates phototime and photodate.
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

    @Override
    protected void onDestroy() {
        // Releases the bitmap and unregisters the receiver that initVarianles registered.
        super.onDestroy();
        if (bm != null) {
            bm.recycle();
        }
        // 注销广播接收器
        unregisterReceiver(coordinateReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil evaluates the results and calls back onPermissionSuccess,
        // onPermissionReject or onPermissionFail.
        mPermissionUtil.requestResult(this, permissions, grantResults, this);
    }

    @Override
    public void onPermissionSuccess() {
        // Permissions granted, so the camera opens.
        cream();
    }

    @Override
    public void onPermissionReject(String strMessage) {

        // Confirming opens this app's settings page when on API 23 or above and system-settings
        // write access is not granted; cancelling closes the screen.
        new Customdialog(context).new Builder(context).setTitle("提示").setMessage(strMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        }, true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    public void onPermissionFail() {
        // Asks again with the same request code, re-entering the same callback cycle.
        mPermissionUtil.requestPermissions(this, PERMISSION_CODE, this);
    }
}
