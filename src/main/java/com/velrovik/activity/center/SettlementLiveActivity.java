/*
 * Runs the settlement screen for a live order. It loads the order's board price and weights, then
 * the customer's goods, and builds an editable list whose counts and amounts feed a running total.
 * Loading chains two server calls, loadData then getGoodsType. The second fills GoodsTypeList,
 * which the adapter, the text watchers, the click handlers and the receiver all share and change
 * in place. Confirming needs a settlement method first; it then fetches the amount ceiling, drops
 * empty items and, after the dialog is accepted, posts the order and opens the print screen with
 * the items.
 */
package com.velrovik.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrovik.activity.bleprint.BlePrintActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.Order;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettlementLiveActivity extends BaseActivity{
    private ListView goods_list;                                //物品列表
    /**
     * Holds only the rows flagged as default. The adapter keeps this same list object, so rows the
     * receiver appends appear after notifyDataSetChanged.
     */
    List<GoodsType>  GoodsTypeList;                             //可显示物品
    /**
     * Collects items whose name contains 纸箱, taken out of the fetched goods in getGoodsType. As a
     * field it also keeps whatever earlier fetches put in.
     */
    List<GoodsType> GoodsTypeListTemp2 = new ArrayList<>();     //删掉的纸箱
    /**
     * Holds the items not shown in the list, which are offered on the add screen. It stays null
     * until getGoodsType succeeds, and the receiver replaces it with what is left after each add.
     */
    ArrayList<GoodsType> willAddGoodsTypeList;                  //添加物品
    private TextView client_address;                             //客户地址
    private TextView client_mobilenum;                          //客户手机号
    private TextView client_uname;                              //客户姓名
    private TextView goods_mao;                                 //毛重
    private TextView goods_pi;                                  //皮重

    private Button cash_btn_money;                               //现金结算
    private Button transfer_btn_money;                          //转账结算
    private Button confirm;                                     //订单确认

    private EditText others_amount;                             //其他金额
    private TextView total_amount;                              //合计金额

    private String mao;                 //毛重
    private String pi;                  //皮重
    private String addr;                //收货地址
    private String ocode;               //订单编号
    private String oid;                 //订单Id
    private String goodsname;           //纸板类型
    private String settlementType;    //结算方式 01：现金结算；02:转账结算
    /**
     * Comes from the starting intent and is only passed on to the add and print screens;
     * settlementType above is the method picked on this screen.
     */
    private String settlement_type;
    private String amount;              //总金额
    private String netweight;           //净重
    private String price;               //单价
    private Context context;
    private List<OrderCheckPaperVO> list;
    private String recyclecenter;
    private String rid;
    private String accessTicket;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private String username;
    private String uid;
    private Intent intent;
    //直播提交订单默认物品信息
    private GoodsType goodsType = new GoodsType();

    //直播增加的物品
    private List<GoodsType> goodsTypeList = new ArrayList<>();
    // 默认订单金额上限
    int amountLimit = 500;
    // 其他金额默认为0
    double others_amountDouble = 0;

    /**
     * initViews reads the intent field and addr set here, so this has to run before it.
     */
    @Override
    protected void initVarianles() {
        context = this;
        MyActivityManage mam = MyActivityManage.getInstance();
        mam.pushOneActivity(this);
        //广播接收器，接受发送回来的GoodsType集合
        filter = new IntentFilter("add_goodsType");
        // The receiver takes the items chosen on the add screen under the action "add_goodsType"
        // and is unregistered in onDestroy.
        receiver = new BroadcastReceiver();
        // From API 33 the flag marks the receiver as not exported, so only this app's own
        // broadcasts reach it. Older versions instead require senders to hold the permission named
        // by the app's Manifest constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        }
        intent = getIntent();
        oid = intent.getStringExtra("oid");
        uid = intent.getStringExtra("uid");
        addr = intent.getStringExtra("addr");
        ocode = intent.getStringExtra("ocode");
        pi = intent.getStringExtra("pi");
        mao = intent.getStringExtra("mao");
        goodsname = intent.getStringExtra("goodsname");
        settlement_type = intent.getStringExtra("settlement_type");

        Log.e("Tag","Oid:"+oid);
        // Reads ticket, recycle center, user id and name from the user_info preferences, with
        // empty strings when absent. The ticket goes into the goods request, the center into the
        // price and order requests, and id and name into the order.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        accessTicket = sp.getString("accessTicket", "");
        recyclecenter = sp.getString("recyclecenter", "");
        rid = sp.getString("userid", "");
        username = sp.getString("name","");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settlement_live);
        goods_list = (ListView) findViewById(R.id.goods_list);
        // The footer holds the other-amount field and the total line, so they scroll with the
        // list; its foot_rl part is hidden on this screen.
        View foot  = getLayoutInflater().inflate(R.layout.foot_goods_list_view,null);
        others_amount = (EditText) foot.findViewById(R.id.others_amount);
        total_amount = (TextView) foot.findViewById(R.id.total_amount);
        goods_list.addFooterView(foot);
        foot.findViewById(R.id.foot_rl).setVisibility(View.GONE);

        client_address = (TextView) findViewById(R.id.client_address);
        client_uname = (TextView) findViewById(R.id.client_uname);
        client_mobilenum = (TextView) findViewById(R.id.client_mobilenum);
        client_uname.setText("客户姓名："+intent.getStringExtra("uname"));
        // replace is called on addr, so the intent must carry it; the literal city prefix is
        // removed from the shown address.
        client_address.setText("客户地址："+addr.replace("北京市",""));
        client_mobilenum.setText("联系方式："+intent.getStringExtra("mobilenum"));

        goods_mao = (TextView) findViewById(R.id.goods_mao);
        goods_pi = (TextView) findViewById(R.id.goods_pi);

        goods_pi.setText("皮重(公斤)：" + pi);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //检索数据
                if(settlementType != null && !"".equals(settlementType) && !"null".equals(settlementType)) {
                    // Only "01" or "02" get here; the empty string and "null" both count as not
                    // chosen. The button stays disabled until a getOrderAmount callback enables it
                    // again, so a second tap cannot start another check meanwhile.
                    confirm.setEnabled(false);
                    showDialog();
                    getOrderAmount();
                }else{
                    Customdialog customdialog = new Customdialog(context);
                    final Customdialog.Builder builder = customdialog.new Builder(context);
                    builder.setTitle("提示")
                            .setMessage("请先选择结算方式")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, true)
                            .create()
                            .show();
                }
            }
        });
        findViewById(R.id.add_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOtherGoodsType();
            }
        });
        // The other amount is added on top of the item sum. A lone "." is skipped because
        // Double.parseDouble would throw on it, and clearing the field resets it to 0. Example:
        // rows summing 120 with 15.5 typed show 合计：135.50元.
        others_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    if(!s.toString().equals(".")) {
                        others_amountDouble = Double.parseDouble(s.toString());
                        // With -1 sumAmount skips no index, so this is the sum of every shown
                        // row's amount.
                        double total = sumAmount(GoodsTypeList, -1);
                        total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
                    }
                } else {
                    others_amountDouble = 0;
                    double total = sumAmount(GoodsTypeList, -1);
                    total_amount.setText("合计：" + String.format("%.2f", total) + "元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cash_btn_money = (Button) findViewById(R.id.cash_btn_money);
        transfer_btn_money = (Button) findViewById(R.id.transfer_btn_money);
        // The method starts empty, so confirm refuses until one of the two buttons below is
        // tapped.
        settlementType = "";
        //结算方式开始
        cash_btn_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settlementType = "01";  //现金结算
            }
        });
        transfer_btn_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settlementType = "02";  //转账
            }
        });
        //结算方式结束
    }

    //add other goods types
    private void addOtherGoodsType() {
        // Does nothing until getGoodsType has built the list. Otherwise it sends the not-yet-shown
        // items to WillAddGoodsListActivity under "list" inside a nested bundle, with flag "01"
        // and the incoming settlement type. Picks reach this screen only through the broadcast
        // receiver, not as an activity result.
        if (willAddGoodsTypeList != null) {
            if (willAddGoodsTypeList.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("list", willAddGoodsTypeList);
                intent.putExtra("list", bundle);
                intent.putExtra("flag", "01");
                intent.putExtra("settlement_type", settlement_type);
                intent.setClass(this, WillAddGoodsListActivity.class);
                SettlementLiveActivity.this.startActivity(intent);
            } else {
                Toast.makeText(context, "已没有未添加物品", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the HTTP client, then asks OD0030 for the order's board price and gross weight by
     * oid and recycle center. The loading dialog shown here is closed in either callback.
     */
    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
        //显示加载框
        showDialog();
        JSONObject jsonObjectGetPagePrice = new JsonObjectService().getSer(oid,recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/OD0030"), jsonObjectGetPagePrice, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    //获取数据成功，数据在result里面进行处理
                    closeDialog();
                    Log.e("Tag", "纸板价格：" + result);
                    //解析json
                    list = JsonArrayService.incompletesonPrice(result);
                    //获取直播所需纸箱
                    getGoodsType();
                    // The goods request starts even when parsing fails, and its callback branches
                    // on whether list has entries. When it does, the goodsType filled below is the
                    // object that callback puts first in the list.
                    if (list != null) {
                        if (list.size() > 0) {
                            price = list.get(0).getPrice();
                            mao = list.get(0).getGrossweight();
                            // Net weight is gross minus tare, and amount is net times price, both
                            // kept to two decimals. With mao "120.5", pi "20.5" and price "1.2"
                            // this gives netweight "100.00" and amount "120.00". The server's
                            // gross weight replaces the one from the intent.
                            netweight = String.format("%.2f", Double.parseDouble(mao) - Double.parseDouble(pi));
                            amount = String.format("%.2f", (Double.parseDouble(mao) - Double.parseDouble(pi)) * Double.parseDouble(list.get(0).getPrice()));
                            goods_mao.setText("毛重(公斤)：" + mao);
                            // Flag "1" makes FilterStatus put this item in the shown list. The
                            // threshold "999999" becomes the cap whenever this row's count is
                            // changed.
                            goodsType.setIsdefault("1");
                            goodsType.setNowprice(list.get(0).getPrice());
                            goodsType.setGoodscode(list.get(0).getGoodscode());
                            goodsType.setGoodsname(list.get(0).getLevel()+"级"+list.get(0).getGoodsname());
                            goodsType.setGoodsCount(Double.parseDouble(mao) - Double.parseDouble(pi));
                            goodsType.setGoodsAmount((Double.parseDouble(mao)-Double.parseDouble(pi))*Double.parseDouble(list.get(0).getPrice()));
                            goodsType.setUnit("公斤");
                            goodsType.setUsergroupflag("Y");
                            goodsType.setThreshold("999999");
                        } else {
                            // With an empty price list the gross weight from the intent stays.
                            // getGoodsType's callback then takes the default item from goodsname
                            // instead.
                            goods_mao.setText("毛重(公斤)：" + mao);
                            Log.e("Tag", list.size() + "");
                        }
                    } else {
                        Util.MyToast(context,"解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    // A message is shown only when checkResult returns a non-empty one.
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
     * Pairs with onPause below to start and end the analytics session for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         *    umeng Statistics
         */
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         *    umeng Statistics
         */
        MobclickAgent.onPause(this);
    }

    /**
     * Closes the loading dialog once state is saved, so it is not left open while the screen is in
     * the background.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        closeDialog();
    }

    /**
     * Fetches the customer's goods by ticket and uid, then splits them. Items named with 纸箱 are
     * removed from the choices, the rest join the default item, and the isdefault flag decides
     * which rows are shown and which go to the add screen.
     */
    public void getGoodsType() {
        //获取当前企业物品信息
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getLiveGoodsList(accessTicket,uid);
        try {
            PacHttpClient.invokeRequest(this, new URL("https://service.example/userservice/service/GOODS0013"), jsonObjectGetGoodsType, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    //获取数据成功，数据在result里面进行处理
                    List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(result);

                    if (GoodsTypeListTemp != null) {
                        Log.e("Tag", "物品：" + result);

                        //筛出纸箱并从集合中删除
                        for(int i = 0;i<GoodsTypeListTemp.size();i++){
                            if(GoodsTypeListTemp.get(i).getGoodsname().contains("纸箱")){
                                Log.e("Tag","删除单价："+i+"++++"+GoodsTypeListTemp.get(i).getNowprice());
                                GoodsTypeListTemp2.add(GoodsTypeListTemp.get(i));
                            }
                        }
                        // Removal happens in this second loop, after the first has only collected.
                        // Deleting inside the collecting loop would skip the element that slides
                        // into each removed slot.
                        for(int m=0;m<GoodsTypeListTemp.size();m++){
                            for(int n=0;n<GoodsTypeListTemp2.size();n++){
                                // Removing at m shifts later items left, so m steps back one and
                                // the new item at m is tested next. Example: with [A, X, B] and X
                                // collected, X goes at m=1 and B is then checked at m=1.
                                if(GoodsTypeListTemp.get(m).equals(GoodsTypeListTemp2.get(n))){
                                    GoodsTypeListTemp.remove(m);
                                    m=m-1;
                                    break;
                                }
                            }
                        }
                        //纸板为默认直播添加，其他物品为备选
                        if (list != null && list.size() > 0) {
                            // A non-empty price list means the server gave the board item, so it
                            // leads the list. Otherwise the fetched item whose name equals the
                            // intent's goodsname becomes the default.
                            goodsTypeList.add(goodsType);
                            goodsTypeList.addAll(GoodsTypeListTemp);
                        } else {
                            for (int i = 0; i < GoodsTypeListTemp.size(); i++) {
                                // The matching item gets count net weight and amount net times its
                                // own price, and price, netweight and amount for the order come
                                // from it. Example: mao 60, pi 10 and nowprice "0.8" give count
                                // 50, amount 40 and amount string "40.00".
                                if (goodsname.equals(GoodsTypeListTemp.get(i).getGoodsname())) {
                                    GoodsTypeListTemp.get(i).setGoodsCount(Double.parseDouble(mao) - Double.parseDouble(pi));
                                    GoodsTypeListTemp.get(i).setGoodsAmount((Double.parseDouble(mao) - Double.parseDouble(pi)) * Double.parseDouble(GoodsTypeListTemp.get(i).getNowprice()));
                                    GoodsTypeListTemp.get(i).setIsdefault("1");
                                    price = GoodsTypeListTemp.get(i).getNowprice();
                                    netweight = String.format("%.2f", Double.parseDouble(mao) - Double.parseDouble(pi));
                                    amount = String.format("%.2f",(Double.parseDouble(mao) - Double.parseDouble(pi)) * Double.parseDouble(GoodsTypeListTemp.get(i).getNowprice()));
                                }
                            }
                            goodsTypeList.addAll(GoodsTypeListTemp);
                        }
                        //过滤，不在列表展示的物品过滤掉
                        GoodsTypeList = FilterStatus(goodsTypeList);
                        //未添加物品集合
                        willAddGoodsTypeList = (ArrayList<GoodsType>) FilterAdded(goodsTypeList);
                        //设置适配器
                        goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
                        // The two filters above build new lists over the same GoodsType objects,
                        // so edits made through rows also change the entries in goodsTypeList.
                        goods_list.setAdapter(goodsListAdapter);
                    } else {
                        Util.MyToast(context,"解析数据失败");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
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

    GoodsListAdapter goodsListAdapter;

    /**
     * Fetches the configured OrderAmount ceiling, then checks the items against it and asks for
     * confirmation before posting.
     */
    public void getOrderAmount() {
        //获取订单所需金额
        JSONObject jsonObjectGetOrderAmount = JsonObjectService.getCode("OrderAmount");
        try {
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/CODE0001"), jsonObjectGetOrderAmount, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    // Re-enabled first thing, so every path below, including the refusals, leaves
                    // confirm usable again.
                    confirm.setEnabled(true);
                    //获取数据成功，数据在result里面进行处理

                    String s = JsonArrayService.getOrderAmount(result);
                    // A blank or "null" value keeps the last ceiling, 500 at first. A value like
                    // "800" raises it to 800 and stays for later confirms.
                    if (s != null && !s.trim().equals("") && !s.equals("null")) {
                        amountLimit = Integer.parseInt(s);
                    }
                    // Rows with zero count are dropped. A null GoodsTypeList means the goods never
                    // loaded, and it gives an empty list.
                    final ArrayList<GoodsType> settlementList = GoodsTypeList == null ? new ArrayList<GoodsType>() : (ArrayList<GoodsType>) FilterZero(GoodsTypeList);
                    // At least one item with a count above zero, or an other amount above zero, is
                    // needed.
                    if(settlementList.size()<=0&&others_amountDouble<=0){
                        confirm.setEnabled(true);
                        Toast.makeText(context, "请至少添加一个物品", Toast.LENGTH_SHORT).show();
                    }else {
                        // The other amount goes in as one pseudo-item named 其他, with count 1, unit
                        // "*" and price equal to the amount. That way it travels in the list
                        // passed to the print screen.
                        if(others_amountDouble>0){
                            GoodsType otherGoods = new GoodsType();
                            otherGoods.setGoodsAmount(others_amountDouble);
                            otherGoods.setGoodsname("其他");
                            otherGoods.setGoodsCount(1);
                            otherGoods.setNowprice(String.valueOf(others_amountDouble));
                            otherGoods.setUnit("*");
                            settlementList.add(otherGoods);
                        }
                        // totalAmount is rebuilt from zero on each confirm. Items of 300 and 150
                        // plus an other amount of 60 give 510, which is above the default limit of
                        // 500 and blocks the order.
                        totalAmount = 0;
                        for(GoodsType g:settlementList){

                            totalAmount = totalAmount + g.getGoodsAmount();
                        }
                        if(totalAmount > amountLimit){
                            confirm.setEnabled(true);
                            Util.MyToast(context,"您的订单总金额已超出限制－" +amountLimit+"元");
                        }else {
                            String message = "";
                            if ("01".equals(settlementType)) {
                                message = "结算方式：现金结算";
                            } else if ("02".equals(settlementType)) {
                                message = "结算方式：转账";
                            }
                            // message is empty only when settlementType is neither code, which the
                            // confirm click has already ruled out.
                            if (message != null && !"".equals(message)) {
                                Customdialog customdialog = new Customdialog(context);
                                final Customdialog.Builder builder = customdialog.new Builder(context);
                                builder.setTitle("结算方式")
                                        .setMessage(message)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The order is posted only from the positive button;
                                                // cancelling leaves the list unchanged with confirm
                                                // already enabled.
                                                addLBOrder(settlementList);
                                            }
                                        }, false)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                Util.MyToast(context, "请先选择结算方式");
                            }
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
                    // Without this the button would stay disabled after a failed ceiling request.
                    confirm.setEnabled(true);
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
     * Unregisters the receiver registered in initVarianles.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
        closeDialog();
    }

    //过滤为0的物品
    List<GoodsType> FilterZero(List<GoodsType> goodsTypes){
        // Returns a new list of the same objects whose count is above zero, in their original
        // order.
        List<GoodsType> gList = new ArrayList<>();
        if(goodsTypes.size()>0) {
            for (GoodsType g : goodsTypes) {
                if (g.getGoodsCount() > 0) {
                    gList.add(g);
                }
            }
        }
        return gList;
    }
    //筛选正常状态默认物品
    List<GoodsType> FilterStatus(List<GoodsType> goodsTypes){
        // Keeps items whose isdefault is exactly "1". FilterAdded below takes the complement, so
        // each item lands in just one of the two lists.
        List<GoodsType> gList = new ArrayList<>();
        for(GoodsType g: goodsTypes){
            if(g.getIsdefault().equals("1")){
                gList.add(g);
            }
        }
        return gList;
    }

    //筛选未添加物品
    List<GoodsType> FilterAdded(List<GoodsType> goodsTypes){
        List<GoodsType> gList = new ArrayList<>();
        for(GoodsType g: goodsTypes){
            if(!g.getIsdefault().equals("1")){
                gList.add(g);
            }
        }
        return gList;
    }
    /**
     * Adds every amount except the one at postion. Every call here passes -1, which matches no
     * index, so the whole list is summed.
     */
    double sumAmount(List<GoodsType>goodsTypes,int postion) {
        double amount = 0;
        for (int i = 0; i < goodsTypes.size(); i++) {
            if (i != postion) {
                amount = amount + goodsTypes.get(i).getGoodsAmount();
            }
        }
        return amount;
    }

    /**
     * Binds GoodsTypeList rows. The list is held by reference, so appends and edits elsewhere show
     * up after notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps the enabled state, colour, button visibility and listeners of
            // the item it last showed, so both branches below set all of them again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_settlement_live, null);
            }
            GoodsType goodsType = list.get(position);
            TextView goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            TextView goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            TextView goods_amount = (TextView) convertView.findViewById(R.id.goods_amount);
            TextView unit = (TextView) convertView.findViewById(R.id.unit);
            String unitStr = goodsType.getUnit();
            if (unitStr == null) {
                unitStr = "无单位";
            }
            MyEditText count = (MyEditText) convertView.findViewById(R.id.count);
            // The count field's watcher is removed before its text is set here. A new
            // MyTextWatcher is added only in the editable branch, after the text is in place.
            count.removeTextChangedListener();

            // Kilogram or unitless counts show two decimals and other units whole numbers: 3.7
            // boxes shows "3" because the cast truncates. A count of zero or less shows an empty
            // field.
            if (goodsType.getGoodsCount() > 0) {
                if (unitStr.equals("公斤") || unitStr.equals("无单位")) {
                    count.setText(String.format("%.2f", goodsType.getGoodsCount()));
                } else {
                    count.setText((int) goodsType.getGoodsCount() + "");
                }
            } else count.setText("");
            goods_name.setText(goodsType.getGoodsname());
            goods_price.setText(goodsType.getNowprice());
            unit.setText("元／" + unitStr);
            // Rows named with 纸箱, or equal to the intent's goodsname, are fixed. They get no plus
            // or minus, a red disabled count, and the total is refreshed from all rows each time
            // one is drawn.
            if(goods_name.getText().toString().contains("纸箱")||goodsname.equals(goods_name.getText().toString())){
                convertView.findViewById(R.id.minus).setVisibility(View.GONE);
                convertView.findViewById(R.id.plus).setVisibility(View.GONE);
                count.setText(String.format("%.2f",goodsType.getGoodsCount()));
                count.setTextColor(Color.RED);
                count.setEnabled(false);
                double total = sumAmount(GoodsTypeList, -1);
                total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
            }else{
                count.setEnabled(true);
                count.setTextColor(Color.BLACK);
                // A new watcher and new click handlers are bound to this position's item on every
                // draw.
                count.addTextChangedListener(new MyTextWatcher(goodsType,goods_amount,goods_price));
                convertView.findViewById(R.id.minus).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.plus).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.minus).setOnClickListener(new MyOnclick(goodsType));
                convertView.findViewById(R.id.plus).setOnClickListener(new MyOnclick(goodsType));
            }
            goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));

            return convertView;
        }
    }

    /**
     * Keeps one item's count, its amount and the footer total in step with what is typed into its
     * count field.
     */
    private class MyTextWatcher implements TextWatcher {
        GoodsType goodsType;
        TextView goods_amount;
        TextView goods_price;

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
            // Empty input zeroes the item and redraws the rows; a lone "." is ignored.
            if (!s.toString().equals("")) {
                if(!s.toString().equals(".")) {
                    double currentDouble = Double.parseDouble(s.toString());
                    // The item's threshold caps the count, and a blank or "null" threshold means
                    // 999. The cap is written into the shared countLimit field.
                    String threshold = goodsType.getThreshold();
                    if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
                        countLimit = Integer.parseInt(threshold);
                    } else {
                        countLimit = 999;
                    }
                    goodsType.setGoodsCount(currentDouble);
                    goods_price.setText(goodsType.getNowprice());
                    double price = Double.parseDouble(goodsType.getNowprice());
                    // Over the cap, count and amount are clamped. With threshold "50", price 2 and
                    // 60 typed, count becomes 50 and amount 100, and the list redraws.
                    if (currentDouble > countLimit) {
                        Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                        goodsType.setGoodsCount(countLimit);
                        goodsType.setGoodsAmount(countLimit * price);
                        double total = sumAmount(GoodsTypeList, -1);
                        total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        double total = sumAmount(GoodsTypeList, -1);
                        // The sum still holds this item's old amount, so it is swapped for the new
                        // one. Old count 2 at price 3 (amount 6) in a sum of 16, then 5 typed,
                        // gives 15 + 16 − 6 = 25. The amount is stored only after the text is
                        // built.
                        total_amount.setText("合计：" + String.format("%.2f", currentDouble * price + total - goodsType.getGoodsAmount() + others_amountDouble) + "元");
                        goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
                    }
                }
            } else {
                goodsType.setGoodsCount(0);
                goodsType.setGoodsAmount(0);
                goodsListAdapter.notifyDataSetChanged();
                total_amount.setText("合计：" + String.format("%.2f", sumAmount(GoodsTypeList, -1)) + "元");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Shared by the watcher and the click handlers; each sets it from the item's threshold right
     * before comparing.
     */
    private int countLimit = 999;
    /**
     * Handles the minus, plus and total-amount clicks for one item. Each updates the footer by
     * replacing the item's old amount in the sum before storing the new one.
     */
    class MyOnclick implements View.OnClickListener {
         GoodsType goodsType;
        MyOnclick(GoodsType goodsType) {
            this.goodsType = goodsType;
        }

        private EditText total_price_edit;
        private AlertDialog alertDialog;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.minus:
                    // At zero, minus only warns. Above one it drops by one whole unit; at one or
                    // below it goes straight to 0, so 0.8 becomes 0, not −0.2. A price that fails
                    // to parse counts as 0.
                    if (goodsType.getGoodsCount() > 0) {
                        double price = 0;
                        try {
                            price = Double.parseDouble(goodsType.getNowprice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (goodsType.getGoodsCount() > 1) {
                            goodsType.setGoodsCount(goodsType.getGoodsCount() - 1);
                            try {
                                price = Double.parseDouble(goodsType.getNowprice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double total = sumAmount(GoodsTypeList, -1);
                            total_amount.setText("合计：" + String.format("%.2f", total - goodsType.getGoodsAmount() + goodsType.getGoodsCount() * price + others_amountDouble) + "元");
                            goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        }else{
                            double total = sumAmount(GoodsTypeList, -1);
                            total_amount.setText("合计：" + String.format("%.2f",total-goodsType.getGoodsAmount()+others_amountDouble) + "元");
                            goodsType.setGoodsCount(0);
                            goodsType.setGoodsAmount(0);
                        }
                        goodsListAdapter.notifyDataSetChanged();
                    } else Toast.makeText(context, "已达到最小值", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.plus:
                    // Plus adds one while the count is below the cap. Only the count before the
                    // step is checked, so with threshold "10" a count of 9.5 becomes 10.5.
                    String threshold = goodsType.getThreshold();
                    if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
                        countLimit = Integer.parseInt(threshold);
                    } else {
                        countLimit = 999;
                    }
                    if (goodsType.getGoodsCount() < countLimit) {
                        goodsType.setGoodsCount(goodsType.getGoodsCount() + 1);
                        double price = 0;
                        try {
                            price = Double.parseDouble(goodsType.getNowprice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        double total = sumAmount(GoodsTypeList, -1);
                        total_amount.setText("合计：" + String.format("%.2f", total - goodsType.getGoodsAmount() + goodsType.getGoodsCount() * price + others_amountDouble) + "元");
                        goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                        goodsListAdapter.notifyDataSetChanged();
                    } else Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                    break;
                // The user enters a total amount and the count is derived from it: 30 at price 1.5
                // gives a count of 20. The confirming action is on the negative button, and the
                // positive one cancels.
                case R.id.total_layout:
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_price_edit, null);
                    total_price_edit = (EditText) view.findViewById(R.id.total_price_edit);
                    alertDialog = new AlertDialog.Builder(context).setView(view).setTitle("请输入总金额").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String total_priceStr = total_price_edit.getText().toString().trim();
                            if (!total_priceStr.equals("")) {
                                if(!total_priceStr.equals(".")) {
                                    double total_priced = Double.parseDouble(total_priceStr);
                                    double price = 0;
                                    try {
                                        price = Double.parseDouble(goodsType.getNowprice());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    double goodsCount = total_priced / price;
                                    String threshold = goodsType.getThreshold();
                                    if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null")) {
                                        countLimit = Integer.parseInt(threshold);
                                    } else {
                                        countLimit = 999;
                                    }
                                    if (goodsCount > countLimit) {
                                        Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                                    } else {

                                        goodsType.setGoodsCount(goodsCount);
                                        double total = sumAmount(GoodsTypeList, -1);
                                        // Same swap as in the other handlers, with the typed total
                                        // used directly as the new amount.
                                        total_amount.setText("合计：" + String.format("%.2f", total - goodsType.getGoodsAmount() + total_priced + others_amountDouble) + "元");
                                        goodsType.setGoodsAmount(total_priced);
                                        goodsListAdapter.notifyDataSetChanged();
                                        alertDialog.cancel();
                                    }
                                }else {
                                    Toast.makeText(context, "输入的格式有误", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                        }
                    }).show();
                    break;
            }
        }
    }
    /**
     * Rebuilt from zero in getOrderAmount on each confirm and compared with amountLimit there.
     */
    private double totalAmount = 0;

    /**
     * Receives the items picked on the add screen, appends them to the shown rows, and removes
     * same-named entries from the not-shown list.
     */
    class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable serializable = intent.getSerializableExtra("add_goodsType");
            List<GoodsType> goodsTypes = (List<GoodsType>) serializable;
            GoodsTypeList.addAll(goodsTypes);
            // The labelled continue skips an item as soon as any picked item has the same name, so
            // only unmatched items reach tempList. Remaining [A, B, C] with A and C picked leaves
            // [B].
            ArrayList<GoodsType> tempList = new ArrayList<>();
            //只保留本次未添加的物品
            outer:
            for (GoodsType g1 : willAddGoodsTypeList) {
                for (GoodsType g : goodsTypes) {
                    if (g.getGoodsname().equals(g1.getGoodsname())) {
                        continue outer;
                    }
                }
                tempList.add(g1);
            }
            willAddGoodsTypeList = tempList;
            goodsListAdapter.notifyDataSetChanged();
        }
    }

    /**添加物品异步接口
     * @param settlementList
     */
    private void addLBOrder(final ArrayList<GoodsType> settlementList) {
        // Posts the order header: recycle center, oid, price, net weight, amount, tare, user name,
        // user id and settlement code, all taken from fields set during loading and confirm. The
        // item list is not in this request; it goes to the print screen.
        JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, oid, price, netweight, amount, null,
                null, null, null, null, null, null, pi,
                null, null, null, username, rid, null, null,
                null, null, null, settlementType, null, null, null,
                null, null, null, null, null);
        try {
            //请求接口
            PacHttpClient.invokeRequest(this, new URL("http://service.example/userservice/service/POD0003"), jsonObjectSetCheckPager, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    Log.e("Tag", "单价提交成功：" + result);
                    // The parsed result is not kept; a successful call alone moves on to printing.
                    JsonArrayService.getBLEOrder(result);
                    //进入打印
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", settlementList);
                    Order order = new Order();
                    order.setAddr(addr);
                    order.setOcode(ocode);
                    order.setOid(oid);
                    bundle.putSerializable("Order", order);
                    intent.setClass(SettlementLiveActivity.this, BlePrintActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("settlement_type", settlement_type);
                    // Customer details for the print screen are read again from the starting
                    // intent, and oid is passed under both "oid" and "bid".
                    intent.putExtra("mobilenum",getIntent().getStringExtra("mobilenum"));
                    intent.putExtra("uid",uid);
                    intent.putExtra("oid",oid);
                    intent.putExtra("ordertype",getIntent().getStringExtra("ordertype"));
                    intent.putExtra("uname",getIntent().getStringExtra("uname"));
                    intent.putExtra("settlementType",settlementType);
                    intent.putExtra("bid",oid);
                    // "01" when the price request returned the board item, "02" when the default
                    // item came from the goods list.
                    if (list != null && list.size()>0) intent.putExtra("type","01");
                    else intent.putExtra("type","02");
                    SettlementLiveActivity.this.startActivity(intent);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    closeDialog();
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
}
