package com.android.xlw.singledata.sdk.interf;

/**
 * 新用户注册成功回调
 */
public interface RegistCallback {

    void registSuccess();
}
