/*
 * Base screen that fixes the setup order for subclasses: variables are set before views are built,
 * and views exist before loading starts. It also holds one progress dialog that showDialog()
 * creates on demand and closeDialog() dismisses and clears.
 */
package com.velrovik.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.velrovik.Util.MyProgress;

/**
 * 界面基类：onCreate 中依次调用 initVarianles、initViews、loadData
 */
public abstract class BaseActivity extends Activity {
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVarianles();
        initViews(savedInstanceState);
        loadData();
    }

    /** 初始化变量 */
    protected abstract void initVarianles();

    /** 初始化界面 */
    protected abstract void initViews(Bundle savedInstanceState);

    /** 加载数据 */
    protected abstract void loadData();

    public void showDialog() {
        // At most one dialog is held, so repeated calls while one is showing do not stack dialogs.
        if (dialog == null) {
            MyProgress myProgress = new MyProgress();
            dialog = myProgress.create(this);
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
