/*
 * Switches the message screen between two child fragments in the order_content container, with
 * business news shown by default. Each tab's background and label size are set to mark which tab
 * is active. Both child fragments are kept in fields, so switching back reuses the same instance
 * instead of creating a new one.
 */
package com.velrovik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovik.R;

/**
 * 消息通知
 */

public class MyMessageFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The child fragment manager, assigned in setDefaultFragment. onClick uses it, so
     * setDefaultFragment has to run before any tab is tapped.
     */
    private FragmentManager fm;
    private View view;
    private LinearLayout customer_void_btn,customer_sleep_btn;
    /**
     * Created in setDefaultFragment and recreated in onClick only if it is null.
     */
    private BusinessNewsFragment processedFragment;
    /**
     * Created only the first time the system-information tab is tapped, then reused.
     */
    private SystemInformationFragment pendingFragment;
    private FragmentTransaction transaction;
    private TextView message_ye,message_xi;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my_message,container,false);
        customer_sleep_btn = view.findViewById(R.id.customer_sleep_btn);
        customer_sleep_btn.setOnClickListener(this);
        customer_void_btn = view.findViewById(R.id.customer_void_btn);
        customer_void_btn.setOnClickListener(this);
        message_xi = view.findViewById(R.id.message_xi);
        message_ye = view.findViewById(R.id.message_ye);
        // Hides the shared title bar's back button, which this screen does not use.
        view.findViewById(R.id.back).setVisibility(View.GONE);
        TextView content_title = view.findViewById(R.id.content_title);
        content_title.setText("消息通知");
        setDefaultFragment();
        return view;
    }
    // 默认显示的界面
    private void setDefaultFragment()
    {
        // The child manager keeps the tab fragments tied to this fragment's lifecycle rather than
        // to the activity's.
        fm = getChildFragmentManager();
        transaction = fm.beginTransaction();
        processedFragment = new BusinessNewsFragment();
        transaction.replace(R.id.order_content, processedFragment);
        customer_sleep_btn.setBackgroundResource(R.mipmap.icon_xi_no);
        customer_void_btn.setBackgroundResource(R.mipmap.icon_ye_yes);
        message_ye.setTextSize(19);
        message_xi.setTextSize(16);
        // Committing with allowed state loss means a switch made after state has been saved is not
        // lost with an exception; it is just left out of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Each tap begins a new transaction, because a transaction can be committed only once.
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.customer_sleep_btn:  //系统信息
                // Lazily builds the system-information fragment. Tapping the same tab again
                // replaces it with itself.
                if (pendingFragment == null)
                    pendingFragment = new SystemInformationFragment();
                message_ye.setTextSize(16);
                message_xi.setTextSize(19);
                transaction.replace(R.id.order_content, pendingFragment);
                customer_sleep_btn.setBackgroundResource(R.mipmap.icon_xi_yes);
                customer_void_btn.setBackgroundResource(R.mipmap.icon_ye_no);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.customer_void_btn:    //业务新闻
                // This null check only guards the case where setDefaultFragment never created the
                // business-news fragment.
                if (processedFragment == null)
                    processedFragment = new BusinessNewsFragment();
                message_ye.setTextSize(19);
                message_xi.setTextSize(16);
                transaction.replace(R.id.order_content, processedFragment);
                customer_sleep_btn.setBackgroundResource(R.mipmap.icon_xi_no);
                customer_void_btn.setBackgroundResource(R.mipmap.icon_ye_yes);
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
