package com.android.gs.sdk.ads.proxy;

import android.app.Activity;

import com.android.gs.sdk.ads.entity.GemProviderEntity;

/**
 * Common part of every ad network adapter. ProxyFactory creates the adapter by name and calls
 * initChannelSDK once with its provider from the plan.
 */
public interface IGemFormProxy {
    /**
     * Called once, right after construction; an exception thrown here makes ProxyFactory drop the
     * adapter.
     */
    void initChannelSDK(Activity activity, GemProviderEntity provider);

    /**
     * 请求超时时间（秒）
     */
    int getOutTimes();

    String getProviderName();

    int getParamid();

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityDestroy(Activity activity);
}
