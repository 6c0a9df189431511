package com.android.gs.sdk.ads;

/**
 * 初始化结果回调
 */
public interface IGemInitListener {
    /**
     * The only init callback, so success and failure both arrive with an errorCode.
     */
    void onInitDone(GemErrorCode errorCode);
}
