// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), the image loader: display() fetches the picture at the URL
// on a worker thread and sets it on the ImageView on the main thread (the latest display() for a view wins).
// No cache is kept, so the cache switches change nothing.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
    }

    public void display(final ImageView view, final String uri) {
        final Object task = new Object();
        view.setTag(task);
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            final Bitmap loaded = bitmap;
            handler.post(() -> {
                if (loaded != null && view.getTag() == task) {
                    view.setImageBitmap(loaded);
                }
            });
        }).start();
    }
}
