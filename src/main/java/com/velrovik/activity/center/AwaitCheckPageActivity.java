/*
 * Dispatch menu with two entries, center orders and self-run vehicles, each opening its own screen
 * through initMenu.
 */
package com.velrovik.activity.center;

import android.os.Bundle;

import com.velrovik.activity.other.MenuActivity;

/**
 * 派件：中心订单、自营车辆
 */
public class AwaitCheckPageActivity extends MenuActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initMenu("派件", "中心订单", CenterAwaitCheckPageActivity.class, "自营车辆", SelfCheckPageActivity.class);
    }
}
