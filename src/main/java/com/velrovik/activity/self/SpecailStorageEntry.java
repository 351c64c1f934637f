/*
 * Runs a screen for entering an order for a special customer. The user picks a customer from a
 * list fetched from the server and filtered by nickname, then picks an entry time in another
 * activity that sends the choice back through a "time" broadcast. Choosing a customer loads its
 * goods: rows whose isdefault is "1" are shown and can be edited by plus/minus, by typing a count
 * or by typing a total amount, and every edit redraws the footer total from GoodsTypeList plus the
 * "other" amount. The Y/N buttons set flage; with "Y", a reload puts a "包块" row first, priced from
 * the "纸箱" row, and the package count becomes required. Confirm checks the fields, fetches the
 * amount limit, drops zero-count rows, adds an "其他" row and starts the final screen when the total
 * is within the limit.
 */
package com.velrovik.activity.self;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.Manifest;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.WillAddGoodsListActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick handles the back, add-goods, confirm, customer, time and Y/N buttons by switching on
 * the view id; the goods rows use their own listener classes instead.
 */
public class SpecailStorageEntry extends BaseActivity implements OnClickListener {
    private TextView specail_entry_uname;
    /**
     * accessTicket is read from the "user_info" preferences and sent with the goods request; name
     * is set only when a customer row is clicked, and confirm refuses to proceed while it is null
     * or empty.
     */
    private String accessTicket, name;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 物品种类的对象
     */
    private List<GoodsType> goodsTypeList = new ArrayList<>();
    /**
     * Holds the rows currently on screen. The adapter keeps this list by reference, and sumAmount
     * reads it for every footer total. getGoodsType replaces it on each load, and the add-goods
     * receiver appends to it.
     */
    List<GoodsType> GoodsTypeList = new ArrayList<>();
    /**
     * Holds the goods not yet on screen (isdefault other than "1"). It is sent to the picker
     * screen, and rows the picker returns are removed from it by name.
     */
    ArrayList<GoodsType> willAddGoodsTypeList = new ArrayList<>();
    /**
     * 注册广播
     */
    private IntentFilter filter;
    /**
     * 广播对象
     */
    private BroadcastReceiver receiver;
    /**
     * 订单金额上限额度
     */
    int amountLimit = 500;
    /**
     * 其他所输入的金额
     */
    double others_amountDouble = 0;
    /**
     * 数量的限制
     */
    private int countLimit = 999999;
    /**
     * 系统时间
     */
    private String nowDate;
    /**
     * Parsed from the time service reply; only its "currentdate" entry is read, into nowDate,
     * which is handed to the date picker.
     */
    private HashMap<String, String> timeMap;
    /**
     * Id of the chosen customer: sent in the goods request and passed on to the final screen.
     */
    private String uid;
    private EditText others_amount;
    private TextView total_amount;
    /**
     * Recomputed on confirm from the settlement list, which includes the "其他" row, then compared
     * with amountLimit.
     */
    private double totalAmount = 0;
    /**
     * flage is "N" or "Y". It decides whether getGoodsType adds the "包块" row, whether confirm
     * requires a package count, and it is passed on to the final screen.
     */
    private String time, licenseno, remark, flage;
    private Button confirm;
    private Button specail_entry_yes;
    private Button specail_entry_no;
    private TextView specail_entry_time;
    private EditText specail_entry_licenose;
    private EditText specail_entry_remark;
    private EditText specail_entry_page_num;
    /**
     * goods_list shows the goods rows with the total footer; pop_recycler_lv lives in the customer
     * dialog and is reassigned each time that dialog is built.
     */
    private ListView goods_list, pop_recycler_lv;
    private EditText dialog_list_head_et;
    private MyBroadcastReceiver time_receiver;
    private IntentFilter filters;
    private LinearLayout specail_entry_lls;
    private ImageView specail_entry_img;
    /**
     * Package count text, read on confirm and required only when flage is "Y".
     */
    private String num;
    /**
     * Rebuilt on every goods load. The button handlers, the text watcher and the add-goods
     * receiver all call notifyDataSetChanged on whichever instance is current.
     */
    GoodsListAdapter goodsListAdapter;
    /**
     * Customer picker dialog; a row click dismisses it after storing the choice.
     */
    private Customdialog dialog;

    @Override
    protected void initVarianles() {
        // Must be set before the receivers are registered, because registerAppReceiver registers
        // through context.
        context = this;
        filter = new IntentFilter("add_goodsType");
        receiver = new BroadcastReceiver();
        // The "add_goodsType" broadcast brings back the goods picked in the add-goods screen; it
        // is unregistered in onDestroy.
        registerAppReceiver(receiver, filter);

        filters = new IntentFilter("time");
        time_receiver = new MyBroadcastReceiver();
        // The "time" broadcast carries the date chosen in the date picker.
        registerAppReceiver(time_receiver, filters);
        SharedPreferences sp_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        accessTicket = sp_info.getString("accessTicket", "");
        // Starts as "N", which matches the package-count area being hidden in initViews.
        flage = "N";
        MyActivityManage mam = MyActivityManage.getInstance();
        // Records this activity in the shared activity stack kept by MyActivityManage.
        mam.pushOneActivity(this);

    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
     * inside the app reach it. On older versions a sender must hold the app's permission for the
     * broadcast to be delivered.
     */
    private void registerAppReceiver(android.content.BroadcastReceiver r, IntentFilter f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, f, Manifest.permission.JPUSH_MESSAGE, null);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specail_storage_entry);
        TextView tv_title = (TextView) findViewById( R.id.content_title);
        tv_title.setText("特殊客户订单录入");
        specail_entry_uname = (TextView) findViewById(R.id.specail_entry_uname);
        specail_entry_time = (TextView) findViewById(R.id.specail_entry_time);
        findViewById(R.id.specail_entry_uname_rl).setOnClickListener(this);
        findViewById(R.id.specail_entry_time_rl).setOnClickListener(this);
        specail_entry_licenose = (EditText) findViewById(R.id.specail_entry_licenose);
        specail_entry_remark = (EditText) findViewById(R.id.specail_entry_remark);
        specail_entry_yes = (Button) findViewById(R.id.specail_entry_yes);
        specail_entry_no = (Button) findViewById(R.id.specail_entry_no);
        specail_entry_lls = (LinearLayout) findViewById(R.id.specail_entry_lls);
        specail_entry_img = (ImageView) findViewById(R.id.specail_entry_img);
        goods_list = (ListView) findViewById(R.id.goods_list);

        // 添加脚布局
        View foot = getLayoutInflater().inflate(R.layout.foot_goods_list_view,null);
        // These two views sit in the footer layout, so they are looked up in foot and not through
        // the activity's findViewById.
        others_amount = (EditText) foot.findViewById(R.id.others_amount);
        total_amount = (TextView) foot.findViewById(R.id.total_amount);
        //包块数量
        specail_entry_page_num = (EditText) findViewById(R.id.specail_entry_page_num);
        // The footer is attached here, before getGoodsType sets any adapter on this list.
        goods_list.addFooterView(foot);
        findViewById(R.id.back).setOnClickListener(this);
        specail_entry_yes.setOnClickListener(this);
        specail_entry_no.setOnClickListener(this);
        // Hidden until the "yes" button sets flage to "Y".
        specail_entry_lls.setVisibility(View.GONE);
        specail_entry_img.setVisibility(View.GONE);

        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        // 添加其他事件监听
        findViewById(R.id.add_others).setOnClickListener(this);
        // 其他金额获取
        others_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty input resets the other amount to 0. A lone "." is skipped and keeps the
                // last value. Anything else is parsed, so "12.5" with goods summing to 30 shows
                // "合计：42.50元".
                if (0 < s.toString().length()) {// 如果不是空的输入
                    if (!s.toString().equals(".")) {
                        others_amountDouble = Double.parseDouble(s.toString());
                        // A position of -1 excludes nothing, so this is the sum of every shown
                        // row's amount.
                        double total = sumAmount(GoodsTypeList, -1);// 求总金额
                        // 设置显示
                        total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
                    }

                } else {
                    others_amountDouble = 0;
                    double total = sumAmount(GoodsTypeList, -1);
                    total_amount.setText("合计：" + String.format("%.2f", total) + "元");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取系统的实时时间
     *
     * @param jsonObject
     */
    private void getNowTime(JSONObject jsonObject, String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/APP0007"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("Tag", "获取系统时间" + result);
                            // The loading dialog is closed on success and on failure.
                            closeDialog();
                            //解析时间
                            timeMap = JsonArrayService.getNowTime(result);
                            if (timeMap != null) {
                                // Kept for the date picker, which receives it as the "nowDate"
                                // extra.
                                nowDate = timeMap.get("currentdate");
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onFail(String errorCode, String message) {
                            closeDialog();
                            // checkResult turns the error into a message; an empty result means no
                            // toast is shown.
                            String reStr = Util.checkResult(errorCode, message);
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
     * 获取物品的种类
     */
    private void getGoodsType() {
        // The request carries the ticket and the chosen uid, so this is only called after a
        // customer is picked, either from a row click or from the Y/N buttons once rows are
        // already loaded.
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getLiveGoodsList(accessTicket, uid);
        try {
            PacHttpClient.invokeRequest(this, new URL("https://service.example/userservice/service/GOODS0013"),
                    jsonObjectGetGoodsType, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            closeDialog();
                            // A null parse result leaves every list and the adapter untouched and
                            // only shows a toast.
                            List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(result);
                            if (GoodsTypeListTemp != null) {
                                // All three lists are emptied before rebuilding, so rows added
                                // earlier through the picker, and their edited counts, are
                                // replaced by the server's list.
                                goodsTypeList.clear();
                                GoodsTypeList.clear();
                                willAddGoodsTypeList.clear();
                                Log.e("Tag", "物品：" + result);
                                //根据标识处理
                                if (flage.equals("N")) {
                                    // For "N" the server rows are used as they are, then split
                                    // into shown and not-yet-added lists.
                                    goodsTypeList.addAll(GoodsTypeListTemp);
                                    GoodsTypeList = FilterStatus(goodsTypeList);
                                    willAddGoodsTypeList = (ArrayList<GoodsType>) FilterAdded(goodsTypeList);
                                    goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
                                    goods_list.setAdapter(goodsListAdapter);
                                } else if (flage.equals("Y")) {
                                    // Any "纸箱" row is renamed "散纸", and its price becomes the
                                    // price of the new "包块" row. If several match, the last one's
                                    // price wins; if none match, the price stays "0".
                                    String nowprice="0";
                                    for (int i=0;i<GoodsTypeListTemp.size();i++){
                                       if ("纸箱".equals(GoodsTypeListTemp.get(i).getGoodsname())){
                                           GoodsTypeListTemp.get(i).setGoodsname("散纸");
                                           nowprice=GoodsTypeListTemp.get(i).getNowprice();
                                       }
                                    }
                                    GoodsType goodsType = new GoodsType();
                                    // isdefault "1" makes FilterStatus keep this row on screen,
                                    // and adding it before the server rows makes it the first row.
                                    goodsType.setIsdefault("1");
                                    goodsType.setGoodsAmount(0);
                                    goodsType.setGoodsCount(0);
                                    goodsType.setNowprice(nowprice);
                                    goodsType.setGoodsname("包块");
                                    goodsType.setUnit("公斤");
                                    goodsTypeList.add(goodsType);
                                    goodsTypeList.addAll(GoodsTypeListTemp);
                                    GoodsTypeList = FilterStatus(goodsTypeList);
                                    willAddGoodsTypeList = (ArrayList<GoodsType>) FilterAdded(goodsTypeList);
                                    goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
                                    goods_list.setAdapter(goodsListAdapter);
                                }

                            } else {
                                Util.MyToast(context, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String message) {
                            closeDialog();
                            String str = Util.checkResult(errorCode, message);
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
     * 根据商品的状态进行区分
     *
     * @param goodsTypes 商品的种类
     * @return
     */
    List<GoodsType> FilterStatus(List<GoodsType> goodsTypes) {
        // Keeps the rows whose isdefault equals "1", in their original order. Every row's
        // isdefault must be non-null, because equals is called on it.
        List<GoodsType> gList = new ArrayList<>();
        for (GoodsType g : goodsTypes) {
            if (g.getIsdefault().equals("1")) { // 1已添加
                gList.add(g); // 已添加的买品
            }
        }
        return gList;
    }

    /**
     * 未添加的商品的种类
     *
     * @param goodsTypes
     * @return
     */
    List<GoodsType> FilterAdded(List<GoodsType> goodsTypes) {
        // The complement of FilterStatus: every row whose isdefault is not "1". Together the two
        // split the input with no overlap.
        List<GoodsType> gList = new ArrayList<>();
        for (GoodsType g : goodsTypes) {
            if (!(g.getIsdefault().equals("1"))) { // 1已添加
                gList.add(g); // 未添加的买品
            }
        }
        return gList;
    }

    /**
     * 添加其他的物品
     */
    private void addOtherGoodsType() {
        // The list is wrapped in a Bundle under "list" with flag "01". The picker's choice comes
        // back through the "add_goodsType" broadcast, not as an activity result.
        if (willAddGoodsTypeList != null) {
            if (willAddGoodsTypeList.size() > 0) {
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", willAddGoodsTypeList);
                intent1.putExtra("list", bundle);
                intent1.putExtra("flag","01");
                intent1.setClass(SpecailStorageEntry.this, WillAddGoodsListActivity.class);

                startActivity(intent1);
            } else {
                // An empty list means every loaded row is already shown, or no customer's goods
                // have been loaded yet.
                Toast.makeText(context, "已没有未添加物品", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请先选择客户名称", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(
                this.getApplicationContext());
        // The HTTP client is initialised here, before the first request, which is the time request
        // on the next line.
        PacHttpClient.init(config);
        // The same request body built by getStorageVehicle is used for the time request and the
        // customer-list request.
        JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
        getNowTime(jsonObjects, "01");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report this screen's session to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
            case R.id.add_others://添加物品
                addOtherGoodsType();
                break;
            case R.id.confirm:
                // Fields are checked in this order: customer name, time, licence number, then
                // package count only when flage is "Y". The first failure shows a toast and
                // returns without any request.
                remark = specail_entry_remark.getText().toString().trim();
                licenseno = specail_entry_licenose.getText().toString().trim();
                num = specail_entry_page_num.getText().toString().trim();
                // 校验数据的合法性
                if ((name == null) || ("".equals(name))) {
                    Util.MyToast(context, "请先选择客户姓名");
                    return;
                }
                if ((time == null) || ("".equals(time))) {
                    Util.MyToast(context, "请先选择入库时间");
                    return;
                }
                if ((licenseno == null) || ("".equals(licenseno))) {
                    Util.MyToast(context, "请先输入车牌号");
                    return;
                }
                Log.e("Tag", "标识：" + flage);
                if ("Y".equals(flage)) {
                    // The literal "null" is rejected along with empty text.
                    if ((num == null) || ("".equals(num))||"null".equals(num)) {
                        Toast.makeText(context, "请输入包块数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Confirm stays disabled until a getOrderAmount callback re-enables it, so a
                    // second tap cannot start a second request.
                    confirm.setEnabled(false);
                    showDialog();
                   getOrderAmount();
                } else {
                    confirm.setEnabled(false);
                    showDialog();
                    getOrderAmount();
                }
                break;
            case R.id.specail_entry_uname_rl://客户姓名
                JSONObject jsonObject = JsonObjectService.getStorageVehicle();
                // Each tap fetches the customer list again and builds a new dialog.
                getClientName(jsonObject);
                break;
            case R.id.specail_entry_time_rl:
                intent = new Intent(context, SelectChooseDateActivity.class);
                // The chosen date does not come back as a result; it arrives through the "time"
                // broadcast handled by MyBroadcastReceiver.
                intent.putExtra("nowDate", nowDate);
                startActivity(intent);
                break;
            case R.id.specail_entry_yes:
                // The goods are reloaded only if rows are already shown, that is, after a customer
                // was picked, so the "包块" row is added (Y) or dropped (N) at once.
                flage = "Y";
                specail_entry_lls.setVisibility(View.VISIBLE);
                specail_entry_img.setVisibility(View.VISIBLE);
                if (GoodsTypeList!=null&&GoodsTypeList.size()>0) {
                    getGoodsType();
                }
                break;
            case R.id.specail_entry_no:
                flage = "N";
                specail_entry_lls.setVisibility(View.GONE);
                specail_entry_img.setVisibility(View.GONE);
                if (GoodsTypeList!=null&&GoodsTypeList.size()>0) {
                    getGoodsType();
                }
                break;
        }

    }

    /**
      *  获取订单金额上限并校验订单
     */
    public void getOrderAmount() {
        // Fetches the order amount limit, then builds the settlement list and either blocks the
        // order or moves on to the final screen.
        JSONObject jsonObjectGetOrderAmount = JsonObjectService.getCode("OrderAmount");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/CODE0001"),
                    jsonObjectGetOrderAmount, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            closeDialog();
                            confirm.setEnabled(true);
                            //解析数据
                            String OrderAmount = JsonArrayService.getOrderAmount(result);
                            // The server value replaces the 500 default only when it is non-empty
                            // and not "null"; Integer.parseInt throws on a value that is not a
                            // whole number.
                            if (OrderAmount != null && !OrderAmount.trim().equals("") && !OrderAmount.equals("null"))
                            {
                                amountLimit = Integer.parseInt(OrderAmount);

                            }
                            // Only rows with a count above zero are settled; zero-count rows stay
                            // on screen but are not sent.
                            ArrayList<GoodsType> settlementList = (ArrayList<GoodsType>) FilterZero(GoodsTypeList);
                            if (settlementList.size() > 0 || others_amountDouble>0) {
                                // A positive other amount becomes an extra "其他" row with count 1,
                                // a price equal to the amount and unit "*", so it is counted in
                                // the total and shown on the next screen.
                                if (others_amountDouble>0){
                                    GoodsType otherGoods=new GoodsType();
                                    otherGoods.setGoodsAmount(others_amountDouble);
                                    otherGoods.setGoodsname("其他");
                                    otherGoods.setGoodsCount(1);
                                    otherGoods.setNowprice(String.valueOf(others_amountDouble));
                                    otherGoods.setUnit("*");
                                    settlementList.add(otherGoods);
                                }
                                //遍历集合 ，求取出所有的纸币的金额的和
                                totalAmount = 0;
                                for (GoodsType g : settlementList) {
                                    totalAmount += g.getGoodsAmount();
                                }

                                // The comparison is strict, so a total exactly equal to the limit
                                // is accepted.
                                if (totalAmount > amountLimit) {
                                    confirm.setEnabled(true);
                                    Util.MyToast(context, "您的订单总金额已超出限制－" + amountLimit + "元");
                                } else {
                                    Intent intent1 = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The settlement list travels as a serializable extra together
                                    // with the form fields, the customer and the flag.
                                    bundle.putSerializable("list", settlementList);
                                    intent1.setClass(SpecailStorageEntry.this, FinalSpecailStorageEntry.class);
                                    intent1.putExtras(bundle);
                                    intent1.putExtra("licenseno", licenseno);
                                    intent1.putExtra("remark", remark);
                                    intent1.putExtra("time", time);
                                    intent1.putExtra("name", name);
                                    intent1.putExtra("uid", uid);
                                    intent1.putExtra("flage", flage);
                                    intent1.putExtra("num", num);
                                    startActivity(intent1);

                                }

                            } else {
                                confirm.setEnabled(true);
                                Toast.makeText(context, "请至少添加一个物品", Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onFail(String errorCode, String message) {
                            closeDialog();
                            confirm.setEnabled(true);
                            String str = Util.checkResult(errorCode, message);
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
     * 列表过滤（把数量为0的数据剔除）
     *
     * @param goodsTypes 物品的集合
     * @return
     */
    List<GoodsType> FilterZero(List<GoodsType> goodsTypes) {
        // Keeps rows whose count is above zero, so a count of 0 or below is dropped; the order is
        // preserved.
        List<GoodsType> gList = new ArrayList<>();
        for (GoodsType g : goodsTypes) {
            if (g.getGoodsCount() > 0) {
                gList.add(g); // 已添加的有效的物品的买品
            }
        }
        return gList;
    }

    /**
     * 求所有物品的总金额（可排除指定位置的物品）
     *
     * @param goodsTypes 物品的集合
     * @param postion    其中一个物品的位置,如果不需要求除外的值，则填写“-1”
     * @return
     */
    double sumAmount(List<GoodsType> goodsTypes, int postion) {
        // Adds every amount except the one at postion. For amounts [10, 20, 30], postion 1 gives
        // 40 and -1 gives 60.
        double amount = 0f;
        for (int i = 0; i < goodsTypes.size(); i++) {
            if (i != postion) {
                amount += goodsTypes.get(i).getGoodsAmount();
            }
        }
        return amount;
    }

    /**
     * 弹出选择客户名称的对话框
     *
     * @param str  标题
     * @param list 客户的集合
     */
    private void acceptDialogs(String str, List<UserbaseVO> list) {
        // Builds the dialog; the header holding the search box scrolls with the list. The caller
        // sets the first adapter after this returns, because pop_recycler_lv is only assigned
        // here.
        View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        View head = LinearLayout.inflate(context, R.layout.dialog_list_head, null);
        pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
        pop_recycler_lv.addHeaderView(head);
        //获取过滤的对象
        dialog_list_head_et = (EditText) head.findViewById(R.id.dialog_list_head_et);
        dialog = new Customdialog(context).new Builder(context).setTitle(str)
                .setContentView(v).create();
        dialog.show();

        //对输入框进行过滤操作
        dialog_list_head_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text keeps customers whose nickname contains it as a case-sensitive
                // substring; empty text shows the full list again.
                if (s.toString() != null && !("".equals(s.toString()))) {
                    List<UserbaseVO> slist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNickname().contains(s.toString())) {
                            slist.add(list.get(i));
                        }
                    }
                    // A new adapter is created on each change, because PaperFactoryAdapter ignores
                    // data-set observers and cannot report a change itself.
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(slist));
                } else {
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(list));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * 接口请求数据（查询客户姓名）
     *
     * @param jsonObject
     */
    private void getClientName(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/USERP0033"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("Tag", "获取客户名称：" + result);
                            closeDialog();
                            //解析客户列表
                            List<UserbaseVO> list = JsonArrayService.getuser(result);
                            if (list != null) {
                                acceptDialogs("选择客户名称", list);
                                // Must come after acceptDialogs, which assigns pop_recycler_lv.
                                pop_recycler_lv.setAdapter(new PaperFactoryAdapter(list));
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String message) {
                            closeDialog();
                            String reStr = Util.checkResult(errorCode, message);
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
     * Caches one customer row's text and its clickable container, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        LinearLayout item_pop_ll;
        TextView item_pop_show;
    }

    /**
     * 展示客户名称的适配器
     */
    private class PaperFactoryAdapter implements
            ListAdapter {
        /**
         * The adapter keeps a reference to the list it was given; filtering gives it a new list,
         * not a changed one.
         */
        private List<UserbaseVO> stateList;

        PaperFactoryAdapter(List<UserbaseVO> stateList) {
            this.stateList = stateList;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView item clicks are disabled; selection goes through the listener set on
            // item_pop_ll in getView.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return stateList.size();
        }

        @Override
        public Object getItem(int position) {
            return stateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's hashCode, and hasStableIds reports false.
            return stateList.get(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolders;
            if (convertView == null) {
                viewHolders = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) convertView.findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) convertView.findViewById(R.id.item_pop_ll);

                convertView.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder) convertView.getTag();
            }
            viewHolders.item_pop_show.setText(stateList.get(position).getNickname());
            // Each bind creates a new listener holding the list and position being shown, so a
            // click in a filtered list picks from that filtered list.
            viewHolders.item_pop_ll.setOnClickListener(new ClientOnItemClickListeners(stateList, position));
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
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
     * 客户姓名点击事件
     */
    class ClientOnItemClickListeners implements OnClickListener {
        /**
         * position indexes stateList, the list shown when the row was bound, which may be a
         * filtered subset.
         */
        int position;
        List<UserbaseVO> stateList;

        ClientOnItemClickListeners(List<UserbaseVO> stateList, int p) {
            position = p;
            this.stateList = stateList;
        }

        @Override
        public void onClick(View v) {
            // Stores the customer, shows the name, starts the goods load for that uid, then closes
            // the dialog.
            name = stateList.get(position).getNickname();
            uid = stateList.get(position).getUid();
            specail_entry_uname.setText(name);
            getGoodsType();
            dialog.dismiss();
        }

    }

     /**
      * Binds one goods row per item; it displays the list it was built with, which getGoodsType
      * passes in as GoodsTypeList.
      */
     class GoodsListAdapter extends BaseAdapter {
        List<GoodsType> list;

        GoodsListAdapter(List<GoodsType> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GoodsType getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return list.get(position).hashCode();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused, but their child views are looked up again on every
                // bind.
                convertView = getLayoutInflater().inflate(R.layout.item_settlement_live, null);
            }
            final GoodsType goodsType = list.get(position);

            TextView goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            TextView goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            TextView goods_amount = (TextView) convertView.findViewById(R.id.goods_amount);

            TextView unit = (TextView) convertView.findViewById(R.id.unit);

            // minus, plus and total_layout all use MyOnclick, which picks the action by view id.
            convertView.findViewById(R.id.minus).setOnClickListener(new MyOnclick(goodsType));
            convertView.findViewById(R.id.plus).setOnClickListener(new MyOnclick(goodsType));
            String unitStr = goodsType.getUnit();
            if (unitStr == null) unitStr = "无单位";// 单位为空，有些商品是无单位

            // 重置数量
            MyEditText count = (MyEditText) convertView.findViewById(R.id.count);
            // A recycled view may still carry a watcher bound to another row's goods item; it is
            // removed before setText so the text set below does not change that item.
            count.removeTextChangedListener();// 先去掉监听器，否则可能发生预想不到的错误！


            // Counts of zero or less show as blank. Kilograms and unitless goods show two
            // decimals, so 2.5 becomes "2.50"; other units are cast to int, so 3.0 becomes "3".
            if (goodsType.getGoodsCount() > 0) {// 如果当前商品的数量大于零，才显示
                if (unitStr.equals("公斤") || unitStr.equals("无单位")) {
                    count.setText(String.format("%.2f", goodsType.getGoodsCount()));
                } else
                    count.setText("" + (int) goodsType.getGoodsCount());
            } else {
                count.setText("");
            }

            // 添加一个事件监听
            count.addTextChangedListener(new MyTextWatcher(goodsType, goods_amount, goods_price));

            goods_name.setText(goodsType.getGoodsname());
            goods_price.setText(goodsType.getNowprice());
            goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
            unit.setText("元／" + unitStr);

            // A "纸箱" row whose usergroupflag is "N" cannot take a typed total and only shows a
            // hint; every other row opens the total dialog. The usergroupflag is only read when
            // the name matches.
            if (goods_name.getText().toString().equals("纸箱") && goodsType.getUsergroupflag().equals("N")) {
                convertView.findViewById(R.id.total_layout).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "请输入数量计算总金额", Toast.LENGTH_SHORT).show();

                    }
                });

            } else {
                convertView.findViewById(R.id.total_layout).setOnClickListener(new MyOnclick(goodsType));
            }
            return convertView;
        }
    }

    class MyOnclick implements OnClickListener {

        /**
         * The goods item this listener edits; it is also an element of GoodsTypeList, so changes
         * show in sumAmount.
         */
        GoodsType goodsType;
        private EditText total_price_edit;
        private AlertDialog alertDialog;

        MyOnclick(GoodsType goodsType) {
            this.goodsType = goodsType;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.minus:
                    // A count above 1 drops by one and the amount becomes count times price. A
                    // count of 1 or less goes straight to 0, so 1.5 kg becomes 0, not 0.5. If the
                    // price does not parse, it stays 0.
                    if (goodsType.getGoodsCount() > 0) {
                        double price = 0;
                        try {
                            price = Double.parseDouble(goodsType.getNowprice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (goodsType.getGoodsCount() > 1) {// 数量大于1
                            goodsType.setGoodsCount(goodsType.getGoodsCount() - 1);
                            try {
                                price = Double.parseDouble(goodsType.getNowprice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double total = sumAmount(GoodsTypeList, -1);// 求总金额
                            // 设置显示
                            total_amount.setText("合计：" + String.format("%.2f", total - goodsType.getGoodsAmount() + (goodsType.getGoodsCount() * price) + others_amountDouble) + "元");
                            goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        } else {// 数量不大于1
                            // 设置显示
                            double total = sumAmount(GoodsTypeList, -1);
                            // 减去这个物品的金额，同时数量要等于0
                            total_amount.setText("合计：" + String.format("%.2f", total - goodsType.getGoodsAmount() + others_amountDouble) + "元");
                            goodsType.setGoodsCount(0);
                            goodsType.setGoodsAmount(0);
                        }

                        // Redraws the rows so the new count and amount appear.
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "已达到最小值", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.plus:
                    // 限定值
                    String threshold = goodsType.getThreshold();
                    // A null, blank or "null" threshold means 999999; otherwise it must be an
                    // integer string. countLimit is a shared field, rewritten from each row's
                    // threshold before use.
                    if (threshold == null || threshold.trim().equals("") || threshold.equals("null")) {
                        countLimit = 999999; //最大的限定值
                    } else {
                        countLimit = Integer.parseInt(threshold);
                    }
                    //如果当前数量比最大值，还要大，提示
                    if (goodsType.getGoodsCount() < countLimit) {
                        goodsType.setGoodsCount(goodsType.getGoodsCount() + 1);
                        double price = 0;
                        try {
                            price = Double.parseDouble(goodsType.getNowprice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        double total = sumAmount(GoodsTypeList, -1);// 求总金额
                        // 设置显示
                        total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount()) + (goodsType.getGoodsCount() * price) + others_amountDouble) + "元");
                        goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A typed total sets count = total ÷ price. For example, 50 at price 2.5 gives a
                // count of 20. With a price of 0, a positive total gives Infinity, which exceeds
                // any limit and only shows the maximum toast.
                case R.id.total_layout:
                    // 实例化自定义的布局
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_price_edit, null);
                    // 获取金额输入框
                    total_price_edit = (EditText) view.findViewById(R.id.total_price_edit);
                    // 弹出对话
                    alertDialog = new AlertDialog.Builder(context)
                            .setView(view)
                            .setTitle("请输入总金额")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String total_priceStr = total_price_edit.getText().toString().trim();
                                    // 数据过滤
                                    if (!(total_priceStr.equals(""))) {
                                        if (!(total_priceStr.equals("."))) {
                                            double total_priced = Double.parseDouble(total_priceStr);
                                            // 判断输入的金额是否满足条件
                                            double price = 0;
                                            try {
                                                price = Double.parseDouble(goodsType.getNowprice());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            double goodsCount = total_priced / price;// 数量
                                            //限定值判断
                                            String threshold = goodsType.getThreshold();
                                            if (threshold == null || threshold.trim().equals("") || threshold.equals("null"))
                                            {
                                                countLimit = 999999;//最大的限定值
                                            }
                                            else {
                                                countLimit = Integer.parseInt(threshold);
                                            }
                                            //如果当前数量比最大值，还要大，提示
                                            if (goodsCount > countLimit) {
                                                Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                                            } else {
                                                //首先设置数量
                                                goodsType.setGoodsCount(goodsCount);
                                                //设置显示
                                                double total = sumAmount(GoodsTypeList, -1);
                                                total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount()) + total_priced + others_amountDouble) + "元");
                                                //赋值
                                                goodsType.setGoodsAmount(total_priced);
                                                goodsListAdapter.notifyDataSetChanged();
                                                alertDialog.cancel();
                                            }
                                        } else {
                                            Toast.makeText(context, "输入的格式有误", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.cancel();
                                }
                            })
                            .show();

                    break;

            }
        }
    }

    /**
     * One watcher per bound row. It turns typed count text into that row's count and amount and
     * updates the footer.
     */
    private class MyTextWatcher implements TextWatcher {

        GoodsType goodsType;
        TextView goods_amount, goods_price;

        public MyTextWatcher(GoodsType goodsType, TextView goods_amount, TextView goods_price) {
            this.goodsType = goodsType;
            this.goods_amount = goods_amount;
            this.goods_price = goods_price;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Empty text zeroes the count and the amount and redraws. A lone "." is skipped and
            // changes nothing.
            if (!(s.toString().equals(""))) {// 如果不是空的输入
                if (!(s.toString().equals("."))) {
                    double currentDouble = Double.parseDouble(s.toString());
                    String threshold = goodsType.getThreshold();
                    if (threshold == null || threshold.trim().equals("") || threshold.equals("null")){
                        countLimit = 999999;//最大的限定值
                    } else {
                        countLimit = Integer.parseInt(threshold);
                    }
                    // The count is stored before the limit check. If it is over the limit, it is
                    // clamped below.
                    goodsType.setGoodsCount(currentDouble);
                    //设置单价显示
                    goods_price.setText(goodsType.getNowprice());

                    double price = Double.parseDouble(goodsType.getNowprice());
                    // Over the limit, count and amount are clamped. For example, with threshold
                    // 100, typing 150 at price 2 gives count 100 and amount 200. The list is then
                    // redrawn, which rebinds the row with the clamped text after its watcher is
                    // detached.
                    if (currentDouble > countLimit) {
                        Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                        goodsType.setGoodsCount(countLimit);
                        goodsType.setGoodsAmount(countLimit * price);
                        double total = sumAmount(GoodsTypeList, -1);
                        total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        //设置显示
                        double total = sumAmount(GoodsTypeList, -1);
                        // Footer is sum minus the old amount plus new count times price plus
                        // other. With a sum of 50 that includes 10 for 5 × 2, typing 8 shows 50 -
                        // 10 + 16 = 56.
                        total_amount.setText("合计：" + String.format("%.2f", (total + currentDouble * price - goodsType.getGoodsAmount() + others_amountDouble)) + "元");
                        goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        // Only this row's amount text is updated; this path does not redraw the
                        // list.
                        goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
                    }


                }

            } else {
                goodsType.setGoodsCount(0);
                goodsType.setGoodsAmount(0);
                goodsListAdapter.notifyDataSetChanged();

                double total = sumAmount(GoodsTypeList, -1);
                // 设置显示
                total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in initVarianles.
        unregisterReceiver(receiver);
        unregisterReceiver(time_receiver);
    }

    /**
     * Shares its simple name with the framework class, so the receiver field's type means this
     * inner class. It takes the goods picked in the add-goods screen and moves them onto the
     * screen.
     */
    class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable serializable = intent.getSerializableExtra("add_goodsType");
            List<GoodsType> goodsTypes = (List<GoodsType>) serializable;

            // Appends to the list the adapter holds. willAddGoodsTypeList is only filled by
            // getGoodsType, which also creates the adapter, so the picker that sends this
            // broadcast can only be opened once the adapter exists.
            GoodsTypeList.addAll(goodsTypes);
            //去除当前添加的物品
            ArrayList<GoodsType> tempList = new ArrayList<>();
            for (GoodsType g1 : willAddGoodsTypeList) {
                boolean isstatus = true;
                for (GoodsType g : goodsTypes) {
                    // Items are matched by goods name, because the returned items arrived through
                    // serialization and are not the same objects.
                    if (g.getGoodsname().equals(g1.getGoodsname())) {
                        isstatus = false;
                        continue;
                    }

                }
                if (isstatus)
                    tempList.add(g1);
            }
            // The not-yet-added list keeps only the items the picker did not return.
            willAddGoodsTypeList = tempList;
            goodsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the date chosen in the date picker; confirm later requires time to be non-empty.
     */
    class MyBroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            time = intent.getStringExtra("time");
            specail_entry_time.setText(time);
        }
    }

}
