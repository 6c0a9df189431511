package com.android.gs.sdk.ads;

/**
 * 激励视频广告状态回调，position 为广告位
 */
public interface IGemVideoAdsListener {
    void onVideoPrepared(String position);

    void onVideoPreparedFailed(String position, GemErrorCode errorCode);

    void onVideoShown(String position);

    /**
     * Rewards belong in onVideoIncentive, which comes first; closing alone grants nothing.
     */
    void onVideoClosed(String position);

    void onVideoClicked(String position);

    /**
     * 展示过的视频关闭时回调，在 onVideoClosed 之前，可以发放奖励
     */
    void onVideoIncentive(String position);
}
