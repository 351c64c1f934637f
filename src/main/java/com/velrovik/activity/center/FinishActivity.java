/*
 * Shows a closing confirmation screen whose title and message come from string extras on the
 * launching Intent. The back key is blocked, so the confirm button is the only way off this
 * screen. Confirm pushes this activity into the shared MyActivityManage instance and then calls
 * finishAllActivity on it. Each resume and pause is reported to Umeng analytics.
 */
package com.velrovik.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.activity.other.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 完成页面
 */
public class FinishActivity extends BaseActivity{
    /**
     * Holds the launching Intent captured in initVarianles. If it is null, initViews shows none of
     * the extra-driven texts.
     */
    private Intent intent;

    @Override
    protected void initVarianles() {
        intent = getIntent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_finish);
        TextView finish_content = (TextView) findViewById(R.id.finish_content);
        TextView content_title = (TextView) findViewById(R.id.content_title);//标题
        // The three extras are tested in order, and each later match overwrites text set by an
        // earlier one. With both ocode and confirmSetBalance present, the message ends as 确认成功.
        if (intent != null) {
            if (intent.getStringExtra("ocode") != null) {
                finish_content.setText("订单号：" + intent.getStringExtra("ocode") + "完成回收 ：）");
            }
            if (intent.getStringExtra("setBalance") != null) {
                content_title.setText("发放成功");
                finish_content.setText("发放成功");
            }
            if (intent.getStringExtra("confirmSetBalance") != null) {
                content_title.setText("回收金发放");
                finish_content.setText("确认成功");
            }
        }
        findViewById(R.id.finish_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is pushed before finishAllActivity is called, so the call acts on a
                // set that includes this screen.
                MyActivityManage mam = MyActivityManage.getInstance();
                mam.pushOneActivity(FinishActivity.this);
                mam.finishAllActivity();
            }
        });
    }

    @Override
    protected void loadData() {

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never closes this screen; every other key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
