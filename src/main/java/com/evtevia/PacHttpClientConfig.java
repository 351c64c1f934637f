/*
 * Holds the Context that the request client is set up with.
 */
package com.evtevia;

import android.content.Context;

/**
 * 网络请求配置，保存应用的 Context
 */
public class PacHttpClientConfig {
    final Context context;

    public PacHttpClientConfig(Context context) {
        this.context = context;
    }
}
