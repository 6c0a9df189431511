// Stand-in for the Toutiao ad SDK's event manager: holds the event store, loader and settings.
package com.bytedance.sdk.openadsdk.event;

import com.bytedance.sdk.openadsdk.banner.AdLoader;
import com.bytedance.sdk.openadsdk.event.config.DownloadConfig;
import com.bytedance.sdk.openadsdk.event.config.NetworkChecker;

public class AdManager<T> {
    private final AdEventStore store;
    private final AdLoader<T> loader;
    private final DownloadConfig downloadConfig;
    private final NetworkChecker networkChecker;

    public AdManager(AdEventStore store, AdLoader<T> loader, DownloadConfig downloadConfig,
                     NetworkChecker networkChecker) {
        this.store = store;
        this.loader = loader;
        this.downloadConfig = downloadConfig;
        this.networkChecker = networkChecker;
    }

    public AdEventStore getEventStore() {
        return store;
    }
}
