/*
 * Builds an address by drilling down province, city, district and business area, each list fetched
 * from a location service once the level above is chosen, plus a typed room number. loadData
 * fetches provinces. Each field tap opens a Customdialog over that level's cached list, and a row
 * tap fills the field, clears all lower levels and requests the next list. The cached lists stay
 * null until their request succeeds, and the tap handlers test exactly that. Settlement validates
 * the fields, completes address and broadcasts it to the screen named by the flag extra.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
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
import com.velrovik.entity.AddressNew;
import com.velrovik.entity.Province;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑地址
 */
public class MyAddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selection fields in drill-down order: add_sheng is the province, add_city the city,
     * new_louhao the district and new_danyuan the business area. user_address only shows the
     * orderadtextvalue passed in.
     */
    private TextView add_sheng, add_city, new_louhao, new_danyuan, user_address;
    private EditText new_menpaihao;
    private Context context;

    /**
     * Province list from LOCAT0001. It is null until that request succeeds, and while it is null
     * or empty the add_sheng tap does nothing at all.
     */
    private List<Province> provincesSheng;
    /**
     * City list from LOCAT0004 for the chosen province. It is reset to null whenever a new
     * province is picked.
     */
    private List<Province> provincesCity;
    /**
     * District list from LOCAT0002 for the chosen city. It is reset to null when either the
     * province or the city changes.
     */
    private List<Province> ProvincesArea;//区县
    /**
     * Business-area list from LOCAT0005 for the chosen district. Null means no district result has
     * arrived yet, while an empty list means the district has no service area, and the new_danyuan
     * tap gives a different toast for each.
     */
    private List<Province> ProvincesBusiness;//商圈
    private Button Settlement;

    /**
     * Names the screen that opened this one and decides which broadcast action is used on save.
     * When it is non-empty, order_info_layout is hidden; when it is null or empty, no broadcast is
     * ever sent.
     */
    private String flag;
    /**
     * Collects the chosen codes and names plus ROOM and ADTEXTVALUE. It is the object serialized
     * into the update broadcast.
     */
    private AddressNew address;

    /**
     * The most recently shown picker dialog, which the row click listener dismisses.
     */
    private Customdialog dialog;
    private ListView pop_recycler_lv;
    private String orderadtextvalue;
    private SharedPreferences preferences;
    /**
     * accessTicket comes from the user_info preferences and is sent with every location request,
     * defaulting to an empty string. Bdname mirrors the business-area name written into address.
     */
    private String accessTicket, Bdname;

    @Override
    protected void initVarianles() {
        context = this;
        Intent intent = getIntent();
        orderadtextvalue = intent.getStringExtra("orderadtextvalue");
        flag = intent.getStringExtra("flag");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_address_edit);

        if (flag != null && !flag.equals("")) {
            findViewById(R.id.order_info_layout).setVisibility(View.GONE);
        }

        add_sheng = (TextView) findViewById(R.id.add_sheng);
        add_city = (TextView) findViewById(R.id.add_city);
        user_address = (TextView) findViewById(R.id.user_addr);
        new_louhao = (TextView) findViewById(R.id.new_louhao);
        new_danyuan = (TextView) findViewById(R.id.new_danyuan);
        new_menpaihao = (EditText) findViewById(R.id.new_menpaihao);
        Settlement = (Button) findViewById(R.id.settlement);

        add_sheng.setOnClickListener(this);
        add_city.setOnClickListener(this);
        new_louhao.setOnClickListener(this);
        new_danyuan.setOnClickListener(this);
        Settlement.setOnClickListener(this);

        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        accessTicket = preferences.getString("accessTicket", "");

        user_address.setText(orderadtextvalue);
        address = new AddressNew();

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_title)).setText("编辑地址");
    }

    @Override
    protected void loadData() {
        // Offline, no province request is made, so provincesSheng stays null and the province tap
        // stays silent.
        if (Util.checkConnection(context)) {
            JsonObjectService jsonobj = new JsonObjectService();
            // Only the access ticket is filled here; the key/value slots that the drill-down calls
            // use for names and codes are left empty.
            JSONObject jsonObject = jsonobj.JsonObj(accessTicket, "", "", "", "");
            getSheng(jsonObject);
        } else {
            Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    // 获取省份信息
    private void getSheng(JSONObject jsonObject) {
        try {
            // The result arrives later in the callback, so a province tap made before it lands
            // does nothing. On failure, Util.checkResult builds a message that is shown only when
            // non-empty, and provincesSheng keeps its previous value.
            PacHttpClient.invokeRequest(MyAddressEditActivity.this, new URL("https://www.recycle.example/userservice/service/LOCAT0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String responseStr) {
                    Log.e("Tag", "获取省市:" + responseStr);
                    closeDialog();
                    provincesSheng = JsonArrayService.toProvince(responseStr);
                }

                @Override
                public void onFail(String errorCodeStr, String message) {
                    String msg = Util.checkResult(errorCodeStr, message);
                    if (!"".equals(msg)) {
                        Util.MyToast(context, msg);
                    }
                    closeDialog();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 获取市信息
    private void getCity(JSONObject jsonObject) {
        try {
            // On success this replaces provincesCity, which the province click set to null before
            // calling. Until then the add_city tap asks the user to choose a province first.
            PacHttpClient.invokeRequest(MyAddressEditActivity.this, new URL("https://www.recycle.example/userservice/service/LOCAT0004"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String responseStr) {
                    Log.e("Tag", "获取省市:" + responseStr);
                    closeDialog();
                    provincesCity = JsonArrayService.toCity(responseStr);
                }

                @Override
                public void onFail(String errorCodeStr, String message) {
                    String msg = Util.checkResult(errorCodeStr, message);
                    if (!"".equals(msg)) {
                        Util.MyToast(context, msg);
                    }
                    closeDialog();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 获取区信息
    private void getQu(JSONObject jsonObject) {
        try {
            // The district response is parsed with the same toProvince parser as provinces. Until
            // it succeeds, the new_louhao tap asks the user to choose a city first.
            PacHttpClient.invokeRequest(MyAddressEditActivity.this, new URL("https://www.recycle.example/userservice/service/LOCAT0002"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String responseStr) {
                    Log.e("Tag", "获取区县:" + responseStr);
                    closeDialog();
                    ProvincesArea = JsonArrayService.toProvince(responseStr);
                }

                @Override
                public void onFail(String errorCodeStr, String message) {
                    String msg = Util.checkResult(errorCodeStr, message);
                    if (!"".equals(msg)) {
                        Util.MyToast(context, msg);
                    }
                    closeDialog();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 获取商圈信息
    private void getShangQuan(JSONObject jsonObject) {
        try {
            // An empty parsed result here makes the business tap report that the district has no
            // service area, rather than asking the user to pick a district.
            PacHttpClient.invokeRequest(MyAddressEditActivity.this, new URL("https://www.recycle.example/userservice/service/LOCAT0005"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String responseStr) {
                    closeDialog();
                    ProvincesBusiness = JsonArrayService.toProvinceBusiness(responseStr);
                }

                @Override
                public void onFail(String errorCodeStr, String message) {
                    String msg = Util.checkResult(errorCodeStr, message);
                    if (!"".equals(msg)) {
                        Util.MyToast(context, msg);
                    }
                    closeDialog();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh list view for every picker and stores both the ListView and the dialog in
     * fields. Callers set the adapter on pop_recycler_lv right after this, and the row listener
     * later dismisses dialog.
     */
    private void acceptDialogs(String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        pop_recycler_lv = (ListView) view.findViewById(R.id.pop_recycler_lv);
        dialog = new Customdialog(context).new Builder(context)
                .setTitle(title)
                .setContentView(view).create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.add_sheng:
                // Each picker passes its level code to the adapter: 03 is province, 04 city, 01
                // district and 02 business area. FactoryOnItemClickListeners branches on that
                // code.
                if (provincesSheng != null && provincesSheng.size() > 0) {
                    acceptDialogs("请选择省");
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(provincesSheng, "03"));
                }
                break;

            case R.id.add_city:
                if (provincesCity != null && provincesCity.size() > 0) {
                    acceptDialogs("请选择市");
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(provincesCity, "04"));
                } else {
                    Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.new_louhao:
                if (ProvincesArea != null && ProvincesArea.size() > 0) {
                    acceptDialogs("请选择区");
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(ProvincesArea, "01"));
                } else {
                    Toast.makeText(context, "请先选择市", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.new_danyuan:
                if (ProvincesBusiness == null) {
                    Toast.makeText(context, "请先选择区县", Toast.LENGTH_SHORT).show();
                } else if (ProvincesBusiness.size() == 0) {
                    Toast.makeText(context, "该区县暂无服务区域", Toast.LENGTH_SHORT).show();
                } else {
                    acceptDialogs("请选择地区");
                    pop_recycler_lv.setAdapter(new PaperFactoryAdapter(ProvincesBusiness, "02"));
                }
                break;

            case R.id.settlement:
                // Settlement has two paths. Without a business area, a district is enough, and
                // province A, city B, district C and room 12 give ABC12. With business area D, the
                // name goes in brackets, giving ABC【D】12. Both paths require a non-empty room.
                if (new_danyuan.getText().toString().trim().equals("")) {
                    String newLouhao = new_louhao.getText().toString();
                    if (newLouhao.equals("")) {
                        Toast.makeText(context, "请您先选择区县", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("Tag", "修改用户地址4" + newLouhao);
                        String new_menpaihaoStr = new_menpaihao.getText().toString();
                        if (!new_menpaihaoStr.equals("")) {
                            // Only province and city are trimmed in this join; the district and
                            // room text go in as typed, while ROOM itself is stored trimmed.
                            String addstr = add_sheng.getText().toString().trim() + add_city.getText().toString().trim() + newLouhao + new_menpaihaoStr;
                            JsonObjectService jsonobj = new JsonObjectService();
                            address.setROOM(new_menpaihao.getText().toString().trim());
                            address.setADTEXTVALUE(addstr);
                            // On this path an empty flag shows a toast and the screen stays open.
                            // The action string follows flag, and any value other than the two
                            // named screens goes to CustomerCreateActivity.updateAddress.
                            if (flag == null || flag.equals("")) {
                                Toast.makeText(context, "请您先选择小区", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent2;
                                if (flag.equals("CustomerVoidActivity")) {
                                    intent2 = new Intent("CustomerVoidActivity.updateAddress");
                                } else if (flag.equals("CustomerSleepActivity")) {
                                    intent2 = new Intent("CustomerSleepActivity.updateAddress");
                                } else {
                                    intent2 = new Intent("CustomerCreateActivity.updateAddress");
                                }
                                Log.i("Tag", "修改用户地址5" + flag);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("address", address);
                                intent2.putExtras(bundle);
                                // setPackage limits delivery to receivers in this app's package.
                                // The address travels as a Serializable extra under the key
                                // address, and the screen closes right after sending.
                                intent2.setPackage(getPackageName());
                                sendBroadcast(intent2);
                                finish();
                            }
                        } else {
                            Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    String namestr = new_danyuan.getText().toString().trim();
                    if (!new_menpaihao.getText().toString().equals("")) {
                        // Every part of the text is trimmed here, and the business-area name sits
                        // in 【】 between the district and the room.
                        String addstr = add_sheng.getText().toString().trim() + add_city.getText().toString().trim() + new_louhao.getText().toString().trim() + "【" + namestr + "】" + new_menpaihao.getText().toString().trim();
                        address.setROOM(new_menpaihao.getText().toString().trim());
                        address.setADTEXTVALUE(addstr);
                        // With flag null or empty this path neither broadcasts nor shows a
                        // message, so the screen simply stays open.
                        if (flag != null && !flag.equals("")) {
                            Intent intent2;
                            if (flag.equals("CustomerVoidActivity")) {         //查询空单进入的修改地址
                                Log.i("Tag", "修改用户地址2" + flag);
                                intent2 = new Intent("CustomerVoidActivity.updateAddress");
                            } else if (flag.equals("CustomerSleepActivity")) {
                                intent2 = new Intent("CustomerSleepActivity.updateAddress");
                            } else {
                                intent2 = new Intent("CustomerCreateActivity.updateAddress");
                            }
                            Bundle bundle = new Bundle();                       //创建bundle对象
                            bundle.putSerializable("address", address);         //装入数据
                            intent2.putExtras(bundle);                    //将bundle添加到Intent
                            intent2.setPackage(getPackageName());
                            sendBroadcast(intent2);
                            finish();
                        }
                    } else {
                        Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Caches a row's text view and clickable container in the row view's tag, so a recycled row
     * skips the findViewById lookups.
     */
    class ViewHolder {
        TextView item_pop_show;
        LinearLayout item_pop_ll;
    }

    /**
     * Minimal ListAdapter over one level's list. Its observer methods are empty, so it never
     * reports changes; each picker gets a new adapter instead. Selection goes through the listener
     * attached to each row's container, not the ListView's item click.
     */
    private class PaperFactoryAdapter implements ListAdapter {

        private List<Province> stateList;
        private String bdFlag;

        PaperFactoryAdapter(List<Province> stateList, String bdFlag) {
            this.stateList = stateList;
            this.bdFlag = bdFlag;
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
        public Object getItem(int i) {
            return stateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids come from each Province's hashCode and are not declared stable.
            return stateList.get(i).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolder.item_pop_show = (TextView) view.findViewById(R.id.item_pop_show);
                viewHolder.item_pop_ll = (LinearLayout) view.findViewById(R.id.item_pop_ll);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.item_pop_show.setText(stateList.get(i).getName());
            // A new listener is built on every bind with the current position, so a recycled row
            // selects the item it now shows.
            viewHolder.item_pop_ll.setOnClickListener(new FactoryOnItemClickListeners(stateList, i, bdFlag));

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
     * Handles a row tap for one level, identified by bdflag. Each branch writes the chosen name
     * and code, clears every lower level in the fields, in address and in the cached lists, then
     * requests the next level. This way no lower choice made under an earlier parent survives a
     * change higher up.
     */
    class FactoryOnItemClickListeners implements View.OnClickListener {
        List<Province> stateList;
        int position;
        String bdflag;


        FactoryOnItemClickListeners(List<Province> stateList, int i, String bdflag) {
            this.position = i;
            this.stateList = stateList;
            this.bdflag = bdflag;
        }


        @Override
        public void onClick(View v) {
            // Choosing a district clears only the business area. Its request is sent without the
            // connection check that the province and city branches make.
            if ("01".equals(bdflag)) {
                //获取区县信息 编号 名称
                new_louhao.setText(stateList.get(position).getName());
                address.setAREACODE(stateList.get(position).getCode());
                new_danyuan.setText("");
                address.setBDCODE(null);
                Bdname = null;
                address.setBDNAME(null);
                ProvincesBusiness = null;

                JsonObjectService jsonobj = new JsonObjectService();
                // The request names the district through areacode and areaname, and its response
                // fills ProvincesBusiness.
                JSONObject jsonObject = jsonobj.JsonObj(accessTicket, "areacode", stateList.get(position).getCode(), "areaname", stateList.get(position).getName());
                getShangQuan(jsonObject);

            } else if ("02".equals(bdflag)) {
                // The business area is the last level, so nothing is cleared and nothing is
                // fetched.
                new_danyuan.setText(stateList.get(position).getName());
                address.setBDCODE(stateList.get(position).getCode());
                Bdname = stateList.get(position).getName();
                address.setBDNAME(Bdname);
            } else if ("03".equals(bdflag)) {
                //获取省  编号/名称
                add_sheng.setText(stateList.get(position).getName());
                address.setPROVINCECODE(stateList.get(position).getCode());
                add_city.setText("");
                new_louhao.setText("");
                new_danyuan.setText("");
                address.setCITYCODE(null);
                address.setAREACODE(null);
                address.setBDCODE(null);
                Bdname = null;
                address.setBDNAME(null);
                // Dropping the cached lists makes the city, district and business taps show their
                // "choose first" toasts until the new requests return.
                provincesCity = null;
                ProvincesArea = null;
                ProvincesBusiness = null;
                // When offline, the lower levels are still cleared but no city request is made, so
                // provincesCity stays null.
                if (Util.checkConnection(context)) {
                    Log.e("Tag", "选择：" + stateList.get(position).getName() + "+++++" + stateList.get(position).getCode());
                    JsonObjectService jsonobj = new JsonObjectService();
                    JSONObject jsonObject = jsonobj.JsonObj(accessTicket, "province", stateList.get(position).getName(), "pcode", stateList.get(position).getCode());
                    getCity(jsonObject);
                } else {
                    Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
                }
            } else if ("04".equals(bdflag)) {

                // This follows the same pattern one level down. It keeps the province, clears
                // district and business area, then requests districts using the city name and
                // ccode.
                add_city.setText(stateList.get(position).getName());
                address.setCITYCODE(stateList.get(position).getCode());
                new_louhao.setText("");
                new_danyuan.setText("");
                address.setAREACODE(null);
                address.setBDCODE(null);
                Bdname = null;
                address.setBDNAME(null);
                ProvincesArea = null;
                ProvincesBusiness = null;
                if (Util.checkConnection(context)) {
                    Log.e("Tag", "选择：" + stateList.get(position).getName() + "+++++" + stateList.get(position).getCode());
                    JsonObjectService jsonobj = new JsonObjectService();
                    JSONObject jsonObject = jsonobj.JsonObj(accessTicket, "city", stateList.get(position).getName(), "ccode", stateList.get(position).getCode());
                    getQu(jsonObject);
                } else {
                    Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
                }
            }
            // The dialog is dismissed after every branch, even for an unrecognised bdflag. The
            // requests started above finish later in their callbacks.
            dialog.dismiss();
        }
    }
}
