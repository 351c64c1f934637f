/*
 * Builds the screen for recording a cardboard shipment that leaves storage: the user fills in
 * driver, plate, phone and weight, picks a loading date, an outbound level and a paper mill, and
 * submits the record to the server. Loading first fetches the server date and then a per-center
 * code list, and that list decides whether the scale/manual weight toggle is shown. Weight and
 * date arrive through two app-local broadcasts whose receivers write into shared fields and views,
 * while the mill and the level are chosen from server lists shown in a shared popup. Submitting
 * validates the form, asks for confirmation, then chains three requests: create the order, fetch a
 * second code list, and post the storage-out record to one of two endpoints depending on whether
 * that list is empty. The order and the storage-out record both carry the sid generated once at
 * start.
 */
package com.velrovik.activity.storage;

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
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.activity.other.BlueToothActivity;
import com.velrovik.activity.other.SelectChooseDateActivity;
import com.velrovik.entity.PaperLevelVO;
import com.velrovik.entity.RecycleCenterVO;
import com.velrovik.entity.StorageOutPaperMillVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable view on the screen, so all taps route
 * through the single onClick switch.
 */
public class OutPageCreateActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView pager_out_time, pager_out_factory,pager_out_leave,pager_out_arrleave;
    private EditText check_pager_gw, pager_out_lessone, pager_out_dname,pager_out_dphone;
    private Button pager_out_btn,get_pape_gw,weigth_rb1,weigth_rb2;
    /**
     * gw, lessone, dname, arrleaveName and dphone are re-read from their views on each submit tap.
     * time, factoryName, leaveName and leaveNum are set only by the date receiver and the two list
     * pickers. sid, rid and recyclecenter are fixed in initVarianles.
     */
    private String sid,rid,recyclecenter,gw, lessone, time, factoryName, dname,leaveNum,leaveName,arrleaveName,dphone,arrleaveNum;
    private ListView pop_recycler_lv;
    private Customdialog dialog;
    private LinearLayout weigth_ll;
    // "01": weight read from the scale, "02": weight typed in by hand
    private String weigthflage = "01";
    /**
     * Server date from the time lookup; it stays null if that request fails, and it is then passed
     * to the date picker as null.
     */
    private String nowDate;
    /**
     * Parsed server time response; only its currentdate entry is read here.
     */
    private HashMap<String,String> timeMap;
    private String uname;
    @Override
    protected void initVarianles() {
        // Set first because the receiver registration below and every network callback use
        // context. The activity itself serves as context, so the receivers are registered on, and
        // later unregistered from, the same object.
        context = this;
        // Center, display name and user id come from the login preferences; a missing key yields
        // an empty string, which is then sent as is in the requests.
        SharedPreferences sp = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        recyclecenter = sp.getString("recyclecenter", "");
        uname = sp.getString("name", "");
        rid = sp.getString("userid", "");
        // Both receivers stay registered until onDestroy, so they keep listening while the scale
        // and date screens are on top of this one.
        filter = new IntentFilter("gw");
        receiver = new BroadcastReceiver();
        registerAppReceiver(receiver, filter);
        filters = new IntentFilter("time");
        receivers = new BroadcastReceivers();
        registerAppReceiver(receivers, filters);
        // One id per screen instance: it ties the order created in addLBOrder to the storage-out
        // record. It is never regenerated, so submitting again after a failure sends the same id.
        sid = Util.getRadomUUID();
    }

    /**
     * RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and keeps other apps' broadcasts from
     * reaching the receiver; older releases register without the flag.
     */
    private void registerAppReceiver(android.content.BroadcastReceiver r, IntentFilter f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, f);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_page_create);
        findViewById(R.id.back).setOnClickListener(this);
        pager_out_btn = (Button) findViewById(R.id.out_page_create_btn);
        pager_out_lessone = (EditText) findViewById(R.id.pager_out_lessone);
        pager_out_dname = (EditText) findViewById(R.id.pager_out_dname);
        pager_out_time = (TextView) findViewById(R.id.pager_out_time);
        pager_out_factory = (TextView) findViewById(R.id.pager_out_factory);
        pager_out_leave = (TextView) findViewById(R.id.pager_out_leave);
        pager_out_arrleave = (TextView) findViewById(R.id.pager_out_arrleave);
        pager_out_dphone = (EditText) findViewById(R.id.pager_out_dphone);
        TextView content_title = (TextView) findViewById(R.id.content_title);
        content_title.setText("纸板出库录入");
        findViewById(R.id.pager_out_rl1).setOnClickListener(this);
        findViewById(R.id.pager_out_rl2).setOnClickListener(this);
        findViewById(R.id.pager_out_rl3).setOnClickListener(this);
        pager_out_btn.setOnClickListener(this);
        // The weight field keeps its layout state until getRecycleCenter answers; that method then
        // locks the field and shows the scale button.
        check_pager_gw = (EditText) findViewById(R.id.check_pager_gw);
        get_pape_gw = (Button) findViewById(R.id.get_pape_gw);
        get_pape_gw.setOnClickListener(this);
        weigth_ll = (LinearLayout) findViewById(R.id.weigth_ll);
        weigth_rb1 = (Button) findViewById(R.id.weigth_rb1);
        weigth_rb2 = (Button) findViewById(R.id.weigth_rb2);
        weigth_rb1.setOnClickListener(this);
        weigth_rb2.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // Starts the load chain: server time first, then the center code lookup, which is made
        // only when the time response parses.
        showDialog();
        JSONObject jsonObjects = JsonObjectService.getStorageVehicle();
        getNowTime(jsonObjects,"01");
    }

    /**
     * Posts the time request and parses the current date into nowDate. Only a parsed result goes
     * on to getRecycleCenter; a parse failure or a failed call ends the chain, and the weight
     * controls keep their layout state.
     */
    private void getNowTime(JSONObject jsonObject, String timeFlag) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/APP0007"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag","获取系统时间"+response);
                            closeDialog();
                            timeMap = JsonArrayService.getNowTime(response);
                            if (timeMap != null) {
                                nowDate = timeMap.get("currentdate");
                                getRecycleCenter();
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            // Util.checkResult turns the failure into a message, and only a
                            // non-empty one is shown, so some failures end silently.
                            String reStr = Util.checkResult(code, message);
                            if (!"".equals(reStr)) {
                                Toast.makeText(context, reStr, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the code service for this center's StorageOutFlag list. Both outcomes lock the weight
     * field and show the scale button, so weighing starts in scale mode, matching the initial
     * weigthflage "01". They differ only in the toggle row: a list with entries, for example one,
     * shows the row so the user may switch to manual entry, while an empty list hides it and
     * leaves the scale as the only way to fill the weight.
     */
    private void getRecycleCenter() {
            JSONObject jsonObjectGetGoodsType = JsonObjectService
                    .getCodeFlage("StorageOutFlag", recyclecenter);
            try {
                PacHttpClient.invokeRequest(
                        this,
                        new URL("http://www.recycle-service.example/userservice/service/CODE0001"),
                        jsonObjectGetGoodsType, new RequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                closeDialog();
                                Log.e("Tag","出车回收中心："+response);
                                List<RecycleCenterVO> recycleList = JsonArrayService.getRecycleCenterList(response);
                                if(recycleList != null){
                                    if (recycleList.size()>0){
                                        weigth_ll.setVisibility(View.VISIBLE);
                                        check_pager_gw.setEnabled(false);
                                        get_pape_gw.setVisibility(View.VISIBLE);
                                    }else {
                                        weigth_ll.setVisibility(View.GONE);
                                        check_pager_gw.setEnabled(false);
                                        get_pape_gw.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // A null list means the response could not be parsed; the
                                    // weight controls then keep their layout state.
                                    Util.MyToast(context,"解析数据失败");
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                closeDialog();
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
     * Inflates a fresh popup and replaces both pop_recycler_lv and dialog, so callers must set the
     * adapter right after this call. Row listeners dismiss whichever popup was opened last.
     */
    private void acceptDialogs(String title){
        View v = LayoutInflater.from(context).inflate(
                R.layout.pop_recycler, null);
        pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
        dialog = new Customdialog(context).new Builder(context)
                .setTitle(title)
                .setContentView(v).create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weigth_rb1:
                // Scale mode: clears any typed value and locks the field, so only the weight
                // broadcast can fill it.
                weigthflage = "01";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(false);
                get_pape_gw.setVisibility(View.VISIBLE);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            case R.id.weigth_rb2:
                // Manual mode: clears a scale value and unlocks the field. The scale button is
                // hidden, but the weight receiver stays registered, and a broadcast that still
                // arrives would overwrite the typed text.
                weigthflage = "02";
                check_pager_gw.setText("");
                check_pager_gw.setEnabled(true);
                get_pape_gw.setVisibility(View.GONE);
                weigth_rb2.setBackgroundResource(R.drawable.shape_weigth_appcolor);
                weigth_rb1.setBackgroundResource(R.drawable.shape_weigth_graycolor);
                break;
            case R.id.get_pape_gw:
                // The scale screen is started without a result, so its weight reaches this screen
                // only through the "gw" receiver.
                Intent intent1 = new Intent();
                intent1.putExtra("flag","01");
                intent1.setClass(context, BlueToothActivity.class);
                startActivity(intent1);
                break;
            case R.id.pager_out_rl1:
                // The picker gets the server date, which is null until getNowTime succeeds. The
                // chosen date reaches time only through the "time" receiver.
                Intent intent = new Intent(context, SelectChooseDateActivity.class);
                intent.putExtra("nowDate",nowDate);
                startActivity(intent);
                break;
            case R.id.pager_out_rl2:
                // The mill request reuses the same request body that the load step sends for the
                // time lookup.
                JSONObject jsonObject = JsonObjectService.getStorageVehicle();
                getPaperFactory(jsonObject);
                break;
            case R.id.pager_out_rl3:
                // The level list comes from the code service under the PaperLevel key. The chosen
                // code name goes to leaveName and its code goes to leaveNum.
                JSONObject jsonObjects = JsonObjectService.getCode("PaperLevel");
                getPaperLevel(jsonObjects);
                break;
            case R.id.out_page_create_btn:
                // Typed fields are re-read on every tap. This overwrites the gw the weight
                // receiver set, so the text field is what gets submitted; arrleaveName likewise
                // comes from the arrival-level view's text.
                gw = check_pager_gw.getText().toString().trim();
                lessone = pager_out_lessone.getText().toString().trim();
                dname = pager_out_dname.getText().toString().trim();
                arrleaveName = pager_out_arrleave.getText().toString().trim();
                dphone = pager_out_dphone.getText().toString().trim();
                // Checks run in screen order and stop at the first failure, each showing one
                // prompt. A value equal to the text "null" counts as missing, just as an empty one
                // does. Example: a complete form whose phone fails Util.ismobileNO gets only the
                // format prompt.
                if (dname == null || "".equals(dname) || "null".equals(dname)) {
                    Util.MyToast(context, "请输入司机姓名");
                } else if (lessone == null || "".equals(lessone)
                        || "null".equals(lessone)) {
                    Util.MyToast(context, "请输入车牌号");
                } else if (gw == null || "".equals(gw) || "null".equals(gw)) {
                    Util.MyToast(context, "请点击称重按钮获取皮重或输入皮重");
                } else if (time == null || "".equals(time)
                        || "null".equals(time)) {
                    Util.MyToast(context, "请选择装车日期");
                } else if (leaveName == null || "".equals(leaveName)
                        || "null".equals(leaveName)) {
                    Util.MyToast(context, "请选择出库等级");
                } else if (factoryName == null || "".equals(factoryName)
                        || "null".equals(factoryName)) {
                    Util.MyToast(context, "请选择纸厂");
                } else if (arrleaveName == null || "".equals(arrleaveName)
                        || "null".equals(arrleaveName)) {
                    Util.MyToast(context, "请输入到厂等级");
                } else if (dphone == null || "".equals(dphone)
                        || "null".equals(dphone)) {
                    Util.MyToast(context, "请输入司机手机号");
                } else if (!Util.ismobileNO(dphone)){
                    Util.MyToast(context, "请检查司机手机号格式是否正确");
                }else{
                    // The confirmation shows plate, date, mill, weight in kilograms and level.
                    // Only the positive button goes on: it reopens the loading indicator before
                    // the order chain starts, and each callback that ends the chain closes it
                    // again.
                    new Customdialog(context).new Builder(context)
                            .setTitle("纸板出库确认")
                            .setMessage(
                                    "车牌号：" + lessone + "\n装车时间：" + time
                                            + "\n纸      厂：" + factoryName
                                            + "\n出货皮重：" + gw + "公斤\n出货等级："
                                            + leaveName
                            )
                            .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showDialog();
                                    addLBOrder();
                                }
                            },false)
                            .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                break;
        }
    }

    /**
     * Bound per row with its list and position. It writes the chosen level into leaveName,
     * leaveNum and the level view, then dismisses the popup held in dialog.
     */
    class LevelOnItemClickListeners implements View.OnClickListener {
        int position;
        List<PaperLevelVO> stateList;
        LevelOnItemClickListeners(List<PaperLevelVO> stateList,int position){
            this.position = position;
            this.stateList = stateList;
        }
        @Override
        public void onClick(View v) {
            leaveName = stateList.get(position).getCodecname();
            leaveNum = stateList.get(position).getCodecode();
            pager_out_leave.setText(leaveName);
            dialog.dismiss();
        }
    }

    /**
     * A minimal ListAdapter over a fixed list. The observer methods do nothing, so the list view
     * is never told of changes, and the list must not change after setAdapter. Rows report as
     * disabled, so the list view's own item clicks do not fire, and selection goes through the row
     * layout's click listener set in getView.
     */
    private class PaperLevelAdapter implements ListAdapter{
        private List<PaperLevelVO> stateList;
        PaperLevelAdapter(List<PaperLevelVO> stateList){
            this.stateList = stateList;
        }
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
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
            // Ids come from element hash codes and hasStableIds is false, so the list view does
            // not rely on them across data changes.
            return stateList.get(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolders;
            // Rows are recycled through the holder kept in the view tag. The click listener is
            // replaced on each bind, so a reused row selects its new position, not the one it was
            // first built for.
            if (convertView == null) {
                viewHolders = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) convertView
                        .findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) convertView
                        .findViewById(R.id.item_pop_ll);
                convertView.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder) convertView.getTag();
            }
            viewHolders.item_pop_show.setText(stateList.get(position).getCodecname());
            viewHolders.item_pop_ll.setOnClickListener(new LevelOnItemClickListeners(stateList, position));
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
     * Fetches the level codes and shows them in a popup titled for level choice. A null parse
     * result shows an error toast instead, and a failed call shows the mapped message.
     */
    private void getPaperLevel(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/CODE0001"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取纸板等级：" + response);
                            closeDialog();
                            List<PaperLevelVO> list = JsonArrayService.getPaperLever(response);
                            if (list != null) {
                                acceptDialogs("选择出库等级");
                                pop_recycler_lv.setAdapter(new PaperLevelAdapter(list));
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            String reStr = Util.checkResult(code, message);
                            if (!"".equals(reStr)) {
                                Toast.makeText(context, reStr, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only factoryName and the mill view. Unlike the level picker it keeps no code, so the
     * mill is submitted by name.
     */
    class FactoryOnItemClickListeners implements View.OnClickListener {
        int position;
        List<StorageOutPaperMillVO> stateList;
        FactoryOnItemClickListeners(List<StorageOutPaperMillVO> stateList, int position){
            this.position = position;
            this.stateList = stateList;
        }

        @Override
        public void onClick(View v) {
            factoryName = stateList.get(position).getPname();
            pager_out_factory.setText(factoryName);
            dialog.dismiss();
        }
    }

    /**
     * Same structure as PaperLevelAdapter, except that it shows each mill's pname and binds
     * FactoryOnItemClickListeners.
     */
    private class PaperFactoryAdapter implements ListAdapter{
        private List<StorageOutPaperMillVO> stateList;
        PaperFactoryAdapter(List<StorageOutPaperMillVO> stateList){
            this.stateList = stateList;
        }
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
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
            return stateList.get(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolders;
            if (convertView == null) {
                viewHolders = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) convertView
                        .findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) convertView
                        .findViewById(R.id.item_pop_ll);
                convertView.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder) convertView.getTag();
            }
            viewHolders.item_pop_show.setText(stateList.get(position).getPname());
            viewHolders.item_pop_ll.setOnClickListener(new FactoryOnItemClickListeners(stateList, position));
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
     * Same flow as getPaperLevel against the mill service; the parsed list fills a popup titled
     * for mill choice.
     */
    private void getPaperFactory(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/SOUT0008"),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag", "获取纸厂：" + response);
                            closeDialog();
                            List<StorageOutPaperMillVO> list = JsonArrayService.getPaperFactory(response);
                            if (list != null) {
                                acceptDialogs("选择纸厂");
                                pop_recycler_lv.setAdapter(new PaperFactoryAdapter(list));
                            } else {
                                closeDialog();
                                Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            String reStr = Util.checkResult(code, message);
                            if (!"".equals(reStr)) {
                                Toast.makeText(context, reStr, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both adapters, since both inflate item_pop and look up the same two views.
     */
    class ViewHolder {
        TextView item_pop_show;
        LinearLayout item_pop_ll;
    }

    // Receives the weight ("gw") broadcast and shows it with two decimals
    class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Example: an extra of "1234.5" becomes "1234.50". A missing extra or non-numeric
                // text throws, and the catch clears the field. The format uses the default locale,
                // so the decimal separator follows the device setting.
                gw = String.format("%.2f",Double.parseDouble(intent.getStringExtra("gw")));
            } catch (Exception e) {
                gw = "";
            }
            check_pager_gw.setText(gw);
        }
    }

    /**
     * Held so that onDestroy can unregister the same receiver objects registered in initVarianles.
     */
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private IntentFilter filters;
    private BroadcastReceivers receivers;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on this activity in initVarianles, so unregistering them
        // here pairs with that registration.
        unregisterReceiver(receiver);
        unregisterReceiver(receivers);
    }

    // Receives the chosen loading date ("time" broadcast)
    class BroadcastReceivers extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the date string as given, without parsing; the submit check only tests that
            // it is not empty and not the text "null".
            time = intent.getStringExtra("time");
            pager_out_time.setText(time);
        }
    }

    /**
     * Posts the final storage-out record to the given endpoint. On success it shows a
     * non-cancelable notice whose only button finishes the activity. On failure it closes the
     * indicator, re-enables the submit button and shows the mapped message, leaving the form
     * filled for another try with the same sid.
     */
    private void setStorageOutPaper(JSONObject jsonObject, String url) {
        try {
            PacHttpClient.invokeRequest(this, new URL(url),
                    jsonObject, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            new Customdialog(context).new Builder(context)
                                    .setTitle("提示")
                                    .setMessage("数据提交成功")
                                    .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    },true).setCancelable(false).create().show();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            pager_out_btn.setEnabled(true);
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
     * First step of the submit chain: builds the order from the form fields plus fixed values,
     * such as the unit 公斤 and the code "03", and sends weigthflage so the server learns whether
     * the weight was read or typed. Success hands off to getSRecycleCenter without closing the
     * indicator; failure ends the chain.
     */
    private void addLBOrder(){
        JSONObject jsonObjectSetCheckPager = JsonObjectService.addBLOrder(recyclecenter,
                sid, null, null, null, lessone, null, "纸板", "示例公司", dname, factoryName, null, gw, "公斤",
                null, dphone, uname, rid, null, null, null, null, null, null,"03", null, null, leaveName, arrleaveName, null,null,weigthflage);
        try {
            PacHttpClient.invokeRequest(
                    this,
                    new URL("http://www.recycle-service.example/userservice/service/POD0001"),
                    jsonObjectSetCheckPager, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            getSRecycleCenter();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
                            String str = Util.checkResult(code, message);
                            if (!"".equals(str)) {
                                Util.MyToast(context,
                                        str);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: looks up this center's ScanStorageOut codes, and the result only chooses the
     * endpoint. A list with entries sends the record to one service and an empty list to the
     * other. Either way the body is the same, built from sid, plate, date, mill name, weight,
     * level code and center.
     */
    private void getSRecycleCenter(){
        JSONObject jsonObjectGetGoodsType = JsonObjectService
                .getCodeFlage("ScanStorageOut", recyclecenter);
        try {
            PacHttpClient.invokeRequest(
                    this,
                    new URL("http://www.recycle-service.example/userservice/service/CODE0001"),
                    jsonObjectGetGoodsType, new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("Tag","出车回收中心："+response);
                            List<RecycleCenterVO> recycleList = JsonArrayService.getRecycleCenterList(response);
                            if(recycleList != null){
                                if (recycleList.size()>0){
                                    JSONObject jsonObject1 = JsonObjectService.setStorageOutPaper1(sid, lessone, time, factoryName, gw, leaveNum, recyclecenter);
                                    setStorageOutPaper(jsonObject1,"http://www.recycle-service.example/userservice/service/SOUT0017");
                                }else {
                                    JSONObject jsonObject1 = JsonObjectService.setStorageOutPaper1(sid, lessone, time, factoryName, gw, leaveNum, recyclecenter);
                                    setStorageOutPaper(jsonObject1,"http://www.recycle-service.example/userservice/service/SOUT0012");
                                }
                            }else{
                                // A parse failure must close the indicator here, because no later
                                // step runs to close it.
                                closeDialog();
                                Util.MyToast(context,"解析数据失败");
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            closeDialog();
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
}
