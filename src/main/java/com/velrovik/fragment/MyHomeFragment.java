/*
 * Builds the home screen for a recycle-center user and shows only the entries that user may use.
 * initView binds every view, reads the user's details from the "user_info" preferences and
 * initialises PacHttpClient. Each onResume shows a loading dialog and requests the user's role and
 * permission records for uid. The success callback turns each record's role id into a visible
 * badge icon and its permission id into a visible entry button. Permission "05" also starts a
 * second request that fills in the cash figure, and onClick maps each visible button to the
 * activity it opens.
 */
package com.velrovik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.PacHttpClient;
import com.evtevia.PacHttpClientConfig;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Util;
import com.velrovik.activity.center.AwaitCheckPageActivity;
import com.velrovik.activity.center.AwaitCheckPageWaterActivity;
import com.velrovik.activity.center.AwaitSendOrderActivity;
import com.velrovik.activity.center.AwaitUserAccountActivity;
import com.velrovik.activity.center.CashPaymentActivity;
import com.velrovik.activity.center.CenterUserActivity;
import com.velrovik.activity.center.MyBillActivity;
import com.velrovik.activity.center.OpenCardActivity;
import com.velrovik.activity.center.RecycleMoneyActivity;
import com.velrovik.activity.self.CreatDriverTaskApproval;
import com.velrovik.activity.self.DriverPagerWarehousingEntry;
import com.velrovik.activity.self.OutStorageActivity;
import com.velrovik.activity.self.VehicleStorageApplication;
import com.velrovik.activity.self.WarehousingEntryActivity;
import com.velrovik.activity.storage.MassEntryActivity;
import com.velrovik.activity.storage.OutStorageMassActivity;
import com.velrovik.activity.storage.SpecailOrderEntry;
import com.velrovik.entity.RCUserRolePermissionVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的主页
 */

public class MyHomeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Role badge icons that the role lookup makes visible, one for each role id from "01" to "07".
     */
    private ImageView img_home_tong,img_home_ku,img_home_si,
            img_home_pager,img_home_money,img_home_bao,img_home_chu;
    private View view;
    private TextView home_money;
    /**
     * Entry buttons that onClick turns into activity launches. The permission lookup makes them
     * visible, and home_money_ll holds the cash figure. Only money_btn is hidden here; the others
     * keep whatever visibility the layout gives them until a permission record reveals them.
     */
    private RelativeLayout mybill_btn,creat_order_btn,pager_btn,
                            account_btn,sent_btn,create_driver_btn,
                            over_driver_btn,ku_btn,specail_btn,
                            page_btn,ku_out_btn,kuai_btn,
                            money_btn,open_card_btn,ku_in_btn,
                            mass_out_btn,water_btn,home_money_ll;
    /**
     * Read once in initView; supplies the ticket, display names, uid and recyclecenter used in
     * this class.
     */
    private SharedPreferences preferences;
    public String accessTicket;
    /**
     * Filled from the "userid" preference in initView and sent in the role request; it is "" if
     * that key was never stored.
     */
    private String uid;
    /**
     * Recycle-center value sent with the "Z" argument when permission "05" triggers the cash
     * request.
     */
    private String recyclecenter;
    private TextView home_center;
    /**
     * Holds the role/permission records from the most recent successful lookup; it is replaced on
     * every resume.
     */
    private List<RCUserRolePermissionVO> list;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from whatever container
        // BaseFragment puts the view into.
        view = inflater.inflate(R.layout.fragment_my_home, null);
        TextView content_title = view
                .findViewById(R.id.content_title);
        home_money = view.findViewById(R.id.home_money);
        img_home_tong = view.findViewById(R.id.img_home_tong);
        img_home_ku = view.findViewById(R.id.img_home_ku);
        img_home_si = view.findViewById(R.id.img_home_si);
        img_home_pager = view.findViewById(R.id.img_home_pager);
        img_home_money = view.findViewById(R.id.img_home_money);
        img_home_bao = view.findViewById(R.id.img_home_bao);
        img_home_chu = view.findViewById(R.id.img_home_chu);
        mybill_btn = view.findViewById(R.id.mybill_btn);
        mybill_btn.setOnClickListener(this);
        creat_order_btn = view.findViewById(R.id.creat_order_btn);
        creat_order_btn.setOnClickListener(this);
        pager_btn = view.findViewById(R.id.pager_btn);
        pager_btn.setOnClickListener(this);
        sent_btn = view.findViewById(R.id.sent_btn);
        sent_btn.setOnClickListener(this);
        create_driver_btn = view.findViewById(R.id.create_driver_btn);
        create_driver_btn.setOnClickListener(this);
        over_driver_btn = view.findViewById(R.id.over_driver_btn);
        over_driver_btn.setOnClickListener(this);
        ku_btn = view.findViewById(R.id.ku_btn);
        ku_btn.setOnClickListener(this);
        kuai_btn = view.findViewById(R.id.kuai_btn);
        kuai_btn.setOnClickListener(this);
        page_btn = view.findViewById(R.id.page_btn);
        page_btn.setOnClickListener(this);
        ku_out_btn = view.findViewById(R.id.ku_out_btn);
        ku_out_btn.setOnClickListener(this);
        account_btn = view.findViewById(R.id.account_btn);
        account_btn.setOnClickListener(this);
        specail_btn = view.findViewById(R.id.specail_btn);
        specail_btn.setOnClickListener(this);
        money_btn = view.findViewById(R.id.money_btn);
        // Hidden here, and no permission id in getRCUserInfo makes it visible again, so
        // RecycleMoneyActivity is reachable only if other code shows the button.
        money_btn.setVisibility(View.GONE);
        money_btn.setOnClickListener(this);
        open_card_btn = view.findViewById(R.id.open_card_btn);
        open_card_btn.setOnClickListener(this);
        ku_in_btn = view.findViewById(R.id.ku_in_btn);
        ku_in_btn.setOnClickListener(this);
        mass_out_btn = view.findViewById(R.id.mass_out_btn);
        mass_out_btn.setOnClickListener(this);
        water_btn = view.findViewById(R.id.water_btn);
        water_btn.setOnClickListener(this);
        home_money_ll = view.findViewById(R.id.home_money_ll);
        preferences = mActivity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Each lookup falls back to "" when the key is missing, so an empty profile gives blank
        // labels rather than null.
        accessTicket = preferences.getString("accessTicket", "");
        String nameStr = preferences.getString(
                "name", "");
        uid = preferences.getString(
                "userid", "");
        recyclecenter = preferences.getString("recyclecenter","");
        content_title.setText(preferences.getString(
                "username", ""));

        TextView home_name = view.findViewById(R.id.home_name);
        home_center = view.findViewById(R.id.home_center);
        home_name.setText(nameStr);
        // 当前服务地址为测试地址时显示测试标记
        if ("http://www.recycle-host.example".equals("http://test.recycle-host.example")){
            view.findViewById(R.id.version_test).setVisibility(View.VISIBLE);
        }
        TextView versionName = view.findViewById(R.id.version_name);
        // Prefixing "" turns the result of Util.getVersionName into a String for setText, whatever
        // type it returns.
        versionName.setText(""+ Util.getVersionName(mActivity));


        // 初始化HTTP服务
        PacHttpClientConfig config = new PacHttpClientConfig(mActivity);
        // The client is set up here because getRCUserInfo, which runs from onResume, sends its
        // requests through PacHttpClient.
        PacHttpClient.init(config);
        return view;
    }

    /**
     * Closes any loading dialog when the fragment's state is saved, for example when it leaves the
     * screen while a request is still running.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        closeDialog();
    }

    /**
     * Each case starts one activity from the hosting activity. A button that getRCUserInfo never
     * made visible cannot be tapped, so permissions limit which cases a user can reach.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pager_btn://派件
                startActivity(new Intent(mActivity, AwaitCheckPageActivity.class));
                break;
            case R.id.account_btn://客户账户
                startActivity(new Intent(mActivity, AwaitUserAccountActivity.class));
                break;
            case R.id.creat_order_btn://建单
                startActivity(new Intent(mActivity, CenterUserActivity.class));
                break;
            case R.id.open_card_btn://开卡
                startActivity(new Intent(mActivity, OpenCardActivity.class));
                break;
            case R.id.sent_btn://送单
                startActivity(new Intent(mActivity, AwaitSendOrderActivity.class));
                break;
            case R.id.mybill_btn://账单
                startActivity(new Intent(mActivity, MyBillActivity.class));
                break;
            case R.id.specail_btn://特殊回收
                startActivity(new Intent(mActivity, SpecailOrderEntry.class));
                break;
            case R.id.water_btn://打水单
                startActivity(new Intent(mActivity, AwaitCheckPageWaterActivity.class));
                break;
            case R.id.kuai_btn://现金兑付
                startActivity(new Intent(mActivity, CashPaymentActivity.class));
                break;
            case R.id.money_btn://备用金
                startActivity(new Intent(mActivity, RecycleMoneyActivity.class));
                break;
            case R.id.over_driver_btn://异地入库
                startActivity(new Intent(mActivity, VehicleStorageApplication.class));
                break;
            case R.id.page_btn://司机派单入库
                startActivity(new Intent(mActivity, DriverPagerWarehousingEntry.class));
                break;
            case R.id.create_driver_btn://司拉单审批
                startActivity(new Intent(mActivity, CreatDriverTaskApproval.class));
                break;
            case R.id.ku_btn://入库
                startActivity(new Intent(mActivity, WarehousingEntryActivity.class));
                break;
            case R.id.ku_out_btn://出库
                startActivity(new Intent(mActivity, OutStorageActivity.class));
                break;
            case R.id.ku_in_btn://大宗入库
                startActivity(new Intent(mActivity, MassEntryActivity.class));
                break;
            case R.id.mass_out_btn://大宗出库
                startActivity(new Intent(mActivity, OutStorageMassActivity.class));
                break;
        }
    }

    /**
     * Runs the role lookup on every resume, so badges and buttons are re-checked whenever the
     * fragment comes back. Nothing here hides a view again, so a view made visible on one resume
     * stays visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // If the hosting activity fails Util.isValidContext, no request is sent and the activity
        // is finished instead.
        if (Util.isValidContext(mActivity)) {
            showDialog();
            getRCUserInfo();
        }else {
            mActivity.finish();
        }
    }


    /**
     * 获取人员角色信息
     */
    private void getRCUserInfo() {
        // The request body is built from uid alone; the callbacks below run later, after the
        // server replies.
        JSONObject jsonObject = JsonObjectService.getRCUserInfo(uid);
        try {
            PacHttpClient.invokeRequest(mActivity,
                    new URL("http://www.recycle-host.example/userservice/service/RECYCLECENTER0001"),jsonObject,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The dialog opened in onResume is closed first, so a later showDialog
                            // for the cash request starts a new one.
                            closeDialog();
                            Log.e("Tag","角色："+result);
                            // A null list means the reply could not be parsed, and an empty list
                            // means the user has no recycle-center role; each case gets its own
                            // toast below.
                            list = JsonArrayService.getRCUserInfo(result);
                            if (list!=null){
                                if (list.size()>0){
                                    // The center label comes from the first record only, with the
                                    // substring "回收中心" removed. For example, "东区回收中心" would
                                    // display as "东区".
                                    home_center.setText(list.get(0).getRecyclecenter().replace("回收中心",""));
                                    for (int i = 0; i < list.size(); i++) {
                                        // Each record goes through two separate checks: its role
                                        // id picks at most one badge, and its model id picks at
                                        // most one button. For example, records {01, 05} and {02,
                                        // 08} show the driver and warehouse badges plus kuai_btn,
                                        // home_money_ll and ku_btn.
                                        RCUserRolePermissionVO rcu = list.get(i);
                                        //判断角色id  01司机	02库管  03派件员  04同步员  05现金员  06交班员  07出库员
                                        if (rcu.getRoleid().equals("01")){
                                            img_home_si.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("02")){
                                            img_home_ku.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("03")){
                                            img_home_pager.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("04")){
                                            img_home_tong.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("05")){
                                            img_home_money.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("06")){
                                            img_home_bao.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getRoleid().equals("07")){
                                            img_home_chu.setVisibility(View.VISIBLE);
                                        }

                                        //判断权限id  01建单员	02送单员  03派件员（审单派件） 04员工账单 05现金兑付 06司拉单 07异地入库
                                        // 08司机派单入库  09审单员（主要用于司机派单入库里审单） 10出库员  11客户账户  12特殊回收
                                        //13开卡 14大宗入库员 15大宗出库员 16打水单
                                        if (rcu.getModelid().equals("01")){
                                            creat_order_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("02")){
                                            sent_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("03")){
                                            pager_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("04")){
                                            mybill_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("05")){
                                            kuai_btn.setVisibility(View.VISIBLE);
                                            home_money_ll.setVisibility(View.VISIBLE);
                                            // Permission "05" reveals the cash button and also
                                            // loads the cash figure. The request is sent once for
                                            // every record carrying "05", and each one reopens the
                                            // dialog that its own callback closes.
                                            showDialog();
                                            JSONObject jsonObject = JsonObjectService.
                                                    getRCCash("Z",recyclecenter);
                                            getRCCash(jsonObject);
                                        }else
                                            if (rcu.getModelid().equals("06")){
                                            create_driver_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("07")){
                                            over_driver_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("08")){
                                            ku_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("09")){
                                            page_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("10")){
                                            ku_out_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("11")){
                                            account_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("12")){
                                            specail_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("13")){
                                            open_card_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("14")){
                                            ku_in_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("15")){
                                            mass_out_btn.setVisibility(View.VISIBLE);
                                        }else
                                            if (rcu.getModelid().equals("16")){
                                            water_btn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else {
                                    // Toast shown when parsing succeeded but the user has no
                                    // records.
                                    Util.MyToast(mActivity,"该用户没用回收中心角色");
                                }
                            }else {
                                // Toast shown when JsonArrayService.getRCUserInfo returns null.
                                Util.MyToast(mActivity,"解析数据失败");
                            }
                        }
                        @Override
                        public void onFail(String code, String msg) {
                            // On failure, Util.checkResult turns the code and message into text,
                            // and a toast appears only when that text is not empty.
                            closeDialog();
                            String checkResult = Util.checkResult(code, msg);
                            if (!"".equals(checkResult)) {
                                Util.MyToast(mActivity,checkResult);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request body built by the caller and writes the returned value into home_money. It
     * shares the loading dialog with getRCUserInfo.
     */
    private void getRCCash(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(mActivity,
                    new URL("http://www.recycle-host.example/userservice/service/CASH0014"),jsonObject,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            closeDialog();
                            // The value extracted from the reply is inserted unchanged between
                            // "备用金：" and "元". For example, 200 would display as "备用金：200元".
                            String cash = JsonArrayService.getUid(result);
                            home_money.setText("备用金："+cash+"元");
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            // Uses the same failure handling as the role request: close the
                            // dialog, then show a toast only for non-empty checkResult text.
                            closeDialog();
                            String checkResult = Util.checkResult(code, msg);
                            if (!"".equals(checkResult)) {
                                Util.MyToast(mActivity,checkResult);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
