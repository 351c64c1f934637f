package com.evtevia;

/**
 * 请求结果回调，在发起请求的线程上被调用
 */
public interface RequestCallback {
    /** head.rtnCode 为 000000 时调用，content 为返回的全文（head 与 body） */
    void onSuccess(String content);

    /** 其它返回码或网络错误时调用，code 为返回码（网络错误时为空字符串） */
    void onFail(String code, String msg);
}
