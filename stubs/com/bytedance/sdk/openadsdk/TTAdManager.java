// Stand-in for the Toutiao ad SDK's manager: app settings and the factory of TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdManager setAppId(String appId);

    TTAdManager setName(String name);

    TTAdNative createAdNative(Context context);
}
