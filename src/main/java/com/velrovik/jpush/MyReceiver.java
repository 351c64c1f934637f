/*
 * Turns push notifications into a message screen.
 */
package com.velrovik.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送服务送达的通知，弹出消息界面并语音播报（flag=0）
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the notification-received broadcast is handled; every other action is ignored.
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			Intent i = new Intent(context, MessageActivity.class);
			i.putExtra(JPushInterface.EXTRA_ALERT, bundle.getString(JPushInterface.EXTRA_ALERT));
			i.putExtra(JPushInterface.EXTRA_EXTRA, bundle.getString(JPushInterface.EXTRA_EXTRA));
			// Passed as an int, so the receiving screen must read it as an int.
			i.putExtra("flag", 0);
			// Needed because the activity is started from a receiver context rather than from an
			// Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
