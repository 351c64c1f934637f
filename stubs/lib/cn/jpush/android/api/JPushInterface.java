// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), the push service. A delivered push
// reaches the app as the SDK's broadcast ACTION_NOTIFICATION_RECEIVED with the extras EXTRA_ALERT and EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    // answers as a successful alias call does: code 0, on the main thread
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
