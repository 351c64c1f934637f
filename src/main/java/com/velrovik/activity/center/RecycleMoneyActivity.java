/*
 * Hosts two tabs for recycling payments, unpaid and paid, by swapping UnPlayMoneyFragment and
 * PlayMoneyFragment into R.id.order_content. The two buttons are recoloured to mark the selected
 * tab. The unpaid tab is shown on creation, each fragment is built the first time it is needed and
 * then reused, and a helper pair shows and closes a single progress dialog.
 */
package com.velrovik.activity.center;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.Util.MyProgress;
import com.velrovik.fragment.PlayMoneyFragment;
import com.velrovik.fragment.UnPlayMoneyFragment;

public class RecycleMoneyActivity extends FragmentActivity implements View.OnClickListener {
    private Button incomplete_btn;
    private Button completed_btn;
    private FragmentManager fm;
    private PlayMoneyFragment playMoneyFragment;
    private UnPlayMoneyFragment unPlayMoneyFragment;
    String accessTicket;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVarianles must run first, because initViews calls setDefaultFragment, which needs
        // fm.
        initVarianles();
        initViews(savedInstanceState);
        loadData();
    }

    private void initVarianles() {
        fm = getSupportFragmentManager();
    }

    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recycle_money);
        TextView title = (TextView) findViewById(R.id.content_title);
        title.setText("回收金");
        incomplete_btn = (Button) findViewById(R.id.incomleteson_btn);
        completed_btn = (Button) findViewById(R.id.no_car_btn);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        incomplete_btn.setOnClickListener(this);
        completed_btn.setOnClickListener(this);
        setDefaultFragment();

    }

    private void loadData() {

    }
    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        unPlayMoneyFragment = new UnPlayMoneyFragment();
        // Default tab. The field is set so a later tap on the unpaid button reuses this instance.
        transaction.replace(R.id.order_content, unPlayMoneyFragment).commit();
        //未付款标签显示为选中状态
        incomplete_btn.setBackgroundColor(getResources().getColor(R.color.app));
        completed_btn.setBackgroundColor(getResources().getColor(R.color.white));
        incomplete_btn.setTextColor(getResources().getColor(R.color.white));
        completed_btn.setTextColor(getResources().getColor(R.color.black));

    }

    @Override
    public void onClick(View v) {
        // Begun on every click but committed only when a fragment is swapped. Both the back case
        // and a tap on the tab already shown leave it uncommitted.
        FragmentTransaction transaction = fm.beginTransaction();

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.incomleteson_btn:
                //未付款标签显示为选中状态
                incomplete_btn.setBackgroundColor(getResources().getColor(R.color.app));
                completed_btn.setBackgroundColor(getResources().getColor(R.color.white));
                incomplete_btn.setTextColor(getResources().getColor(R.color.white));
                completed_btn.setTextColor(getResources().getColor(R.color.black));

                if (unPlayMoneyFragment == null) {
                    unPlayMoneyFragment = new UnPlayMoneyFragment();
                }
                // isAdded is true for the fragment currently shown, so tapping the active tab
                // changes nothing. Once the other tab has replaced it, isAdded is false again and
                // the same instance goes back in.
                if (!unPlayMoneyFragment.isAdded()) {
                    // 用该fragment替换当前内容
                    transaction.replace(R.id.order_content, unPlayMoneyFragment);
                    // 提交
                    transaction.commit();
                }

                break;
            case R.id.no_car_btn:
                //已付款标签显示为选中状态
                incomplete_btn.setBackgroundColor(getResources().getColor(R.color.white));
                completed_btn.setBackgroundColor(getResources().getColor(R.color.app));
                incomplete_btn.setTextColor(getResources().getColor(R.color.black));
                completed_btn.setTextColor(getResources().getColor(R.color.white));

                if (playMoneyFragment == null) {
                    playMoneyFragment = new PlayMoneyFragment();
                }
                if (!playMoneyFragment.isAdded()) {
                    // 用该fragment替换当前内容
                    transaction.replace(R.id.order_content, playMoneyFragment);
                    // 提交
                    transaction.commit();
                }
                break;
        }
    }

    public void showDialog() {
        // Only one dialog exists at a time; a call while one is open does nothing.
        if (dialog == null) {
            MyProgress myProgress = new MyProgress();
            dialog = myProgress.create(this);
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so the next showDialog builds a fresh dialog.
            dialog = null;
        }
    }
}
