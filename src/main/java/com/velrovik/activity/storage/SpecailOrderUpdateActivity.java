/*
 * Loads the weighing record for one special-customer order, shows the order's goods list with
 * editable quantities, and submits the settled rows before opening the print screen. initVarianles
 * reads session values from the "user_info" preferences and registers a receiver for "gw"
 * broadcasts. getBLEOrder fetches the record and fills the shared fields gw, mao, jing, amount,
 * price, goodsname and num, and only on success calls getGoodsType. getGoodsType builds the list
 * and presets the matching row to mao minus gw. The flage field ("Y" or "N") decides whether a
 * "包块" row is prepended and which rows stay editable. Confirm runs getOrderAmount, which checks
 * the total against a server limit and then calls addLBOrder, which on success starts
 * BlePrintActivity.
 */
package com.velrovik.activity.storage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.bleprint.BlePrintActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.PoundOrderVO;
import com.velrovik.entity.SpecialStorageVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

    /**
     * Fills the BaseActivity hooks initVarianles, initViews and loadData. Every network callback
     * and the broadcast receiver writes into the same instance fields, so each later step reads
     * whatever the most recent callback, broadcast or button press left there.
     */
    public class SpecailOrderUpdateActivity extends BaseActivity implements View.OnClickListener {
        private ImageView specail_entry_img;
        private TextView specail_entry_uname, specail_entry_time, specail_entry_licenose,check_pager_gw;
        private Button specail_entry_yes, specail_entry_no;
        private LinearLayout specail_entry_lls;
        private EditText specail_entry_page_num, specail_entry_remark;
        private Context context;
        private String accessTicket, recyclecenter;
        private ListView goods_list;
        GoodsListAdapter goodsListAdapter;
        List<GoodsType> GoodsTypeList = new ArrayList<>();
        private TextView total_amount;
        /**
         * Ceiling for an order's total amount; getOrderAmount replaces it with the server value
         * when one is returned, otherwise this default or the last fetched value stays.
         */
        int amountLimit = 500;
        /**
         * Added to every displayed total; when above zero, getOrderAmount settles it as an extra
         * "其他" row with count 1.
         */
        double others_amountDouble = 0.00;
        /**
         * Per-row quantity cap, reloaded from the row's threshold before each check and reset to
         * 999999 when the threshold is blank or "null".
         */
        private int countLimit = 999999;
        private Button confirm;
        private IntentFilter filter, filters;
        private SpecailOrderUpdateActivity.CoordinateReceiver coordinateReceiver;
        /**
         * Weights and money kept as text with two decimals (for example "12.50"); a value that
         * fails to parse becomes "" rather than staying stale.
         */
        private String gw,price,jing,amount,flag,remark,mao,goodsname;
        /**
         * flage is "Y" when a package count applies, which adds the "包块" row, and "N" otherwise.
         */
        private String rid,uname,num,flage,uid,time,name,licenseno;
        /**
         * Recomputed from scratch in getOrderAmount on each confirm, so it never carries a sum
         * from an earlier attempt.
         */
        private double totalAmount = 0.00; // 物品的总价
        /**
         * The launching intent must carry this as the "order" extra; initViews and every request
         * read its fields without a null check.
         */
        private SpecialStorageVO order;


        @Override
        protected void initVarianles() {
            context = this;
            // Missing keys come back as "", so requests run with empty credentials rather than
            // failing here.
            SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
            accessTicket = pref.getString("accessTicket", "");
            recyclecenter = pref.getString("recyclecenter", "");
            uname = pref.getString("name", "");
            rid = pref.getString("userid", "");
            // Starts as "N" until the record reports a package count or the user presses the yes
            // button.
            flage = "N";
            order = (SpecialStorageVO) getIntent().getSerializableExtra("order");
            coordinateReceiver = new SpecailOrderUpdateActivity.CoordinateReceiver();
            // From API 33 a runtime-registered receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. onDestroy unregisters
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(coordinateReceiver, new IntentFilter("gw"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(coordinateReceiver, new IntentFilter("gw"));
            }
            MyActivityManage mam = MyActivityManage.getInstance();
            mam.pushOneActivity(this);

        }


        @Override
        protected void initViews(Bundle savedInstanceState) {
            setContentView(R.layout.activity_specail_order_update);
            ((TextView) findViewById(R.id.content_title)).setText("特殊客户订单录入");
            // Header and footer are attached to the list so they scroll with the rows. The adapter
            // is set later, in getGoodsType.
            View head = getLayoutInflater().inflate(R.layout.head_update_specail, null);
            specail_entry_uname = (TextView) head.findViewById(R.id.specail_entry_uname);
            specail_entry_time = (TextView) head.findViewById(R.id.specail_entry_time);
            specail_entry_licenose = (TextView) head.findViewById(R.id.specail_entry_licenose);
            specail_entry_yes = (Button) head.findViewById(R.id.specail_entry_yes);
            specail_entry_no= (Button) head.findViewById(R.id.specail_entry_no);
            specail_entry_lls = (LinearLayout) head.findViewById(R.id.specail_entry_lls);
            specail_entry_img = (ImageView) head.findViewById(R.id.specail_entry_img);
            goods_list = (ListView) findViewById(R.id.goods_list);
            specail_entry_remark=(EditText)head.findViewById(R.id.specail_entry_remark);
            View foot = getLayoutInflater().inflate(R.layout.foot_goods_list_view, null);
            // Only the total_amount text of the footer is used; the rest of the footer stays
            // hidden.
            foot.findViewById(R.id.foot_rl).setVisibility(View.GONE);
            total_amount = (TextView) foot.findViewById(R.id.total_amount);
            specail_entry_page_num= (EditText)head.findViewById(R.id.specail_entry_page_num);
            goods_list.addHeaderView(head);
            goods_list.addFooterView(foot);
            findViewById(R.id.back).setOnClickListener(this);
            specail_entry_yes.setOnClickListener(this);
            specail_entry_no.setOnClickListener(this);
            // The package-count field and its image stay hidden until flage becomes "Y".
            specail_entry_lls.setVisibility(View.GONE);
            specail_entry_img.setVisibility(View.GONE);
            confirm = (Button) findViewById(R.id.confirm);
            confirm.setOnClickListener(this);
            // Reads the intent's order directly, so a missing "order" extra fails here.
            specail_entry_uname.setText(order.getNickname());
            specail_entry_time.setText(order.getBizdate());
            specail_entry_licenose.setText(order.getLicenseno());
            check_pager_gw=(TextView)head.findViewById(R.id.check_pager_gw);
            // This button opens BlueToothActivity; the new weight comes back through the "gw"
            // broadcast handled by CoordinateReceiver, not as an activity result.
            Button get_pape_gw=(Button)head.findViewById(R.id.get_pape_gw);
            get_pape_gw.setOnClickListener(this);
        }


        /**
         * Fetches the goods list for order.getUid() and rebuilds GoodsTypeList and a new adapter
         * on every call. The yes and no buttons call it again to switch layouts.
         */
        private void getGoodsType() {
            showDialog();
            JSONObject jsonObjectGetGoodsType = JsonObjectService.getLiveGoodsList(accessTicket, order.getUid());
            try {
                PacHttpClient.invokeRequest(this, new URL("https://www.service.example/userservice/service/GOODS0013"), jsonObjectGetGoodsType, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        // A null result means parsing failed; the current list is left untouched
                        // and a toast is shown.
                        List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(response);
                        if (GoodsTypeListTemp != null) {
                            // Cleared before refilling because this runs again on each yes/no
                            // toggle; without it rows would repeat.
                            GoodsTypeList.clear();
                            Log.e("Tag","物品："+response );
                            // In "N" mode the rows keep server order, and the row named goodsname
                            // gets count mao minus gw. For example, mao "120.00", gw "20.00" and
                            // nowprice "1.5" give count 100, amount 150, jing "100.00" and amount
                            // "150.00". goodsname must be set, and mao must parse whenever gw is
                            // non-empty.
                            if(flage.equals("N")){
                                if (gw != null && !"".equals(gw)) {
                                    for (int i=0;i<GoodsTypeListTemp.size();i++){
                                        if(goodsname.equals(GoodsTypeListTemp.get(i).getGoodsname())){
                                            jing= String.format("%.2f",Double.parseDouble(mao)- Double.parseDouble(gw));
                                            amount= String.format("%.2f",Double.parseDouble(GoodsTypeListTemp.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                            price=GoodsTypeListTemp.get(i).getNowprice();
                                            GoodsTypeListTemp.get(i).setGoodsCount(Double.parseDouble(mao)-Double.parseDouble(gw) );
                                            GoodsTypeListTemp.get(i).setGoodsAmount(Double.parseDouble(GoodsTypeListTemp.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));

                                        }

                                    }

                                }
                                GoodsTypeList.addAll(GoodsTypeListTemp);
                                goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
                                goods_list.setAdapter(goodsListAdapter);
                            }else if(flage.equals("Y")){
                                String nowprice = "0";
                                for (int i = 0;i<GoodsTypeListTemp.size();i++){
                                    if ("纸箱".equals(GoodsTypeListTemp.get(i).getGoodsname())){
                                        GoodsTypeListTemp.get(i).setGoodsname("散纸");
                                        nowprice = GoodsTypeListTemp.get(i).getNowprice();
                                    }
                                }
                                // The synthetic row is priced per "公斤". For example, nowprice
                                // "1.2", mao 50 and gw 10 give count 40 and amount 48.
                                GoodsType g = new GoodsType();
                                g.setIsdefault("1");
                                g.setNowprice(nowprice);
                                g.setGoodsname("包块");
                                g.setUnit("公斤");
                                if (gw != null && !"".equals(gw)) {
                                    jing= String.format("%.2f",Double.parseDouble(mao)- Double.parseDouble(gw));
                                    amount= String.format("%.2f",Double.parseDouble(nowprice)*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    price=nowprice;
                                    g.setGoodsAmount(Double.parseDouble(nowprice)*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    g.setGoodsCount(Double.parseDouble(mao)-Double.parseDouble(gw));
                                }else {
                                    g.setGoodsAmount(0.00);
                                    g.setGoodsCount(0.00);
                                }

                                // Added before the server rows so "包块" is always the first item
                                // below the header.
                                GoodsTypeList.add(g);
                                GoodsTypeList.addAll(GoodsTypeListTemp);
                                goodsListAdapter = new GoodsListAdapter(GoodsTypeList);
                                goods_list.setAdapter(goodsListAdapter);
                            }
                        } else {
                            Util.MyToast(context, "解析数据失败");
                        }
                    }

                    @Override
                    public void onFail(String exceptionType, String errMsg) {
                        closeDialog();
                        String message = Util.checkResult(exceptionType, errMsg);
                        if (!"".equals(message)) {
                            Util.MyToast(context, message);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void loadData() {
            // The HTTP client is initialised with the application context before the first request
            // is made.
            PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
            PacHttpClient.init(config);
            getBLEOrder();
        }
        /**
         * Fetches the weighing record for order.getOid(). getGoodsType runs only from its success
         * path, so goodsname, mao and gw are already set when the matching row is computed. On
         * failure no goods list is loaded.
         */
        private void getBLEOrder() {
            showDialog();
            JSONObject jsonObjectSetCheckPager = JsonObjectService.getBLOrder(order.getOid());
            try {
                PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/POD0002"), jsonObjectSetCheckPager, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        Log.e("Tag","获取磅单信息："+response );
                        PoundOrderVO poundOrderVO = JsonArrayService.getBLEOrder(response);
                        if (poundOrderVO != null) {
                            flag = "01";
                            // Each field is taken only when non-null, non-empty and not the
                            // literal "null"; otherwise the field keeps its previous value, which
                            // is null on first load. For example, "12.5" is stored as "12.50".
                            if (poundOrderVO.getWeight() != null && !"".equals(poundOrderVO.getWeight()) && !"null".equals(poundOrderVO.getWeight())) {
                                try {
                                    gw = String.format("%.2f",Double.parseDouble(poundOrderVO.getWeight()));
                                } catch (Exception e) {
                                    gw = "";
                                }

                                // The weight label is updated only when the record carries a
                                // weight.
                                check_pager_gw.setText(gw);
                            }
                            if (poundOrderVO.getGrossweight() != null && !"".equals(poundOrderVO.getGrossweight()) && !"null".equals(poundOrderVO.getGrossweight())) {
                                try {
                                    mao = String.format("%.2f",Double.parseDouble(poundOrderVO.getGrossweight()));
                                } catch (Exception e) {
                                    mao = "";
                                }
                            }
                            if (poundOrderVO.getNetweight() != null && !"".equals(poundOrderVO.getNetweight()) && !"null".equals(poundOrderVO.getNetweight())) {
                                try {
                                    jing = String.format("%.2f",Double.parseDouble(poundOrderVO.getNetweight()));
                                } catch (Exception e) {
                                    jing = "";
                                }
                            }
                            if (poundOrderVO.getAmount() != null && !"".equals(poundOrderVO.getAmount()) && !"null".equals(poundOrderVO.getAmount())) {
                                try {
                                    amount = String.format("%.2f",Double.parseDouble(poundOrderVO.getAmount()));

                                } catch (Exception e) {
                                    amount = "";
                                }
                            }
                            // A package count switches to "Y". Integer.parseInt accepts "7" but
                            // turns "7.0" into "". The performClick on the yes button does not
                            // request goods here, because GoodsTypeList is still empty on first
                            // load; the getGoodsType call below does the fetch.
                            if (poundOrderVO.getPackagenum() != null && !"".equals(poundOrderVO.getPackagenum()) && !"null".equals(poundOrderVO.getPackagenum())) {
                                flage = "Y";
                                try {
                                    num = Integer.parseInt(poundOrderVO.getPackagenum()) + "";
                                } catch (Exception e) {
                                    num = "";
                                }
                                specail_entry_page_num.setText(num);
                                specail_entry_lls.setVisibility(View.VISIBLE);
                                specail_entry_img.setVisibility(View.VISIBLE);
                                specail_entry_yes.performClick();
                            }else {
                                flage="N";
                            }
                            // goodsname and price are overwritten from the record even when they
                            // are null.
                            goodsname = poundOrderVO.getGoodsname();
                            price = poundOrderVO.getPrice();
                            getGoodsType();
                        } else {
                            Util.MyToast(context, "解析数据错误");
                        }
                    }

                    @Override
                    public void onFail(String exceptionType, String errMsg) {
                        closeDialog();
                        String message = Util.checkResult(exceptionType, errMsg);
                        if (!"".equals(message)) {
                            Util.MyToast(context, message);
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
            // Analytics session hooks; the onResume and onPause calls are paired.
            MobclickAgent.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            MobclickAgent.onPause(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.confirm:
                    // In "Y" mode a package count is required before submitting; "N" goes straight
                    // on. Confirm stays disabled while getOrderAmount and addLBOrder run, and each
                    // validation, failure or success path enables it again.
                    num = specail_entry_page_num.getText().toString().trim();
                    remark=specail_entry_remark.getText().toString().trim();
                    Log.e("Tag","标识："+flage);
                    if ("Y".equals(flage)){
                        if (num == null || "".equals(num) || "null".equals(num)) {
                            Toast.makeText(context, "请输入包块数", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        confirm.setEnabled(false);
                        showDialog();
                        getOrderAmount();
                        break;
                    }
                    confirm.setEnabled(false);
                    showDialog();
                    getOrderAmount();
                    break;
                // Passes flag "01" to the Bluetooth screen; the weight it reads comes back through
                // the "gw" broadcast.
                case R.id.get_pape_gw:
                    Intent intent=new Intent();
                    intent.putExtra("flag","01");
                    intent.setClass(context,BlueToothActivity.class);
                    startActivity(intent);
                    break;
                // Refetches only when a list is already shown. When getBLEOrder triggers this
                // before the first load, the empty list skips the request and getBLEOrder's own
                // getGoodsType call does it.
                case R.id.specail_entry_yes:
                    flage = "Y";
                    specail_entry_lls.setVisibility(View.VISIBLE);
                    specail_entry_img.setVisibility(View.VISIBLE);
                    if(GoodsTypeList != null && GoodsTypeList.size() > 0) {
                        getGoodsType();
                    }
                    break;

                // A goodsname of "包块" is mapped back to "纸箱" so the "N" branch of getGoodsType can
                // match the server's "纸箱" row.
                case R.id.specail_entry_no:
                    flage = "N";
                    specail_entry_lls.setVisibility(View.GONE);
                    specail_entry_img.setVisibility(View.GONE);
                    if ("包块".equals(goodsname)){
                        goodsname="纸箱";
                    }
                    if(GoodsTypeList != null && GoodsTypeList.size() > 0) {
                        getGoodsType();
                    }
                    break;
            }
        }


        /**
         * Fetches the "OrderAmount" limit, then validates. Rows with count 0 or less are dropped,
         * the total of the remaining amounts must not exceed the limit, and equality passes. For
         * example, with limit 500, rows of 300 and 250 (550) are rejected, while 300 and 200 (500)
         * go on to addLBOrder.
         */
        public void getOrderAmount() {
            JSONObject jsonObjectGetOrderAmount = JsonObjectService.getCode("OrderAmount");
            try {
                PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/CODE0001"), jsonObjectGetOrderAmount, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        String OrderAmount = JsonArrayService.getOrderAmount(response);
                        // A blank or "null" value keeps the previous limit instead of resetting
                        // it.
                        if (OrderAmount != null && !OrderAmount.trim().equals("") && !OrderAmount.equals("null"))
                            amountLimit = Integer.parseInt(OrderAmount);
                        // The cast holds because FilterZero always builds an ArrayList.
                        ArrayList<GoodsType> settlementList = (ArrayList<GoodsType>) FilterZero(GoodsTypeList);
                        if (settlementList.size() > 0 || others_amountDouble > 0) {
                            if (others_amountDouble > 0) {
                                GoodsType g = new GoodsType();
                                g.setGoodsAmount(others_amountDouble);
                                g.setGoodsname("其他");
                                g.setGoodsCount(1);
                                g.setNowprice(String.valueOf(others_amountDouble));
                                g.setUnit("*");
                                settlementList.add(g);
                            }
                        } else {
                            // No row with a positive count and no extra amount, so nothing is sent
                            // and confirm is enabled again.
                            closeDialog();
                            confirm.setEnabled(true);
                            Toast.makeText(context, "请至少添加一个物品", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        totalAmount = 0;
                        for (GoodsType g : settlementList) {
                            totalAmount += g.getGoodsAmount();
                        }
                        if (totalAmount > amountLimit) {
                            closeDialog();
                            confirm.setEnabled(true);
                            Util.MyToast(context, "您的订单总金额已超出限制－" + amountLimit + "元");
                        } else {
                            // The loading dialog stays open here; addLBOrder's callbacks close it.
                            addLBOrder(settlementList);
                        }
                    }

                    @Override
                    public void onFail(String exceptionType, String errMsg) {
                        closeDialog();
                        confirm.setEnabled(true);
                        String message = Util.checkResult(exceptionType, errMsg);
                        if (!"".equals(message)) {
                            Util.MyToast(context, message);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }



        /**
         * Submits the record update. jing, amount and price come from the record or from the last
         * weight recalculation, not from rows edited in the list; the edited rows travel only in
         * settlementList to the print screen. "N" sends goodsname and package count "0".
         */
        private void addLBOrder(final ArrayList<GoodsType> settlementList ) {
            JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, order.getOid(), price, jing, amount, null, null, goodsname,null, null, null, null, gw, null,
                    "0", null, uname,rid, null, null, null, null, null, "02", null,null, null, null, null,null,null, null);
            // In "Y" mode the request is rebuilt with goods name "包块" and the entered package
            // count num.
            if ("Y".equals(flage)){
                jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter, order.getOid(), price, jing, amount, null, null, "包块",null, null, null, null, gw, null,
                        num, null, uname,rid, null, null, null, null, null, "02", null,null, null, null, null,null,null, null);
            }
            try {
                PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/POD0003"), jsonObjectSetCheckPager, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        confirm.setEnabled(true);
                        Log.e("Tag","皮重提交成功："+response );
                        JsonArrayService.getBLEOrder(response);
                        // On success the print screen gets the settled rows, order id, order,
                        // remark, flage, num and type "06". This activity is not finished, so back
                        // returns to it.
                        Intent intent = new Intent();
                        Bundle bundle =new Bundle();
                        bundle.putSerializable("list", settlementList);
                        intent.putExtras(bundle);
                        intent.putExtra("bid",order.getOid());
                        intent.putExtra("order",order);
                        intent.putExtra("remark",remark);
                        intent.putExtra("flage",flage);
                        intent.putExtra("num",num);
                        intent.putExtra("type","06");
                        intent.setClass(SpecailOrderUpdateActivity.this, BlePrintActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(String exceptionType, String errMsg) {
                        closeDialog();
                        confirm.setEnabled(true);
                        String message = Util.checkResult(exceptionType, errMsg);
                        if (!"".equals(message)) {
                            Util.MyToast(context, message);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns a new list holding the same GoodsType objects whose count is above zero. The
         * input list is left unchanged. A negative count, such as when mao is below gw, is dropped
         * too.
         */
        List<GoodsType> FilterZero(List<GoodsType> goodsTypes) {
            List<GoodsType> gList = new ArrayList<>();
            for (GoodsType g : goodsTypes) {
                if (g.getGoodsCount() > 0) {
                    gList.add(g);
                }
            }
            return gList;
        }

        /**
         * Sums every row amount except the one at postion; every caller here passes -1, so all
         * rows are included.
         */
        double sumAmount(List<GoodsType> goodsTypes, int postion) {
            double amount = 0;
            for (int i = 0; i < goodsTypes.size(); i++) {
                if (i != postion) {
                    amount += goodsTypes.get(i).getGoodsAmount();
                }
            }
            return amount;
        }



        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in initVarianles; without it the receiver would outlive
            // the activity.
            unregisterReceiver(coordinateReceiver);
        }

        /**
         * 列表中修改文本框监听
         */
        private class MyTextWatcher implements TextWatcher {
            /**
             * One watcher per bound count field; it updates only the GoodsType passed to it and
             * the two TextViews of that row.
             */
            TextView goods_amount;
            GoodsType goodsType;
            TextView goods_price;

            public MyTextWatcher(GoodsType goodsType, TextView goods_amount, TextView goods_price) {
                this.goodsType = goodsType;
                this.goods_amount = goods_amount;
                this.goods_price = goods_price;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            /**
             * Empty text zeroes the row and refreshes the total, and a lone "." is ignored until
             * more is typed. Otherwise the count is stored and the row's threshold is reloaded.
             * Above the cap, the count is clamped and the list is rebound, which rewrites the
             * field with the capped value.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!charSequence.toString().equals("")) {
                    if (!charSequence.toString().equals(".")) {
                        double currentDouble = Double.parseDouble(charSequence.toString());
                        String threshold = goodsType.getThreshold();
                        if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null"))
                            countLimit = Integer.parseInt(threshold);
                        else
                            countLimit = 999999;
                        goodsType.setGoodsCount(currentDouble);
                        goods_price.setText(goodsType.getNowprice());
                        double price = Double.parseDouble(goodsType.getNowprice());
                        if (currentDouble > countLimit) {
                            Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                            goodsType.setGoodsCount(countLimit);
                            goodsType.setGoodsAmount(countLimit * price);
                            double total = sumAmount(GoodsTypeList, -1);
                            total_amount.setText("合计：" + String.format("%.2f", total + others_amountDouble) + "元");
                            goodsListAdapter.notifyDataSetChanged();
                        } else {
                            // sumAmount still includes this row's old amount, so the old amount is
                            // subtracted and the new one added before storing it. For example,
                            // this row at 30, another at 20, price 2 and new count 25 give 50 - 30
                            // + 50 = 70, then the row amount becomes 50.
                            double total = sumAmount(GoodsTypeList, -1);
                            total_amount.setText("合计：" + String.format("%.2f", (currentDouble * price + total - goodsType.getGoodsAmount() + others_amountDouble)) + "元");
                            goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                            goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
                        }
                    }
                } else {
                    goodsType.setGoodsCount(0);
                    goodsType.setGoodsAmount(0);
                    goodsListAdapter.notifyDataSetChanged();
                    total_amount.setText("合计：" + String.format("%.2f", (sumAmount(GoodsTypeList, -1))) + "元");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        }

        /**
         * One instance is attached per row button, bound to that row's GoodsType; it handles the
         * total-amount dialog and the minus and plus buttons.
         */
        class MyOnclick implements View.OnClickListener {

            private AlertDialog alertDialog;
            private EditText total_price_edit;
            GoodsType goodsType;

            MyOnclick(GoodsType goodsType) {
                this.goodsType = goodsType;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Derives the count from an entered total: for example, 30 at price 1.5 gives
                    // count 20. If nowprice fails to parse, price stays 0 and a positive total
                    // gives an infinite count, which the cap check rejects with a toast.
                    case R.id.total_layout://修改总金额
                        View dialogPriceView = LayoutInflater.from(context).inflate(R.layout.dialog_price_edit, null);
                        total_price_edit = (EditText) dialogPriceView.findViewById(R.id.total_price_edit);
                        alertDialog = new AlertDialog.Builder(context)
                                .setView(dialogPriceView)
                                .setTitle("请输入总金额")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        String total_priceStr = total_price_edit.getText().toString().trim();
                                        if (!total_priceStr.equals("")) {
                                            if (!total_priceStr.equals(".")) {
                                                double total_priced = Double.parseDouble(total_priceStr);
                                                double price = 0;
                                                try {
                                                    price = Double.parseDouble(goodsType.getNowprice());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                double goodsCount = total_priced / price;
                                                String threshold = goodsType.getThreshold();
                                                if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null"))
                                                    countLimit = Integer.parseInt(threshold);
                                                else
                                                    countLimit = 999999;
                                                if (goodsCount > countLimit) {
                                                    Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    goodsType.setGoodsCount(goodsCount);
                                                    double total = sumAmount(GoodsTypeList, -1);
                                                    // The row's old amount is removed from the sum and
                                                    // the entered total added before the row is updated,
                                                    // the same pattern as the text watcher.
                                                    total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount() + total_priced + others_amountDouble)) + "元");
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
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        alertDialog.cancel();
                                    }
                                })
                                .show();
                        break;

                    // Counts above 1 drop by one; a count between 0 and 1, such as 0.5, goes
                    // straight to 0 with amount 0. A count of 0 shows a toast instead.
                    case R.id.minus:
                        if (goodsType.getGoodsCount() > 0) {
                            double price = 0.00;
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
                                total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount() + goodsType.getGoodsCount() * price + others_amountDouble)) + "元");
                                goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                            } else {
                                double total = sumAmount(GoodsTypeList, -1);
                                total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount() + others_amountDouble)) + "元");
                                goodsType.setGoodsCount(0);
                                goodsType.setGoodsAmount(0);
                            }
                            goodsListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "已达到最小值", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    // Raises the count by one only while it is below the row's cap. For example,
                    // count 2, price 1.5 and a list total of 10 that includes this row's 3 show 10
                    // - 3 + 4.5 = 11.5.
                    case R.id.plus:
                        String threshold = goodsType.getThreshold();
                        if (threshold != null && !threshold.trim().equals("") && !threshold.equals("null"))
                            countLimit = Integer.parseInt(threshold);
                        else
                            countLimit = 999999;
                        if (goodsType.getGoodsCount() < countLimit) {
                            goodsType.setGoodsCount(goodsType.getGoodsCount() + 1);
                            double price = 0.00;
                            try {
                                price = Double.parseDouble(goodsType.getNowprice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double total = sumAmount(GoodsTypeList, -1);
                            total_amount.setText("合计：" + String.format("%.2f", (total - goodsType.getGoodsAmount() + goodsType.getGoodsCount() * price + others_amountDouble)) + "元");
                            goodsType.setGoodsAmount(goodsType.getGoodsCount() * price);
                            goodsListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "已达到最大值", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }

        /**
         * 结算单商品列表适配器
         */
        class GoodsListAdapter extends BaseAdapter {
            /**
             * Holds the same list object as GoodsTypeList, so edits made through the watchers and
             * click handlers appear after notifyDataSetChanged.
             */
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
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Rows are recycled, so every bind below resets the text, the enabled state and
                // the listeners for the current item.
                if(view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_settlement_live, null);
                }
                final GoodsType goodsType = list.get(position);
                TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
                TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
                TextView goods_amount = (TextView) view.findViewById(R.id.goods_amount);
                TextView unit = (TextView) view.findViewById(R.id.unit);
                String unitStr = goodsType.getUnit();
                if (unitStr == null) unitStr = "无单位";
                final MyEditText count = (MyEditText) view.findViewById(R.id.count);
                count.removeTextChangedListener();
                // Counts in "公斤", or with no unit, show two decimals; other units are truncated to
                // whole numbers, so 3.7 shows "3". A zero count shows an empty field.
                if (goodsType.getGoodsCount() > 0) {
                    if ((unitStr.equals("公斤")) || unitStr.equals("无单位")) {
                        count.setText(String.format("%.2f", goodsType.getGoodsCount()));
                    } else {
                        count.setText(((int) goodsType.getGoodsCount()) + "");
                    }

                } else {
                    count.setText("");
                }
                goods_name.setText(goodsType.getGoodsname());
                goods_price.setText(goodsType.getNowprice());
                goods_amount.setText(String.format("%.2f", goodsType.getGoodsAmount()));
                unit.setText("元／" + unitStr);
                // Locking rules: when goodsname is "纸箱", every row is locked in "Y" mode and only
                // the "纸箱" row is locked in "N" mode. Otherwise only the row named goodsname is
                // locked. Locked rows get no new listeners, and disabling them stops clicks from
                // listeners left on recycled views.
                if ("纸箱".equals(goodsname)) {
                    if ("Y".equals(flage)) {
                        view.findViewById(R.id.minus).setEnabled(false);
                        view.findViewById(R.id.plus).setEnabled(false);
                        view.findViewById(R.id.total_layout).setEnabled(false);
                        count.setEnabled(false);
                    } else if ("纸箱".equals(goodsType.getGoodsname())) {
                        view.findViewById(R.id.minus).setEnabled(false);
                        view.findViewById(R.id.plus).setEnabled(false);
                        view.findViewById(R.id.total_layout).setEnabled(false);
                        count.setEnabled(false);
                    } else {
                        view.findViewById(R.id.minus).setEnabled(true);
                        view.findViewById(R.id.plus).setEnabled(true);
                        view.findViewById(R.id.total_layout).setEnabled(true);
                        count.setEnabled(true);
                        view.findViewById(R.id.minus).setOnClickListener(new MyOnclick(goodsType));
                        view.findViewById(R.id.plus).setOnClickListener(new MyOnclick(goodsType));
                        count.addTextChangedListener(new MyTextWatcher(goodsType, goods_amount, goods_price));
                        view.findViewById(R.id.total_layout).setOnClickListener(new MyOnclick(goodsType));
                    }
                } else {
                    // The weighed row's quantity comes from mao minus gw, so it stays read-only
                    // while other rows can be edited.
                    if (goodsname.equals(goodsType.getGoodsname())) {
                        view.findViewById(R.id.minus).setEnabled(false);
                        view.findViewById(R.id.plus).setEnabled(false);
                        view.findViewById(R.id.total_layout).setEnabled(false);
                        count.setEnabled(false);
                    } else {
                        view.findViewById(R.id.minus).setEnabled(true);
                        view.findViewById(R.id.plus).setEnabled(true);
                        view.findViewById(R.id.total_layout).setEnabled(true);
                        count.setEnabled(true);
                        view.findViewById(R.id.minus).setOnClickListener(new MyOnclick(goodsType));
                        view.findViewById(R.id.plus).setOnClickListener(new MyOnclick(goodsType));
                        count.addTextChangedListener(new MyTextWatcher(goodsType, goods_amount, goods_price));
                        view.findViewById(R.id.total_layout).setOnClickListener(new MyOnclick(goodsType));
                    }
                }

                return view;
            }
        }
        /**
         * Handles "gw" broadcasts from the Bluetooth screen. The extra is reformatted to two
         * decimals, and a missing or unparseable value becomes "", which clears the label and
         * stops. Otherwise it recomputes the weighed row with the same rules as getGoodsType: "包块"
         * in "Y" mode or "纸箱" in "N" mode when goodsname is "纸箱", else the row named goodsname.
         */
        class CoordinateReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    try{
                        gw = String.format("%.2f",Double.parseDouble(intent.getStringExtra("gw")));
                    }catch (Exception e){
                        gw="";
                    }

                    check_pager_gw.setText(gw);
                    if ("".equals(gw)) {
                        return;
                    }
                    // Updates jing, amount and price along with the row. For example, mao "80.00",
                    // gw "15.00" and nowprice "2" give count 65 and amount 130. If the list is
                    // still empty, the new gw is kept and getGoodsType applies it on the next
                    // load.
                    for (int i=0;i<GoodsTypeList.size();i++){
                        if("纸箱".equals(goodsname)){
                            Log.e("Tag","纸箱11111111111" );
                            if ("Y".equals(flage)){
                                Log.e("Tag","包块11111111111" );
                                if("包块".equals(GoodsTypeList.get(i).getGoodsname())){
                                    jing= String.format("%.2f",Double.parseDouble(mao)- Double.parseDouble(gw));
                                    amount= String.format("%.2f",Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    price=GoodsTypeList.get(i).getNowprice();
                                    GoodsTypeList.get(i).setGoodsCount(Double.parseDouble(mao)-Double.parseDouble(gw));
                                    GoodsTypeList.get(i).setGoodsAmount(Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    Log.e("Tag","包块："+ GoodsTypeList.get(i).getGoodsCount() );
                                }
                            }else {
                                Log.e("Tag","纸箱12222222222" );
                                if ("纸箱".equals(GoodsTypeList.get(i).getGoodsname())){
                                    jing= String.format("%.2f",Double.parseDouble(mao)- Double.parseDouble(gw));
                                    amount= String.format("%.2f",Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    price=GoodsTypeList.get(i).getNowprice();
                                    GoodsTypeList.get(i).setGoodsCount(Double.parseDouble(mao)-Double.parseDouble(gw) );
                                    GoodsTypeList.get(i).setGoodsAmount(Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                    Log.e("Tag","纸箱："+ GoodsTypeList.get(i).getGoodsCount() );
                                }

                            }
                        }else {
                            Log.e("Tag","其他11111111111" );
                            if(goodsname.equals(GoodsTypeList.get(i).getGoodsname())){
                                jing= String.format("%.2f",Double.parseDouble(mao)- Double.parseDouble(gw));
                                amount= String.format("%.2f",Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                                price=GoodsTypeList.get(i).getNowprice();
                                GoodsTypeList.get(i).setGoodsCount(Double.parseDouble(mao)-Double.parseDouble(gw) );
                                GoodsTypeList.get(i).setGoodsAmount(Double.parseDouble(GoodsTypeList.get(i).getNowprice())*(Double.parseDouble(mao)-Double.parseDouble(gw)));
                            }
                        }
                    }
                    // The adapter is null until getGoodsType first succeeds, so a weight received
                    // earlier updates only the fields.
                    if (goodsListAdapter != null) {
                        goodsListAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }
