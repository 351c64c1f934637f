/*
 * Shows a notice that the speech-synthesis component is missing. The dialog's only button
 * dismisses it and starts nothing else.
 */
package com.velrovik.jpush;

import android.app.Activity;
import android.content.DialogInterface;

import com.velrovik.Util.Customdialog;

/**
 * 语音合成组件未安装时提示用户安装
 */
public class ApkInstaller {
    /**
     * The Activity that hosts the dialog.
     */
    private Activity mActivity;

    public ApkInstaller(Activity activity) {
        mActivity = activity;
    }

    public void install() {
        new Customdialog(mActivity).new Builder(mActivity).setTitle("提示")
                .setMessage("未安装语音合成组件，请先安装后再使用语音播报")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true).create().show();
    }
}
