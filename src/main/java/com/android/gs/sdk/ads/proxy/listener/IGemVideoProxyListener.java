package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;

/**
 * Callbacks a video proxy uses to report to its controller.
 */
public interface IGemVideoProxyListener {
    void onVideoPrepared();

    void onVideoPreparedFailed(GemErrorCode errorCode);

    void onVideoShown();

    void onVideoClicked();

    void onVideoClosed();

    /**
     * The user watched the video to its end and earns the reward.
     */
    void onVideoIncentive();
}
