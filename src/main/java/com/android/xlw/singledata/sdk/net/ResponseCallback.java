package com.android.xlw.singledata.sdk.net;

/**
 * 请求结果回调，在主线程调用：成功时 data 为服务器返回内容，失败时 error 为原因
 */
public interface ResponseCallback {

    void onResponse(String data, String error);
}
