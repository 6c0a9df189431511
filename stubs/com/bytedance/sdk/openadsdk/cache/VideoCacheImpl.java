// Stand-in for the Toutiao ad SDK's video cache over its storage (the stand-in ads have no video).
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;

public class VideoCacheImpl implements VideoCache {

    public VideoCacheImpl(Context context, VideoCacheStorage storage) {
    }
}
