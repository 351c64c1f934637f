/*
 * Base for the app's fragments: it keeps the host Activity from onAttach, hands view creation to
 * the subclass's initView, and manages a single progress dialog. showDialog and closeDialog share
 * the dialog field, so pairs of calls open and close one dialog.
 */
package com.velrovik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovik.Util.MyProgress;

/**
 * Fragment 基类，子类在 initView 中创建界面
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity; any other Context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void showDialog() {
        // A second showDialog while one is open does nothing, so repeated calls never stack
        // dialogs; mActivity must already be set by onAttach.
        if (dialog == null) {
            MyProgress myProgress = new MyProgress();
            dialog = myProgress.create(mActivity);
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh dialog.
            dialog = null;
        }
    }
}
