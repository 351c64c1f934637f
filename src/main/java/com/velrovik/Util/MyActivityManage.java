/*
 * Keeps a single app-wide list of activities in the order they were pushed, so that
 * finishAllActivity can close them all at once and empty the list.
 */
package com.velrovik.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一个流程中的界面，流程结束时一起关闭
 */
public class MyActivityManage {
    private static MyActivityManage instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized MyActivityManage getInstance() {
        if (instance == null) {
            instance = new MyActivityManage();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activityList.add(activity);
    }

    /** 关闭记录的所有界面并清空记录 */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for skipped activities, so a second call does nothing until
        // more are pushed.
        activityList.clear();
    }
}
