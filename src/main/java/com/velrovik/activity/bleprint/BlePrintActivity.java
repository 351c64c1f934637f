/*
 * Fetches a weighing ticket by the bid passed in the intent, prints it, then opens the follow-up
 * screen chosen by type. loadData starts getBLOrder(). A complete ticket is stored in poundOrderVO
 * and handed to print(), which builds the lines with ticket() and drives the shared printer on a
 * worker thread. A successful print, or the user's choice to continue without printing, leads to
 * next(). next() forwards every incoming extra plus the ticket fields the next screen is given.
 * poundOrderVO stays null until a complete ticket arrives, and the buttons test it to decide
 * between fetching again and printing.
 */
package com.velrovik.activity.bleprint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velrovik.activity.center.FinalSettlementActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.MyApplication;
import com.velrovik.activity.print.PrinterManager;
import com.velrovik.activity.self.DriverPagerActivity;
import com.velrovik.activity.self.FinalSpecailStorageEntry;
import com.velrovik.activity.storage.FinalOutOtherActivity;
import com.velrovik.activity.storage.FinalOutPageActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.PoundOrderVO;
import com.velrovik.entity.SpecialStorageVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印磅单：按 bid 获取磅单（POD0002），打印后按 type 进入下一步
 * 01/02 订单结算，03 司机派单纸板录入，04 纸板出库，05 其他出库，06 特殊回收
 */
public class BlePrintActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * type picks the target screen in next(). bid identifies the ticket and is also forwarded as
     * sid or oid.
     */
    private String type, bid;
    private PoundOrderVO poundOrderVO;//磅单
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
        type = getIntent().getStringExtra("type");
        bid = getIntent().getStringExtra("bid");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ble_print);
        ((TextView) findViewById(R.id.content_title)).setText("打印磅单");
        findViewById(R.id.back).setOnClickListener(this);
        ble_print_status = (TextView) findViewById(R.id.ble_print_status);
        ble_print_retry = (Button) findViewById(R.id.ble_print_retry);
        ble_print_skip = (Button) findViewById(R.id.ble_print_skip);
        ble_print_retry.setOnClickListener(this);
        ble_print_skip.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        PacHttpClient.init(new PacHttpClientConfig(getApplicationContext()));
        getBLOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ble_print_retry:
                // Without a ticket, retry fetches it again; once one is held, retry only reprints.
                if (poundOrderVO == null) getBLOrder();
                else print();
                break;
            case R.id.ble_print_skip:
                // Skipping needs a ticket because next() reads poundOrderVO, so before one loads
                // the button does nothing.
                if (poundOrderVO != null) next();
                break;
        }
    }

    /**
     * 获取磅单
     */
    private void getBLOrder() {
        showDialog();
        // Retry stays disabled while the request runs; onFail enables it again, and success goes
        // straight on to print().
        ble_print_retry.setEnabled(false);
        ble_print_status.setText("正在获取磅单…");
        JSONObject jsonObject = JsonObjectService.getBLOrder(bid);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/POD0002"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    poundOrderVO = JsonArrayService.getBLEOrder(result);
                    if (poundOrderVO.getWeightflag() == null) {// 解析到最后一项，磅单才完整
                        // Cleared so that retry fetches again instead of printing a partial
                        // ticket.
                        poundOrderVO = null;
                        // Reuses this callback's own failure path, so a parse failure shows the
                        // same status text as a failed request.
                        onFail("", "解析数据失败");
                        return;
                    }
                    print();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    ble_print_status.setText("获取磅单失败");
                    ble_print_retry.setEnabled(true);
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

    /**
     * 在后台线程打印磅单，成功后进入下一步；失败时提示原因，可重新打印或不打印继续
     */
    private void print() {
        ble_print_status.setText("正在打印磅单…");
        ble_print_retry.setEnabled(false);
        ble_print_skip.setEnabled(false);
        // The lines are built on the UI thread before the worker starts, so the worker only needs
        // the finished list.
        final List<String> lines = ticket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrinterManager printerManager = MyApplication.getInstance().getPrinterManager();
                // printText is attempted only if connect succeeded.
                final boolean ok = printerManager.connect(context) && printerManager.printText(lines);
                final String message = PrinterError.getMessage();
                printerManager.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finished screen ignores the outcome, so neither next() nor the dialog
                        // runs after the user left.
                        if (isFinishing()) return;
                        if (ok) {
                            next();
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
                                .setNegativeButton("不打印，继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Continuing without printing goes through the same next()
                                        // as a successful print.
                                        next();
                                    }
                                }).create().show();
                    }
                });
            }
        }).start();
    }

    /**
     * 磅单内容
     */
    private List<String> ticket() {
        PoundOrderVO p = poundOrderVO;
        List<String> lines = new ArrayList<String>();
        lines.add(p.getRecyclecentername());
        lines.add("磅    单");
        lines.add("流 水 号：" + p.getSerialnum());
        lines.add("车 牌 号：" + p.getLicenseno());
        lines.add("货物名称：" + p.getGoodsname());
        // The gross and tare lines append the weighing time from time(); a missing time gives
        // empty text, so such a line ends in two spaces.
        lines.add("毛    重：" + p.getGrossweight() + p.getUnit() + "  " + time(p.getGrossweighttime()));
        lines.add("皮    重：" + p.getWeight() + p.getUnit() + "  " + time(p.getWeighttime()));
        lines.add("净    重：" + p.getNetweight() + p.getUnit());
        lines.add("单    价：" + p.getPrice() + "元/" + p.getUnit());
        lines.add("金    额：" + p.getAmount() + "元");
        // The goods list is optional, and when the caller passed none the ticket ends at the
        // amount line.
        List<GoodsType> goodsList = (List<GoodsType>) getIntent().getSerializableExtra("list");
        if (goodsList != null) {
            for (GoodsType g : goodsList) {
                // Counts in 公斤 keep two decimals and other units are rounded to a whole number;
                // for example 12.5 公斤 prints as 12.50, and 3.5 of another unit prints as 4.
                String count = "公斤".equals(g.getUnit()) ? String.format("%.2f", g.getGoodsCount()) : String.valueOf(Math.round(g.getGoodsCount()));
                // Each goods line shows the name, the count with its unit, the unit price and the
                // amount with two decimals.
                lines.add(g.getGoodsname() + "  " + count + g.getUnit() + " × " + g.getNowprice() + " = " + String.format("%.2f", g.getGoodsAmount()) + "元");
            }
        }
        return lines;
    }

    /**
     * 称重时间（毫秒数）转成文字，未称重时为空
     */
    private String time(String millis) {
        try {
            // The parsed Long is formatted as milliseconds since the epoch, in the device's time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 进入下一步：带上调用方传来的数据，再补上下一界面要读的磅单数据
     */
    private void next() {
        Intent intent = new Intent();
        // Copying the incoming extras first keeps everything the caller passed, such as list and
        // order, available to the next screen.
        intent.putExtras(getIntent());
        // Types 01 and 02 need nothing beyond the copied extras.
        if ("01".equals(type) || "02".equals(type)) {
            intent.setClass(context, FinalSettlementActivity.class);
        } else if ("03".equals(type)) {
            intent.setClass(context, DriverPagerActivity.class);
            // The weights come from the ticket fetched here, not from the caller.
            intent.putExtra("mao", poundOrderVO.getGrossweight());
            intent.putExtra("pi", poundOrderVO.getWeight());
            intent.putExtra("jing", poundOrderVO.getNetweight());
        } else if ("04".equals(type) || "05".equals(type)) {
            // Types 04 and 05 add the same extras and differ only in the target screen.
            intent.setClass(context, "04".equals(type) ? FinalOutPageActivity.class : FinalOutOtherActivity.class);
            intent.putExtra("sid", bid);
            intent.putExtra("grossweightflag", poundOrderVO.getGrossweightflag());
            intent.putExtra("weightflag", poundOrderVO.getWeightflag());
        } else if ("06".equals(type)) {
            // Type 06 requires a SpecialStorageVO under order in the incoming intent, because its
            // fields are read here.
            SpecialStorageVO order = (SpecialStorageVO) getIntent().getSerializableExtra("order");
            intent.setClass(context, FinalSpecailStorageEntry.class);
            intent.putExtra("name", order.getNickname());
            intent.putExtra("time", order.getBizdate());
            intent.putExtra("licenseno", order.getLicenseno());
            intent.putExtra("uid", order.getUid());
            intent.putExtra("oid", bid);
        }
        startActivity(intent);
        // Finishing here removes the print screen from the back stack, so going back from the next
        // screen does not return to it.
        finish();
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
        // Dismisses the progress dialog if the screen is destroyed while the ticket request is
        // still running.
        closeDialog();
    }
}
