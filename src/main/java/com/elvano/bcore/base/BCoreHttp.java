package com.elvano.bcore.base;

/**
 * 网络请求设置
 */
public class BCoreHttp {
    /**
     * A timeout in milliseconds. BCoreUrls sets it when it picks its hosts (10 s for the foreign
     * ones, else 5 s); no request reads it.
     */
    public static int mTimeout = 5 * 1000;
}
