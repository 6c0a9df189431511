package com.elvano.bcore.base;

/**
 * 网络请求设置
 */
public class BCoreHttp {
    /** Timeout of the library's requests in milliseconds; BCoreUrls sets it by region. */
    public static int mTimeout = 5 * 1000;
}
