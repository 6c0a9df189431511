// Stand-in for the Toutiao ad SDK's video cache storage (the stand-in ads have no video: nothing is stored).
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;

public class VideoCacheStorage {

    public VideoCacheStorage(Context context) {
    }
}
