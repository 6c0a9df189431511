// Stand-in for the Toutiao ad SDK's event manager: holds the event store.
package com.bytedance.sdk.openadsdk.event;

import com.bytedance.sdk.openadsdk.banner.AdLoader;
import com.bytedance.sdk.openadsdk.event.config.DownloadConfig;
import com.bytedance.sdk.openadsdk.event.config.NetworkChecker;

public class AdManager<T> {
    private final AdEventStore store;

    /** Only the event store is kept; the loader and settings are not used here. */
    public AdManager(AdEventStore store, AdLoader<T> loader, DownloadConfig downloadConfig,
                     NetworkChecker networkChecker) {
        this.store = store;
    }

    public AdEventStore getEventStore() {
        return store;
    }
}
