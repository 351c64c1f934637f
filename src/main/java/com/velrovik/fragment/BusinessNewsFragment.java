/*
 * Shows two entries that open other screens: one opens PendingActivity and the other opens
 * ProcessedActivity. The fragment is itself the click listener for both entries, and onClick tells
 * them apart by view id.
 */
package com.velrovik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovik.R;
import com.velrovik.activity.other.PendingActivity;
import com.velrovik.activity.other.ProcessedActivity;

public class BusinessNewsFragment extends BaseFragment implements  View.OnClickListener{
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the view is returned to the base class's initView caller.
        View view=inflater.inflate(R.layout.fragment_business_news,null);
        view.findViewById(R.id.fragment_unbusiness_news).setOnClickListener(this);
        view.findViewById(R.id.fragment_businessed_news).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two entries fall through without any action.
        switch (v.getId()){
            case R.id.fragment_unbusiness_news://进入代办界面
                startActivity(new Intent(getActivity(), PendingActivity.class));
                break;
            case R.id.fragment_businessed_news://进入已办界面
                startActivity(new Intent(getActivity(), ProcessedActivity.class));
                break;
        }
    }
}
