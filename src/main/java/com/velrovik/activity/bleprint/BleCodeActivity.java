/*
 * Prints a label for the parcel code passed in the intent, then tells the server that the label
 * was printed. loadData sets up the HTTP client and starts print(). print() builds the QR payload,
 * drives the shared printer on a worker thread and posts the outcome back through handler to the
 * UI thread. On success printed is set and updateMass() submits the status. The retry button
 * checks printed to choose between printing again and only resubmitting, so a server failure does
 * not cause a second label.
 */
package com.velrovik.activity.bleprint;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinix.printerlib.PrinterError;
import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.umeng.analytics.MobclickAgent;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.MyApplication;
import com.velrovik.activity.print.PrinterManager;
import com.velrovik.jsonArray.JsonObjectService;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * 打印包块标签（二维码和包块编号），打印后标记为已打印（BLOCK002）
 */
public class BleCodeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String code;//包块编号
    private String recyclecenter;//回收中心
    /**
     * Set once the printer reports success and never cleared, so every later retry on this screen
     * only resubmits the status.
     */
    private boolean printed;//标签已打印
    private TextView ble_print_status;
    private Button ble_print_retry, ble_print_skip;
    /**
     * Created with the activity on the main thread, so runnables posted from the print worker run
     * where views may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void initVarianles() {
        context = this;
        code = getIntent().getStringExtra("code");
        // Falls back to an empty string when no recycle center is stored, and the QR payload then
        // starts with 31 spaces.
        recyclecenter = getSharedPreferences("user_info", MODE_PRIVATE).getString("recyclecenter", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ble_print);
        ((TextView) findViewById(R.id.content_title)).setText("打印包块标签");
        findViewById(R.id.back).setOnClickListener(this);
        ble_print_status = (TextView) findViewById(R.id.ble_print_status);
        ble_print_retry = (Button) findViewById(R.id.ble_print_retry);
        ble_print_skip = (Button) findViewById(R.id.ble_print_skip);
        ble_print_skip.setText("不打印");
        ble_print_retry.setOnClickListener(this);
        ble_print_skip.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The client is initialised before print() runs, because a successful print leads straight
        // to updateMass() sending a request.
        PacHttpClient.init(new PacHttpClientConfig(getApplicationContext()));
        print();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ble_print_retry:
                if (printed) updateMass();
                else print();
                break;
            case R.id.back:
            case R.id.ble_print_skip:
                finish();
                break;
        }
    }

    /**
     * 在后台线程打印标签，成功后标记已打印；失败时提示原因，可重新打印或不打印
     */
    private void print() {
        ble_print_status.setText("正在打印包块标签…");
        // Both buttons stay disabled while the worker runs, so a second print cannot start
        // alongside it. Only the failure path enables them again, while success moves on to
        // updateMass().
        ble_print_retry.setEnabled(false);
        ble_print_skip.setEnabled(false);
        /*
         * 二维码内容：Base64(回收中心编号，右补空格截为 31 位 + 打印时间 yyyyMMddHHmmss 14 位 + 包块编号)。
         * 出库扫码（OutPageMassActivity）解码后从第 45 个字符起取包块编号，所以编号前正好是 45 个字符。
         */
        String text = String.format("%-31.31s%s%s", recyclecenter, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), code);
        // The width and precision of 31 both pad a short center id and cut a long one, which keeps
        // the timestamp and code at fixed offsets; for example a 40-character id keeps only its
        // first 31 characters. NO_WRAP keeps the encoded text free of line breaks.
        final String qr = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrinterManager printerManager = MyApplication.getInstance().getPrinterManager();
                // The && chain stops at the first step that fails, so nothing prints without a
                // connection and the code line prints only after the QR succeeded.
                final boolean ok = printerManager.connect(context) && printerManager.printQr(qr)
                        && printerManager.printText(Collections.singletonList("包块编号：" + code));
                // The error text is read right after the attempt, on the worker thread and before
                // close().
                final String message = PrinterError.getMessage();
                printerManager.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the user already left, the outcome is dropped, so no view is updated
                        // and no dialog is shown on a closing screen.
                        if (isFinishing()) return;
                        if (ok) {
                            // Set before the request, so a failed submission can be retried
                            // without printing again.
                            printed = true;
                            updateMass();
                            return;
                        }
                        ble_print_status.setText("打印失败：" + message);
                        ble_print_retry.setEnabled(true);
                        ble_print_skip.setEnabled(true);
                        new Customdialog(context).new Builder(context).setTitle("打印失败").setMessage(message)
                                .setPositiveButton("重新打印", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        print();
                                    }
                                }, true)
                                .setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();
                    }
                });
            }
        }).start();
    }

    /**
     * 标记包块已打印
     */
    private void updateMass() {
        // The progress dialog and the disabled retry button keep the request from being sent
        // twice; onFail enables both buttons again.
        showDialog();
        ble_print_retry.setEnabled(false);
        JSONObject jsonObject = JsonObjectService.updateMass(code, "01");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/BLOCK002"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    Util.MyToast(context, "包块标签打印完成");
                    // The screen closes only after the server accepted the printed status.
                    finish();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    ble_print_status.setText("标签已打印，提交打印状态失败");
                    ble_print_retry.setEnabled(true);
                    ble_print_skip.setEnabled(true);
                    // checkResult may return an empty string; then no toast appears and only the
                    // status text tells the user what happened.
                    String msg = Util.checkResult(errorCode, errorMsg);
                    if (!"".equals(msg)) {
                        Util.MyToast(context, msg);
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
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still showing if the screen is destroyed during a request.
        closeDialog();
    }
}
