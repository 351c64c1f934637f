/*
 * Starts each request on its own new thread.
 */
package com.evtevia;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理进行中的请求：在调用线程（主线程）上创建请求，使回调回到该线程，再交给工作线程执行
 */
class RequestManager {
    /** 进行中的请求，HttpRequest 结束时在工作线程上移除自己 */
    final List<HttpRequest> requests = Collections.synchronizedList(new ArrayList<HttpRequest>());

    void execute(URL url, JSONObject jsonObject, RequestCallback callback) {
        HttpRequest request = new HttpRequest(this, url, jsonObject, callback);
        // The request joins the list before its thread starts, so the worker's removal of it can
        // never run before the add.
        requests.add(request);
        new Thread(request).start();
    }
}
