// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page-time statistics, no visible effect.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
