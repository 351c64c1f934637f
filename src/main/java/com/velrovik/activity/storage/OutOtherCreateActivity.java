/*
 * Records an outbound shipment of non-carton goods from the user's recycle center. The screen
 * collects driver, buyer, contact, plate, tare weight, goods and time, then submits them in two
 * chained requests. Loading fetches the server time, and that success triggers a recycle-center
 * query which decides whether the weighing-mode choice is shown. The goods picker fetches the
 * goods list on each tap, drops carton items and shows the rest in a dialog whose row clicks set
 * goodsname. Time and tare weight reach the screen through broadcast receivers registered in
 * initVarianles and unregistered in onDestroy.
 */
package com.velrovik.activity.storage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.entity.RecycleCenterVO;
import com.velrovik.entity.StorageOutGoodsVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 包名：com.velrovik.activity.storage
 * 说明：其他物品出库录入
 */

public class OutOtherCreateActivity extends BaseActivity implements View.OnClickListener {

    //网络请求上下文
    private Context context;

    //布局控件
    private EditText check_pager_gw, other_out_dname, other_out_person, other_out_manager;
    private TextView other_out_time, other_out_lessone, check_pager_goodsname;
    /**
     * get_pape_gw opens the scale screen and is visible only in scale mode; weigth_rb1 and
     * weigth_rb2 switch weigthflage between "01" (scale) and "02" (manual).
     */
    private Button get_pape_gw, weigth_rb1, weigth_rb2;
    //接收时间的广播
    private MyBroadcastReceiver receiver;
    //接收时间的过滤器
    private IntentFilter filter;
    //登录用户的uid（登录时返回的uid）
    private String uid;
    //登录用户的用户名
    private String uname;
    //司机姓名
    private String dname;
    //接收称重数据的广播
    private CoordinateReceiver coordinateReceiver;
    //服务器返回的当前日期
    private String nowDate;
    //出库时间
    private String time;
    //车牌号
    private String lessone;
    //销售对象
    private String buyer;
    //出库联系人
    private String relationuser;
    //回收中心（登录用户所在的回收中心）
    private String recyclecenter;
    //皮重
    private String gw;
    //称重方式布局、出库物品布局
    private LinearLayout weigth_ll, goods_name;
    //称重标志，01：电子秤，02：手动录入
    private String weigthflage = "01";
    //单号
    private String sid;
    //照片的拍照时间
    private String phototime;
    //照片的拍照日期，格式为 photodate="yyyy/MM/dd"
    private String photodate = "unknown";
    //系统时间的Map
    private HashMap<String, String> timeMap;
    //物品列表的dialog
    private AlertDialog dialog;
    //物品列表
    private ListView pop_recycler_lv;
    //纸箱商品
    private List<StorageOutGoodsVO> GoodsTypeListTemp2 = new ArrayList<>();
    //出库的物品集合，网络请求回来
    private List<StorageOutGoodsVO> goodsTypeList = new ArrayList<>();
    //出库物品
    private String goodsname;

    /**
     * Reads the logged-in user's id, name and recycle center from the user_info preferences, using
     * empty strings when a key is absent. It then registers both receivers, creates a fresh order
     * number and stamps the photo date and time from the device clock.
     */
    @Override
    protected void initVarianles() {
        // context must be set before registerAppReceiver runs, because registration goes through
        // it.
        context = this;
        //注册接收时间的广播器
        filter = new IntentFilter();
        // MyBroadcastReceiver only gets intents whose action is exactly "time", and it reads the
        // extra of the same name.
        filter.addAction("time");
        receiver = new MyBroadcastReceiver();
        registerAppReceiver(receiver, filter);

        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        uid = sp.getString("userid", "");
        uname = sp.getString("name", "");
        //当前账户的回收中心
        recyclecenter = sp.getString("recyclecenter", "");

        coordinateReceiver = new CoordinateReceiver();
        // This local filter shadows the field, so the field keeps the "time" filter.
        IntentFilter filter = new IntentFilter("gw");
        registerAppReceiver(coordinateReceiver, filter);
        //单号
        sid = Util.getRadomUUID();
        //照片的拍照日期
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        // The device date in yyyy/MM/dd form; getNowTime with flag "02" would replace it with the
        // server date.
        photodate = simpleDateFormat1.format(new Date());
        //照片的拍照时间
        phototime = Util.getTime();
        Log.e("Tag", "photodate：" + photodate);
        Log.e("Tag", "phototime：" + phototime);
    }

    /**
     * On Android 13 and later a runtime receiver must state its export mode, and
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older versions use the
     * two-argument form, which has no such flag.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Binds the layout and sets the click handlers. It also restores time, goods name and sid from
     * a saved state, so a recreated screen shows the same choices and keeps its order number.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_other_create);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_title)).setText("其他物品出库录入");

        //称重——————————————————————————————————————————————————————————————————————
        check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);
        //其他物品出库时间
        other_out_time = (TextView) findViewById(R.id.other_out_time);
        //出库联系人
        other_out_manager = (EditText) findViewById(R.id.other_out_manager);
        //出库对象
        other_out_person = (EditText) findViewById(R.id.other_out_person);
        //司机姓名
        other_out_dname = (EditText) findViewById(R.id.other_out_dname);
        //车牌号
        other_out_lessone = (TextView) findViewById(R.id.other_out_lessone);
        //获取皮重
        get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
        get_pape_gw.setOnClickListener(this);
        //出库物品
        goods_name = (LinearLayout) findViewById(R.id.goods_name);
        goods_name.setOnClickListener(this);
        check_pager_goodsname = (TextView) findViewById(R.id.check_pager_goodsname);
        // goodsname starts empty, so the submit check for goods fails until a row in the goods
        // dialog is picked.
        goodsname = "";
        check_pager_goodsname.setText(goodsname);
        // When restoring, bundle values overwrite the empty goods name and the sid that
        // initVarianles generated; getString gives null for a key that was never saved.
        if (savedInstanceState != null) {
            goodsname = savedInstanceState.getString("goodsname");
            time = savedInstanceState.getString("time");
            sid = savedInstanceState.getString("sid");
            check_pager_goodsname.setText(goodsname);
            other_out_time.setText(time);
        }

        //登记
        findViewById(R.id.other_out_btn).setOnClickListener(this);
        //其他物品出库时间
        findViewById(R.id.other_out_rl1).setOnClickListener(this);

        //称重方式选择
        weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);
        weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);
        weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);
        weigth_rb1.setOnClickListener(this);
        weigth_rb2.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The HTTP client is initialized with the application context before the first request,
        // and every later request on this screen relies on it.
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
        //获取系统时间
        JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
        // Flag "01" only refreshes nowDate; the photo time and date keep the device values set in
        // initVarianles.
        getNowTime(jsonObjects, "01");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only time, goodsname and sid are saved; the other strings are read again from the fields
        // at submit time.
        super.onSaveInstanceState(outState);
        //出库时间
        outState.putString("time", time);
        //出库物品名称
        outState.putString("goodsname", goodsname);
        //出库单号
        outState.putString("sid", sid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initVarianles. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these calls must stay paired with the
        // registrations.
        unregisterReceiver(receiver);
        unregisterReceiver(coordinateReceiver);
    }

    /**
     * 获取系统当前时间
     */
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        //获取系统当前时间
        try {
            // APP0007 returns the server time. On success the result chains into getRecycleCenter,
            // so the recycle-center query never runs if this call fails.
            PacHttpClient.invokeRequest(OutOtherCreateActivity.this, new URL("http://www.recycle-service.example/userservice/service/APP0007"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.e("Tag", "获取系统时间" + s);
                    closeDialog();
                    // A null map means the response could not be parsed; then only an error toast
                    // is shown and the chain stops.
                    timeMap = JsonArrayService.getNowTime(s);
                    if (timeMap != null) {
                        // nowDate is later handed to the date picker, and it stays null until this
                        // request succeeds.
                        nowDate = timeMap.get("currentdate");
                        if ("02".equals(timeFlag)) {
                            phototime = timeMap.get("currenttime2");
                            // With flag "02", a currentdate that is null, empty or the text "null"
                            // leaves photodate as "unknown". Otherwise each dash becomes a slash,
                            // to match the yyyy/MM/dd form used in initVarianles.
                            if (timeMap.get("currentdate") == null || "".equals(timeMap.get("currentdate")) || "null".equals(timeMap.get("currentdate"))) {
                                photodate = "unknown";
                            } else {
                                photodate = timeMap.get("currentdate").replace("-", "/");
                            }
                        }
                        getRecycleCenter();
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String s, String s1) {
                    closeDialog();
                    // checkResult turns the failure into a message; an empty result means nothing
                    // is shown.
                    String reStr = Util.checkResult(s, s1);
                    if (!"".equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            // The URL literals are fixed; this catch exists because the URL constructor declares
            // the checked exception.
            e.printStackTrace();
        }
    }

    /**
     * 出库回收中心  Post **/
    private void getRecycleCenter() {
        // Queries the StorageOutFlag code for the user's recycle center. The answer only decides
        // whether the weighing-mode choice appears.
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getCodeFlage("StorageOutFlag", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/CODE0001"), jsonObjectGetGoodsType,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String s) {
                            closeDialog();
                            Log.e("Tag", "出车回收中心：" + s);
                            List<RecycleCenterVO> recycleList = JsonArrayService.getRecycleCenterList(s);
                            if (recycleList != null) {
                                // A non-empty list shows the choice between scale and manual
                                // entry, and an empty list hides it. In both cases the weight
                                // field starts read-only and the scale button visible, matching
                                // the default mode "01".
                                if (recycleList.size() > 0) {
                                    //显示称重方式选择
                                    weigth_ll.setVisibility(View.VISIBLE);
                                    check_pager_gw.setEnabled(false);
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                } else {
                                    //隐藏称重方式选择
                                    weigth_ll.setVisibility(View.GONE);
                                    check_pager_gw.setEnabled(false);
                                    get_pape_gw.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A null list is a parse failure; the weighing views then stay as
                                // the layout defines them.
                                Util.MyToast(context, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String s, String s1) {
                            closeDialog();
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

    /**
     * 获取出库物品列表
     */
    private void getGoodsType() {
        // Runs on every tap of the goods row, so the list is fetched fresh each time.
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getLastVersion();
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/SOUT0007"), jsonObjectGetGoodsType,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String s) {
                            closeDialog();
                            List<StorageOutGoodsVO> GoodsTypeListTemp = JsonArrayService.getStotageOutGoods(s);
                            if (GoodsTypeListTemp != null) {
                                Log.e("Tag", "物品：" + s);
                                //筛出纸箱类物品
                                for (int i = 0; i < GoodsTypeListTemp.size(); i++) {
                                    if (GoodsTypeListTemp.get(i).getGoodsname().contains("纸箱")) {
                                        GoodsTypeListTemp2.add(GoodsTypeListTemp.get(i));
                                    }
                                }

                                //从列表中去掉纸箱类物品
                                for (int m = 0; m < GoodsTypeListTemp.size(); m++) {
                                    for (int n = 0; n < GoodsTypeListTemp2.size(); n++) {
                                        if (GoodsTypeListTemp.get(m).equals(GoodsTypeListTemp2.get(n))) {
                                            GoodsTypeListTemp.remove(m);
                                            m = m - 1;
                                            break;
                                        }
                                    }
                                }
                                // goodsTypeList is one instance that is cleared and refilled, so
                                // the adapter built below holds this same list. The cast holds
                                // because the field was created as an ArrayList.
                                goodsTypeList.clear();
                                goodsTypeList.addAll(GoodsTypeListTemp);
                                // acceptDialogs must run first, because it inflates the dialog and
                                // assigns pop_recycler_lv, which setAdapter uses next.
                                acceptDialogs();
                                pop_recycler_lv.setAdapter(new StateAdapter((ArrayList<StorageOutGoodsVO>) goodsTypeList));
                            } else {
                                Util.MyToast(context, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String s, String s1) {
                            closeDialog();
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
    public void onClick(View v) {
        // Dispatches by view id for back, submit, the two weighing modes, the scale button, the
        // time row and the goods row.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.other_out_btn:
                //登记
                dname = other_out_dname.getText().toString().trim();
                buyer = other_out_person.getText().toString().trim();
                relationuser = other_out_manager.getText().toString().trim();
                lessone = other_out_lessone.getText().toString().trim();
                gw = check_pager_gw.getText().toString().trim();
                // Checks run in a fixed order: driver, time, buyer, contact, goods, plate, tare
                // weight. The first empty one shows its toast and returns, so one tap shows at
                // most one message.
                if (dname == null || "".equals(dname)) {
                    Util.MyToast(context, "请输入司机姓名");
                    return;
                }
                if (time == null || "".equals(time)) {
                    Util.MyToast(context, "请选择出库时间");
                    return;
                }
                //出库对象
                if (buyer == null || "".equals(buyer)) {
                    Util.MyToast(context, "请输入销售对象");
                    return;
                }
                //出库联系人
                if (relationuser == null || "".equals(relationuser)) {
                    Util.MyToast(context, "请输入出库联系人");
                    return;
                }
                //出库物品
                if (goodsname == null || "".equals(goodsname)) {
                    Util.MyToast(context, "请选择出库物品");
                    return;
                }
                //车牌号
                if (lessone == null || "".equals(lessone)) {
                    Util.MyToast(context, "请输入车牌号");
                    return;
                }
                //判断页面，重量是否录入
                if (gw == null || "".equals(gw)) {
                    Util.MyToast(context, "请点击称重按钮，获取皮重或输入皮重");
                    return;
                }

                //登记
                Customdialog customdialog = new Customdialog(context);
                Customdialog.Builder builder = customdialog.new Builder(context);
                builder.setTitle("出库确认").setMessage("装车时间：" + time + "\n出库对象：" + buyer + "\n出库联系人：" + relationuser + "\n司机姓名：" + dname + "\n车牌号：" + lessone + "\n皮重：" + gw + "公斤\n物品名称：" + goodsname).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        addLBOrder();
                    }
                }, false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.weigth_rb1:
                // Scale mode clears the field, so a typed weight cannot be submitted under flag
                // "01". The field is read-only, so the weight can only come from
                // CoordinateReceiver.
                weigthflage = "01";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(false);
                get_pape_gw.setVisibility(View.VISIBLE);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            case R.id.weigth_rb2:
                // Manual mode clears the field, makes it editable and hides the scale button, so
                // the weight submitted with flag "02" is the typed one.
                weigthflage = "02";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(true);
                get_pape_gw.setVisibility(View.GONE);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            case R.id.get_pape_gw:
                //点击称重按钮，获取皮重
                Intent intent1 = new Intent();
                // Starts BlueToothActivity with flag "01"; a reading reaches the field only
                // through CoordinateReceiver on the "gw" action.
                intent1.putExtra("flag", "01");
                intent1.setClass(context, BlueToothActivity.class);
                startActivity(intent1);
                break;
            case R.id.other_out_rl1:
                //选择日期
                Intent intent2 = new Intent(context, SelectChooseDateActivity.class);
                // Passes the server date fetched in getNowTime, or null if that request has not
                // succeeded.
                intent2.putExtra("nowDate", nowDate);
                startActivity(intent2);
                break;
            case R.id.goods_name:
                //出库物品
                getGoodsType();
                break;
            default:
                break;
        }
    }

    /**
     * 新建其他物品出库订单
     */
    private void setStorageOutOther(JSONObject jsonObject) {
        // Posts the outbound record to SOUT0015. This is the second step and runs only from the
        // success callback in addLBOrder.
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/SOUT0015"), jsonObject,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String s) {
                            closeDialog();
                            Customdialog customdialog = new Customdialog(context);
                            Customdialog.Builder builder = customdialog.new Builder(context);
                            // The success dialog cannot be cancelled, so the screen closes only
                            // through its confirm button, which calls finish.
                            builder.setTitle("提示").setMessage("数据提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, true).setCancelable(false).create().show();
                        }

                        @Override
                        public void onFail(String s, String s1) {
                            closeDialog();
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


    private void addLBOrder() {
        //联表
        JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, sid, null, null, null, lessone, null, goodsname, "示例公司", dname, buyer, null, gw, "公斤", null, null, uname, uid, null, null, null, null, null, null, "03", null, null, null, null, null, null, weigthflage);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/POD0001"), jsonObjectSetCheckPager,
                    new RequestCallback() {
                        // The outbound record is built and sent only after POD0001 succeeds, and
                        // both requests share sid, so a failure here leaves no outbound record.
                        // closeDialog is not called here; setStorageOutOther's callbacks call it.
                        @Override
                        public void onSuccess(String s) {
                            JSONObject jsonObject2 = JsonObjectService.creatStorageOutOther(sid, uid, time, buyer, relationuser, recyclecenter, goodsname);
                            setStorageOutOther(jsonObject2);
                        }

                        @Override
                        public void onFail(String s, String s1) {
                            //失败或者其他
                            closeDialog();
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

    /**
     * 显示物品列表
     */
    private void acceptDialogs() {
        // Each call inflates a fresh view and dialog and stores both in fields, so dialog always
        // refers to the latest one, which the row click listener dismisses.
        View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
        dialog = new AlertDialog.Builder(context)
                .setView(v)
                .show();

    }

    /**
     * Caches a row's views in that row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView item_pop_show;
        LinearLayout item_pop_ll;
    }

    /**
     * 物品列表适配器
     */
    private class StateAdapter implements ListAdapter {

        /**
         * Holds the list passed in, not a copy; on this screen that list is goodsTypeList itself.
         */
        private ArrayList<StorageOutGoodsVO> stateList;

        StateAdapter(ArrayList<StorageOutGoodsVO> stateList) {
            this.stateList = stateList;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Returning false for every row keeps ListView from treating rows as selectable. Selection
         * is instead handled by the click listener that getView puts on each row's item_pop_ll.
         */
        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        /**
         * Observers are not stored, so the ListView is not told about later changes to stateList;
         * a new adapter is set each time the goods list is fetched.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            return stateList.size();
        }

        @Override
        public Object getItem(int i) {
            return stateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids come from each item's hashCode; hasStableIds returns false, so ListView does not
            // rely on them across changes.
            return stateList.get(i).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the row view when ListView passes one back; otherwise it inflates item_pop and
         * tags it with a new ViewHolder. A new click listener is bound on every call, because a
         * recycled row may now stand for a different position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolders;
            if (view == null) {
                viewHolders = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) view.findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) view.findViewById(R.id.item_pop_ll);
                view.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder) view.getTag();
            }
            viewHolders.item_pop_show.setText(stateList.get(i).getGoodsname());
            viewHolders.item_pop_ll.setOnClickListener(new StateOnItemClickListeners(stateList, i));
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    /**
     * 列表的点击事件
     */
    class StateOnItemClickListeners implements View.OnClickListener {

        /**
         * The row index and the list are fixed when getView creates the listener, so a click reads
         * the item shown in that row at that moment.
         */
        int position;
        ArrayList<StorageOutGoodsVO> stateList;

        StateOnItemClickListeners(ArrayList<StorageOutGoodsVO> stateList, int p) {
            position = p;
            this.stateList = stateList;
        }

        //点击选中某一项
        @Override
        public void onClick(View view) {
            //选择物品
            goodsname = stateList.get(position).getGoodsname();
            // The chosen name goes both to the field checked on submit and to the label, and then
            // the current goods dialog closes.
            check_pager_goodsname.setText(goodsname);
            dialog.dismiss();
        }
    }

    /**
     * 其他物品录入时间的广播接收器
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "time" broadcast overwrites time, which the submit check and the saved state
            // then use. A missing extra gives null, which leaves the label empty.
            time = intent.getStringExtra("time");
            other_out_time.setText(time);
        }
    }

    /**
     * 称重数据的广播接收器
     */
    class CoordinateReceiver extends BroadcastReceiver {

        //回调
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves the current weight untouched.
            if (intent == null) {
                return;
            }
            try {
                // The reading is parsed and formatted to two decimals, so "12.3456" becomes
                // "12.35". A missing extra or non-numeric text throws; gw then becomes empty and
                // the field is cleared, so the submit check asks for a weight again.
                double wx = Double.parseDouble(intent.getStringExtra("gw"));
                gw = String.format("%.2f", wx);
            } catch (Exception e) {
                gw = "";
            }
            check_pager_gw.setText(gw);
        }
    }
}
