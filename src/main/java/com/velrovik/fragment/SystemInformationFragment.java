/*
 * Fragment that only inflates the system-information layout and adds no behaviour.
 */
package com.velrovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovik.R;

/**
 * 系统信息：暂无系统信息的数据来源，只显示提示语
 */
public class SystemInformationFragment extends BaseFragment {
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into its
        // container itself.
        return inflater.inflate(R.layout.fragment_system_information, container, false);
    }
}
