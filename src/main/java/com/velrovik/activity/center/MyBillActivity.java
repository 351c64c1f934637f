/*
 * Builds the bill screen by giving MenuActivity's initMenu a title and two entries, each a label
 * paired with the screen class it names.
 */
package com.velrovik.activity.center;

import android.os.Bundle;

import com.velrovik.activity.other.MenuActivity;

/**
 * 账单：回收中心订单、再生活订单
 */
public class MyBillActivity extends MenuActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initMenu("账单", "回收中心订单", MyCenterBillActivity.class, "再生活订单", ANewLivesBillActivity.class);
    }
}
