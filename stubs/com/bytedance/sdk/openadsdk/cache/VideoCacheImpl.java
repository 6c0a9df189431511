// Stand-in for the Toutiao ad SDK's video cache over its storage (the stand-in ads have no video).
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;

public class VideoCacheImpl implements VideoCache {
    private final Context context;
    private final VideoCacheStorage storage;

    public VideoCacheImpl(Context context, VideoCacheStorage storage) {
        this.context = context;
        this.storage = storage;
    }
}
