/*
 * Menu screen whose two buttons open NormalMassEntry and AbnormalMassEntry through initMenu.
 */
package com.velrovik.activity.storage;

import android.os.Bundle;

import com.velrovik.activity.other.MenuActivity;

/**
 * 大宗入库：包块信息录入、包块信息补录
 */
public class MassEntryActivity extends MenuActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initMenu("大宗入库", "包块信息录入", NormalMassEntry.class, "包块信息补录", AbnormalMassEntry.class);
    }
}
