/*
 * Hosts one screen with three tabs (hair, page, tare) that swap a fragment into the page_content
 * container and mark the chosen tab. onCreate looks up the tab views, shows the hair tab through
 * setDefaultFragment, then routes all three tab clicks to onClick. Each fragment is built on first
 * use and kept in a field, so switching back reuses the same instance. The selected tab gets the
 * app color and a visible indicator image, while the others turn gray_black and their images go
 * GONE.
 */
package com.velrovik.activity.self;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.fragment.UnHairFragment;
import com.velrovik.fragment.UnPagerFragment;
import com.velrovik.fragment.UnTareFragment;
import com.umeng.analytics.MobclickAgent;

public class DriverPagerWarehousingEntry extends FragmentActivity implements View.OnClickListener {

    private Context context;
    private FragmentManager fm;
    private UnHairFragment unHairFragment;
    private UnTareFragment unTareFragment;
    private UnPagerFragment unPagerFragment;
    private TextView page_tv, hair_tv, tare_tv;
    private ImageView page_img, hair_img, tare_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_warehousing_entry);

        context = this;

        fm = getSupportFragmentManager();

        ((TextView) findViewById(R.id.content_title)).setText("待录入纸板车辆");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These lookups must come before setDefaultFragment, which sets hair_tv's color and
        // hair_img's visibility and would fail on null fields.
        hair_tv = (TextView) findViewById(R.id.hair_tv);
        tare_tv = (TextView) findViewById(R.id.tare_tv);
        page_tv = (TextView) findViewById(R.id.page_tv);
        hair_img = (ImageView) findViewById(R.id.hair_img);
        tare_img = (ImageView) findViewById(R.id.tare_img);
        page_img = (ImageView) findViewById(R.id.page_img);

        // The hair tab is shown before any click listener is registered, so the container is never
        // empty once onCreate returns.
        setDefaultFragment();

        findViewById(R.id.page).setOnClickListener(this);
        findViewById(R.id.hair).setOnClickListener(this);
        findViewById(R.id.tare).setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can measure how long
        // this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 设置默认的fragment;
     */
    private void setDefaultFragment() {
        // Stores the instance in unHairFragment, so a later tap on the hair tab finds it non-null
        // and already added and commits nothing.
        unHairFragment = new UnHairFragment();
        fm.beginTransaction().replace(R.id.page_content, unHairFragment).commit();
        // Only the hair tab is styled here; the other two keep whatever look the layout gives them
        // until a tab is tapped.
        hair_tv.setTextColor(getResources().getColor(R.color.app));
        hair_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click but committed only when the target fragment is not
        // yet added; for example, tapping the tab that is already showing leaves it uncommitted.
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.hair:
                hair_img.setVisibility(View.VISIBLE);
                tare_img.setVisibility(View.GONE);
                page_img.setVisibility(View.GONE);

                hair_tv.setTextColor(getResources().getColor(R.color.app));
                tare_tv.setTextColor(getResources().getColor(R.color.gray_black));
                page_tv.setTextColor(getResources().getColor(R.color.gray_black));
                // The cached fragment is reused; replace removed it from the container when
                // another tab was chosen, so isAdded is false again and it can be swapped back in.
                if (unHairFragment == null) {
                    unHairFragment = new UnHairFragment();
                }
                if (!unHairFragment.isAdded()) {
                    transaction.replace(R.id.page_content, unHairFragment);
                    transaction.commit();
                }
                break;
            case R.id.page:
                hair_img.setVisibility(View.GONE);
                tare_img.setVisibility(View.GONE);
                page_img.setVisibility(View.VISIBLE);

                hair_tv.setTextColor(getResources().getColor(R.color.gray_black));
                tare_tv.setTextColor(getResources().getColor(R.color.gray_black));
                page_tv.setTextColor(getResources().getColor(R.color.app));

                if (unPagerFragment == null) {
                    unPagerFragment = new UnPagerFragment();
                }
                if (!unPagerFragment.isAdded()) {
                    transaction.replace(R.id.page_content, unPagerFragment);
                    transaction.commit();
                }
                break;
            case R.id.tare:
                hair_img.setVisibility(View.GONE);
                tare_img.setVisibility(View.VISIBLE);
                page_img.setVisibility(View.GONE);

                hair_tv.setTextColor(getResources().getColor(R.color.gray_black));
                tare_tv.setTextColor(getResources().getColor(R.color.app));
                page_tv.setTextColor(getResources().getColor(R.color.gray_black));

                if (unTareFragment == null) {
                    unTareFragment = new UnTareFragment();
                }
                if (!unTareFragment.isAdded()) {
                    transaction.replace(R.id.page_content, unTareFragment);
                    transaction.commit();
                }
                break;

            // Only the page, hair and tare views use this listener, so other ids are ignored.
            default:
                break;
        }
    }

}
