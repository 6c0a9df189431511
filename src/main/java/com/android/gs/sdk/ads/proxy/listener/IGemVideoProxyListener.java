package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;

/**
 * Callbacks a video proxy uses to report to its controller.
 */
public interface IGemVideoProxyListener {
    /**
     * Ends VideoControl's no-response timeout, as onVideoPreparedFailed does.
     */
    void onVideoPrepared();

    void onVideoPreparedFailed(GemErrorCode errorCode);

    void onVideoShown();

    void onVideoClicked();

    /**
     * VideoControl starts loading the next video as soon as this arrives.
     */
    void onVideoClosed();

    /**
     * A shown video has closed; the user earns the reward. It comes just before onVideoClosed.
     */
    void onVideoIncentive();
}
