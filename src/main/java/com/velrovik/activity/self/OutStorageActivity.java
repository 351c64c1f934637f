/*
 * Menu screen whose two entries open OutStoragePageActivity and OutStorageOtherActivity. The title
 * and button texts are passed to initMenu when the views are set up.
 */
package com.velrovik.activity.self;

import android.os.Bundle;

import com.velrovik.activity.storage.OutStorageOtherActivity;
import com.velrovik.activity.storage.OutStoragePageActivity;
import com.velrovik.activity.other.MenuActivity;

/**
 * 出库：纸板出库、其他出库
 */
public class OutStorageActivity extends MenuActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initMenu("出库", "纸板出库", OutStoragePageActivity.class, "其他出库", OutStorageOtherActivity.class);
    }
}
