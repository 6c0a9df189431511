package com.elvano.bcore.base;

/**
 * 返回码
 */
public class BCoreCode {
    /** getClientIPInfo: the request failed (HttpUtils called onFailure) */
    public static final int TOOLS_IPINFO_FAILURE = -2;
}
