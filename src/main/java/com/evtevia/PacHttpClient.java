/*
 * Entry point for JSON POST requests. It keeps one static config and one shared RequestManager,
 * fills in the config on first use, then hands each request on.
 */
package com.evtevia;

import android.content.Context;

import org.json.JSONObject;

import java.net.URL;

/**
 * 网络请求入口：以 JSON 发送 POST 请求，结果通过 RequestCallback 在调用线程上返回
 */
public class PacHttpClient {
    private static final RequestManager requestManager = new RequestManager();
    private static PacHttpClientConfig config;

    public static void init(PacHttpClientConfig clientConfig) {
        config = clientConfig;
    }

    /**
     * 发起请求，须在主线程上调用；未调用 init 时以 host 的应用 Context 初始化
     */
    public static void invokeRequest(Context host, URL url, JSONObject jsonObject, RequestCallback callback) {
        // Only the first call made without init sets the config from host; a later init replaces
        // it.
        if (config == null) {
            init(new PacHttpClientConfig(host.getApplicationContext()));
        }
        requestManager.execute(url, jsonObject, callback);
    }
}
