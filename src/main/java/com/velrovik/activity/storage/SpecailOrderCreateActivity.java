/*
 * Collects and submits one special-customer storage order. On start it reads the user's session
 * from shared preferences, registers two broadcast receivers and requests the server date. It then
 * waits for the user to pick a customer, which loads that customer's goods types, and to pick a
 * storage time on another screen that reports back by broadcast. It also waits for a gross weight
 * from the Bluetooth page, which arrives by a second broadcast. All choices live in fields shared
 * by the click handlers, receivers and HTTP callbacks. Submitting validates those fields, then
 * chains an order request and a settlement request that both use one order id.
 */
package com.velrovik.activity.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：特殊客户订单录入
 */

public class SpecailOrderCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Session ticket read from the "user_info" preferences; it is sent only with the goods-list
     * request.
     */
    private String accessTicket;
    /**
     * Id of the chosen customer, set by a customer row click. It stays null until a customer is
     * picked and is sent with the goods, order and settlement requests.
     */
    private String uid;
    private String uname;
    /**
     * Server date ("currentdate") handed to the date picker. It stays null if the time request
     * fails or has not yet returned.
     */
    private String nowDate;
    /**
     * Order id created once per screen instance. The order request and the settlement request both
     * carry it, so a retry after a failure reuses the same id.
     */
    private String oid;
    private HashMap<String, String> timeMap;

    private TextView specail_entry_uname;
    private TextView specail_entry_time;
    private EditText specail_entry_licenose;
    private EditText specail_entry_remark;
    private TextView specail_entry_goodsname;
    private EditText specail_entry_dname;
    private TextView total_amount;
    private ListView goods_list;

    private TextView check_pager_gw;

    /**
     * Chosen customer's nickname; submission is refused while it is null or empty.
     */
    private String name;
    private String dname;
    /**
     * Gross weight as a two-decimal string from CoordinateReceiver, or empty when the broadcast
     * value could not be parsed.
     */
    private String gw;
    private String licenseno;
    private String remark;
    /**
     * Mobile number of the chosen customer, forwarded in the order request.
     */
    private String mobilenum;
    /**
     * Chosen goods name; it is cleared whenever a different customer is picked.
     */
    private String goodsname;
    private String goodscode;

    /**
     * Storage time string exactly as delivered by the "time" broadcast; it is shown on screen and
     * sent in the settlement request.
     */
    private String time;
    //门店回收中心
    private String recyclecenter;
    //当前用户id
    private String rid;

    //提交订单按钮
    private Button confirm;

    private Context context;
    private MyBroadcastReceiver time_receiver;
    private IntentFilter filter, filters;
    private CoordinateReceiver coordinateReceiver;            //接收毛重广播
    /**
     * Customer picker dialog. It is replaced on every customer lookup and dismissed by a customer
     * row click.
     */
    private Customdialog dialog;
    /**
     * List views inside the customer and goods picker dialogs. Each is recreated when its dialog
     * is built, so adapters can only be set after the dialog method returns.
     */
    private ListView pop_recycler_lv, pop_recycler_lvs;
    private EditText dialog_list_head_et;
    private EditText dialog_list_head_ets;
    /**
     * Goods picker dialog, dismissed by a goods row click.
     */
    private Customdialog goodsdialog;
    /**
     * Goods types of the current customer. It is created once and refilled in place, so it is
     * never null and stays empty until a goods request succeeds.
     */
    private List<GoodsType> goodsTypeList = new ArrayList<GoodsType>();
    private int countLimit = 999999;
    private double totalAmount = 0;

    @Override
    protected void initVarianles() {
        context = this;
        filter = new IntentFilter("add_goodsType");
        filters = new IntentFilter("time");
        time_receiver = new MyBroadcastReceiver();
        // Receives the storage time chosen in SelectChooseDateActivity.
        context.registerReceiver(time_receiver, filters);
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        accessTicket = preferences.getString("accessTicket", "");
        uname = preferences.getString("name", "");
        recyclecenter = preferences.getString("recyclecenter", "");
        rid=preferences.getString("userid","");
        coordinateReceiver = new CoordinateReceiver();
        // Receives the gross weight measured through BlueToothActivity.
        context.registerReceiver(coordinateReceiver, new IntentFilter("gw"));

        oid = Util.getRadomUUID();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specail_order_create);
        TextView top_title = (TextView) findViewById(R.id.content_title);
        top_title.setText("特殊客户订单录入");
        specail_entry_uname = (TextView) findViewById(R.id.specail_entry_uname);
        specail_entry_time = (TextView) findViewById(R.id.specail_entry_time);
        findViewById(R.id.specail_entry_uname_rl).setOnClickListener(this);
        findViewById(R.id.specail_entry_time_rl).setOnClickListener(this);
        findViewById(R.id.specail_entry_goodsname_rl).setOnClickListener(this);
        specail_entry_licenose = (EditText) findViewById(R.id.specail_entry_licenose);
        specail_entry_remark = (EditText) findViewById(R.id.specail_entry_remark);
        specail_entry_goodsname = (TextView) findViewById(R.id.specail_entry_goodsname);
        specail_entry_dname = (EditText) findViewById(R.id.specail_entry_dname);
        check_pager_gw = (TextView) findViewById(R.id.check_pager_gw);
        findViewById(R.id.back).setOnClickListener(this);
        confirm = (Button) findViewById(R.id.add_order);
        confirm.setOnClickListener(this);
        //获取毛重按钮
        Button get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
        get_pape_gw.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        PacHttpClientConfig config = new PacHttpClientConfig(getApplicationContext());
        PacHttpClient.init(config);
        JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
        getNowTime(jsonObjects, "01");
    }

    //查询系统时间
    private void getNowTime(JSONObject jsonObject, final String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://recycle-center.example/userservice/service/APP0007"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取系统时间" + response);
                            closeDialog();
                            timeMap = JsonArrayService.getNowTime(response);
                            if (timeMap != null) {
                                // Only this value of the parsed map is used.
                                nowDate = timeMap.get("currentdate");
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFail(String arg0, String arg1) {
                            closeDialog();
                            // An empty result from checkResult means no message is shown.
                            String reStr = Util.checkResult(arg0, arg1);
                            if (!"".equals(reStr)) {
                                Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //获取物品列表
    private void getGoodsType() {
        JSONObject jsonObjectGetGoodsType = JsonObjectService.getLiveGoodsList(accessTicket, uid);
        try {
            PacHttpClient.invokeRequest(this, new URL("https://recycle-center.example/userservice/service/GOODS0013"),
                    jsonObjectGetGoodsType, new RequestCallback() {

                        @Override
                        public void onSuccess(String content) {
                            closeDialog();
                            List<GoodsType> GoodsTypeListTemp = JsonArrayService.getGoodsList(content);
                            if (GoodsTypeListTemp != null) {
                                // Clear and refill rather than reassign, so the list object stays
                                // the same one that goods adapters already hold. If parsing fails,
                                // the previous contents stay.
                                goodsTypeList.clear();
                                Log.e("Tag", "物品：" + content);
                                goodsTypeList.addAll(GoodsTypeListTemp);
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
    public void onClick(View v) {
        switch (v.getId()) {
            //提交数据
            case R.id.add_order:
                // Plate and driver are read from the inputs at submit time; the other required
                // values were already stored by the pickers and receivers.
                licenseno = specail_entry_licenose.getText().toString().trim();
                dname = specail_entry_dname.getText().toString().trim();
                //客户姓名
                if (name == null || "".equals(name)) {
                    Util.MyToast(context, "请先选择客户姓名");
                    return;
                }
                //入库时间
                if (time == null || "".equals(time)) {
                    Util.MyToast(context, "请先选择入库时间");
                    return;
                }
                //车牌号码
                if (licenseno == null || "".equals(licenseno)) {
                    Util.MyToast(context, "请先输入车牌号");
                    return;
                }
                // The literal text "null" is treated as missing, as for weight and goods name
                // below.
                if (dname == null || "".equals(dname) || "null".equals(dname)) {
                    Util.MyToast(context, "请先输入司机姓名");
                    return;
                }
                //毛重
                if (gw == null || "".equals(gw) || "null".equals(gw)) {
                    Util.MyToast(context, "请先点击称重按钮，获取毛重");
                    return;
                }

                if (goodsname == null || "".equals(goodsname) || "null".equals(goodsname)) {
                    Util.MyToast(context, "请先选择称重物品名称");
                    return;
                }
                // Summarizes the entries for confirmation; nothing is sent until the positive
                // button is tapped.
                Customdialog dialog = new Customdialog(context);
                dialog.new Builder(context)
                        .setTitle("新增特殊订单确认")
                        .setMessage("客户名称：" + name + "\n入库时间：" + time +
                                "\n车牌号：" + licenseno + "\n物品名称：" + goodsname +
                                "\n毛重：" + gw + "公斤")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Disables submit before the request chain starts so it
                                        // cannot be sent twice. Only the failure callbacks of
                                        // addLBOrder and setSettlement enable it again; on success
                                        // the screen finishes.
                                        confirm.setEnabled(false);
                                        showDialog();
                                        addLBOrder();
                                    }
                                }, false)
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                break;

            //返回
            case R.id.back:
                finish();
                break;

            //打开蓝牙页面，获取毛重
            case R.id.get_pape_gw:
                Intent intent1 = new Intent();
                // Flag "01" is passed to the Bluetooth page; the measured weight comes back
                // through the "gw" broadcast, not as an activity result.
                intent1.putExtra("flag", "01");
                intent1.setClass(context, BlueToothActivity.class);
                startActivity(intent1);
                break;
            //选择客户名称
            case R.id.specail_entry_uname_rl:
                // Customer list request; the picker dialog opens only after the response parses.
                JSONObject jsonObject = JsonObjectService.getStorageVehicle();
                getClientName(jsonObject);
                break;
            //选择入库时间
            case R.id.specail_entry_time_rl:
                Intent intent = new Intent(context,SelectChooseDateActivity.class);
                // The picker receives the server date; its choice returns through the "time"
                // broadcast to MyBroadcastReceiver.
                intent.putExtra("nowDate",nowDate);
                startActivity(intent);
                break;
            //选择物品名称
            case R.id.specail_entry_goodsname_rl:
                // The size check is what matters here: the list is empty until a customer is
                // picked and its goods request succeeds.
                if (goodsTypeList != null) {
                    if (goodsTypeList.size() > 0) {
                        goodsDialogs("选择物品种类", goodsTypeList);
                        // goodsDialogs creates pop_recycler_lvs, so the adapter can only be
                        // attached after that call.
                        pop_recycler_lvs.setAdapter(new GoodsTypeAdapter(goodsTypeList));
                    } else
                        Toast.makeText(context, "该门店回收物品未配置", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "回收品类错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * First step of submission: sends the order fields, with "02" and the "公斤" weight unit, to the
     * order service. On success it goes straight to setSettlement without closing the progress
     * dialog, so one progress dialog covers both requests.
     */
    private void addLBOrder() {
        Log.e("Tag", "oid：" + oid);
        JSONObject jsonObjectSetCheckPager = JsonObjectService
                .addBLOrder(recyclecenter, oid, null, null,
                        null, licenseno, mobilenum, goodsname, name, dname, "示例回收", gw, null, "公斤",
                        null, null, uname, uid, null, null, null, null,
                        null, null, "02", null, null, null,
                        null, null,null,null);

        try {
            PacHttpClient.invokeRequest(this, new URL("http://recycle-center.example/userservice/service/POD0001"),
                    jsonObjectSetCheckPager, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            setSettlement();
                        }

                        @Override
                        public void onFail(String arg0, String arg1) {
                            // A failed order step closes the progress dialog and re-enables submit
                            // so the user can retry with the same order id.
                            closeDialog();
                            confirm.setEnabled(true);
                            String str = Util.checkResult(arg0, arg1);
                            if (!"".equals(str)) {
                                Util.MyToast(context, str);
                            }
                        }
                    });
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }

    //生成结算单
    private void setSettlement() {
        // Second step: builds the settlement body from the same order id, customer uid, current
        // user id, time, plate and recycle center.
        JsonObjectService jsonObjectService = new JsonObjectService();
        JSONObject jsonObjectSetSettlement = jsonObjectService.addOrder(oid, uid, rid, time, licenseno, recyclecenter);

        try {
            PacHttpClient.invokeRequest(this, new URL("http://recycle-center.example/userservice/service/INWH0008"),
                    jsonObjectSetSettlement, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Success closes the progress dialog; the confirmation button then
                            // finishes the screen, so submit stays disabled.
                            closeDialog();
                            Customdialog dialog = new Customdialog(context);
                            dialog.new Builder(context)
                                    .setTitle("提示").setMessage("订单信息提交成功")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, true).create().show();
                        }

                        @Override
                        public void onFail(String arg0, String arg1) {
                            closeDialog();
                            confirm.setEnabled(true);
                            String str = Util.checkResult(arg0, arg1);
                            if (!"".equals(str)) {
                                Util.MyToast(context, str);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //选择客户
    private void acceptDialogs(String headText, final List<UserbaseVO> list) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        View head = LinearLayout.inflate(context, R.layout.dialog_list_head, null);
        pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
        // The header is added before any adapter is set, so the search box is row zero of the
        // list.
        pop_recycler_lv.addHeaderView(head);
        dialog_list_head_et = (EditText) head.findViewById(R.id.dialog_list_head_et);
        dialog = new Customdialog(context).new Builder(context).
                setTitle(headText).
                setContentView(v).
                create();
        dialog.show();
        dialog_list_head_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty query keeps the entries whose nickname contains it, case-sensitive;
                // for example "张" against "张三" and "李四" keeps only "张三". An empty query restores
                // the full list.
                if (charSequence.toString() != null && !"".equals(charSequence.toString())) {
                    List<UserbaseVO> slist = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getNickname().contains(charSequence.toString()))
                            slist.add(list.get(j));
                    }
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(slist));
                } else
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(list));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //物品种类
    private void goodsDialogs(String headText, final List<GoodsType> list) {
        View vs = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        View heads = LinearLayout.inflate(context, R.layout.dialog_list_head, null);
        pop_recycler_lvs = (ListView) vs.findViewById(R.id.pop_recycler_lv);
        pop_recycler_lvs.addHeaderView(heads);
        dialog_list_head_ets = (EditText) heads.findViewById(R.id.dialog_list_head_et);
        goodsdialog = new Customdialog(context).new Builder(context).
                setTitle(headText).
                setContentView(vs).
                create();
        goodsdialog.show();
        dialog_list_head_ets.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString() != null && !"".equals(charSequence.toString())) {
                    List<GoodsType> slist = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getGoodsname().contains(charSequence.toString()))
                            slist.add(list.get(j));
                    }
                    pop_recycler_lvs.setAdapter(new GoodsTypeAdapter(slist));
                } else
                    pop_recycler_lvs.setAdapter(new GoodsTypeAdapter(list));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //选择客户名称
    private void getClientName(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://recycle-center.example/userservice/service/USERP0033"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("Tag", "获取客户名称：" + result);
                            closeDialog();
                            List<UserbaseVO> list = JsonArrayService.getuser(result);
                            if (list != null) {
                                acceptDialogs("选择客户名称", list);
                                pop_recycler_lv.setAdapter(new PaperFactoryAdapter(list));
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFail(String arg0, String arg1) {
                            closeDialog();
                            String reStr = Util.checkResult(arg0, arg1);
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
     * Row holder shared by both adapters; both inflate item_pop, so a recycled row always carries
     * this tag type.
     */
    class ViewHolder {
        LinearLayout item_pop_ll;
        TextView item_pop_show;
    }

    /**
     * Click handler for one customer row. It keeps the list and the position it was bound with, so
     * it picks the right entry even when the rows come from a filtered list.
     */
    class ClientOnItemClickListeners implements View.OnClickListener {
        int position;
        List<UserbaseVO> stateList;

        ClientOnItemClickListeners(List<UserbaseVO> stateList, int pos) {
            position = pos;
            this.stateList = stateList;
        }

        @Override
        public void onClick(View view) {
            // Choosing a customer sets name, uid and mobile number and clears the goods choice. It
            // then refetches the goods, because the goods request is built from uid.
            name = stateList.get(position).getNickname();
            uid = stateList.get(position).getUid();
            specail_entry_uname.setText(name);
            mobilenum=stateList.get(position).getMobilenum();
            goodsname = "";
            goodscode = "";
            specail_entry_goodsname.setText(goodsname);
            getGoodsType();
            //关闭dialog
            dialog.dismiss();
        }
    }

    /**
     * Minimal adapter over a fixed customer list. Observer calls are ignored because filtering
     * swaps in a new adapter instead of notifying this one. isEnabled is false for every row, so
     * selection comes from the click listener on item_pop_ll, not from ListView item clicks.
     */
    private class PaperFactoryAdapter implements ListAdapter {
        private List<UserbaseVO> stateList;

        PaperFactoryAdapter(List<UserbaseVO> stateList) {
            this.stateList = stateList;
        }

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
        public Object getItem(int pos) {
            return stateList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Ids come from hashCode, which is acceptable because hasStableIds reports false.
            return stateList.get(pos).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder viewHolders;
            // Inflate and tag only when no view is recycled; otherwise reuse the holder kept in
            // the tag.
            if (view == null) {
                viewHolders = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) view.findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) view.findViewById(R.id.item_pop_ll);
                view.setTag(viewHolders);
            } else
                viewHolders = (ViewHolder) view.getTag();
            viewHolders.item_pop_show.setText(stateList.get(pos).getNickname());
            // A new listener on each bind, so a recycled row reports its current position and
            // list.
            viewHolders.item_pop_ll.setOnClickListener(new ClientOnItemClickListeners(stateList, pos));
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
            // Reports non-empty even for an empty list.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }

    /**
     * Click handler for one goods row; it stores the name and code and closes the goods dialog.
     */
    class GoodsOnItemClickListeners implements View.OnClickListener {
        int position;
        List<GoodsType> stateList;

        GoodsOnItemClickListeners(List<GoodsType> stateList, int pos) {
            this.position = pos;
            this.stateList = stateList;
        }

        @Override
        public void onClick(View view) {
            goodsname = stateList.get(position).getGoodsname();
            goodscode = stateList.get(position).getGoodscode();
            specail_entry_goodsname.setText(goodsname);
            //关闭dialog
            goodsdialog.dismiss();
        }
    }

    /**
     * Goods counterpart of PaperFactoryAdapter with the same rules: no observers, disabled rows,
     * and selection through the row layout's click listener.
     */
    private class GoodsTypeAdapter implements ListAdapter {
        private List<GoodsType> stateList;

        GoodsTypeAdapter(List<GoodsType> stateList) {
            this.stateList = stateList;
        }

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
        public Object getItem(int pos) {
            return stateList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return stateList.get(pos).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder viewHolders;
            if (view == null) {
                viewHolders = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) view.findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) view.findViewById(R.id.item_pop_ll);
                view.setTag(viewHolders);
            } else
                viewHolders = (ViewHolder) view.getTag();
            viewHolders.item_pop_show.setText(stateList.get(pos).getGoodsname());
            // Binds the current goods list and position so filtered rows select the right goods
            // type.
            viewHolders.item_pop_ll.setOnClickListener(new GoodsOnItemClickListeners(stateList, pos));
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

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }

    /**
     * Turns the "gw" extra into a two-decimal string and shows it; for example "1234.5" becomes
     * "1234.50".
     */
    class CoordinateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // A missing extra or a non-numeric one throws during parsing. gw then becomes
                    // empty, which the submit check rejects.
                    gw = String.format("%.2f", Double.parseDouble(intent.getStringExtra("gw")));
                } catch (Exception e) {
                    gw = "";
                }
                check_pager_gw.setText(gw);
            }

        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Stores the "time" extra as given. A missing extra leaves time null, and submission is
         * then refused.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            time = intent.getStringExtra("time");
            specail_entry_time.setText(time);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(time_receiver);
        unregisterReceiver(coordinateReceiver);
    }
}
