/*
 * Hosts two tabs whose fragments swap in the home_content container, plus a link that opens
 * SetPasswordActivity. onCreate wires the three text views to this activity's onClick and shows
 * the home tab first. onClick creates each tab's fragment on its first selection and keeps it in a
 * field for reuse. showFragment recolors the tab pair and replaces the container content. onResume
 * and onPause report the screen to MobclickAgent.
 */
package com.velrovik.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.fragment.MyHomeFragment;
import com.velrovik.fragment.MyMessageFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页：底部标签 我的主页 / 消息通知，修改密码进入 SetPasswordActivity
 */
public class HomePageActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Support fragment manager, fetched in onCreate before the first showFragment call needs it.
     */
    private FragmentManager fm;
    private MyHomeFragment homeFragment;
    private MyMessageFragment messageFragment;
    private TextView home_tv, message_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        fm = getSupportFragmentManager();
        home_tv = (TextView) findViewById(R.id.home_tv);
        message_tv = (TextView) findViewById(R.id.message_tv);
        home_tv.setOnClickListener(this);
        message_tv.setOnClickListener(this);
        findViewById(R.id.password_tv).setOnClickListener(this);
        // 默认显示我的主页
        homeFragment = new MyHomeFragment();
        showFragment(homeFragment, home_tv, message_tv);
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
            case R.id.home_tv:
                // Reuses the stored fragment, so switching back to this tab does not build a new
                // one.
                if (homeFragment == null) {
                    homeFragment = new MyHomeFragment();
                }
                showFragment(homeFragment, home_tv, message_tv);
                break;
            case R.id.message_tv:
                if (messageFragment == null) {
                    messageFragment = new MyMessageFragment();
                }
                showFragment(messageFragment, message_tv, home_tv);
                break;
            case R.id.password_tv: // 修改密码
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
        }
    }

    /**
     * 用该fragment替换当前内容，并把对应标签显示为选中状态
     */
    private void showFragment(Fragment fragment, TextView selected, TextView other) {
        // The selected label gets the app color and the other gets gray_black, so each call leaves
        // one highlighted tab of the pair.
        selected.setTextColor(getResources().getColor(R.color.app));
        other.setTextColor(getResources().getColor(R.color.gray_black));
        // A fragment that is already added is left in place, so tapping the current tab only
        // recolors the labels. replace removes whatever fragment the container held before adding
        // this one.
        if (!fragment.isAdded()) {
            fm.beginTransaction().replace(R.id.home_content, fragment).commit();
        }
    }
}
