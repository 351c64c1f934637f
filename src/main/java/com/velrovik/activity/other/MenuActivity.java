/*
 * Base for two-entry menu screens. A subclass calls initMenu, which loads the menu layout, sets
 * the title and back button, and binds two buttons that each open a given activity class. The data
 * hooks from BaseActivity are left empty, and resume and pause are reported to MobclickAgent.
 */
package com.velrovik.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovik.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 二级菜单：标题栏和两个入口按钮
 */
public abstract class MenuActivity extends BaseActivity {

    @Override
    protected void initVarianles() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * 设置标题和两个入口
     */
    protected void initMenu(String title, String first, final Class<?> firstClass, String second, final Class<?> secondClass) {
        // setContentView must run before the findViewById calls below, so the screen has no menu
        // views until initMenu is called.
        setContentView(R.layout.activity_menu);
        ((TextView) findViewById(R.id.content_title)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setEntry(R.id.menu_first, first, firstClass);
        setEntry(R.id.menu_second, second, secondClass);
    }

    private void setEntry(int id, String text, final Class<?> target) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // target is captured separately for each button, so each entry opens its own
                // class.
                startActivity(new Intent(MenuActivity.this, target));
            }
        });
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
}
