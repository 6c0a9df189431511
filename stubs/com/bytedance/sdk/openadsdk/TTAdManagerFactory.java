// Stand-in for the Toutiao ad SDK's entry point: one TTAdManager, the SDK's components set up on first use.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.banner.AdSdkComponents;
import com.bytedance.sdk.openadsdk.banner.TTAdNativeImpl;

public class TTAdManagerFactory {

    private static final Manager MANAGER = new Manager();

    public static TTAdManager getInstance(Context context) {
        AdSdkComponents.init(context);
        return MANAGER;
    }

    private static class Manager implements TTAdManager {
        private String appId;

        @Override
        public TTAdManager setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The name is ignored here, while the SDK keeps it as the app name.
         */
        @Override
        public TTAdManager setName(String name) {
            return this;
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNativeImpl(context, appId);
        }
    }
}
