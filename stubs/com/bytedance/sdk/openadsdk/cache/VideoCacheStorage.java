// Stand-in for the Toutiao ad SDK's video cache storage: the app's cache directory.
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;

import java.io.File;

public class VideoCacheStorage {
    private final File dir;

    public VideoCacheStorage(Context context) {
        dir = new File(context.getCacheDir(), "tt_video");
    }
}
