package com.android.gs.sdk.ads;

public enum GemErrorCode {
    /**
     * 无效网络
     */
    INVALID_NETWORK,
    /**
     * Sent when the config request fails, returns a non-200 code or empty body, or does not parse.
     */
    INIT_CONFIG_ERROR,
    /**
     * A success value. It reaches the same onInitDone callback as the errors.
     */
    INIT_CONFIG_DONE,
    /**
     * 开屏广告展示容器错误
     */
    SPLASH_CONTAINER_ERROR,
    SPLASH_INTERNAL_ERROR,
    SPLASH_NO_FILL,

    NATIVE_INTERNAL_ERROR,
    NATIVE_NO_FILL,

    /**
     * 无填充
     */
    AD_NO_FILL,
    /**
     * 展示容器错误
     */
    AD_CONTAINER_ERROR,
    /**
     * 发送广告请求超时
     */
    AD_NO_RESPONSE,
    /**
     * 内部错误
     */
    AD_INTERNAL_ERROR,
    AD_INVALID_REQUEST,
    /**
     * 未知错误
     */
    SDK_UNEXPECTED_ERROR;


}
