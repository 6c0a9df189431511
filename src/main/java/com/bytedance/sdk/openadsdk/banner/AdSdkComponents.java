/*
 * Holds process-wide singletons for the ad SDK (ad manager, ad loader, video cache and component
 * holder), each built lazily on first request with double-checked locking. init should run first,
 * since every factory passes the stored application context into what it builds. getAdManager
 * pulls in getAdLoader, the shared download configuration and a network checker, so requesting the
 * manager also creates the loader if it does not exist yet.
 */
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;

import com.bytedance.sdk.openadsdk.banner.component.ComponentHolder;
import com.bytedance.sdk.openadsdk.cache.VideoCache;
import com.bytedance.sdk.openadsdk.cache.VideoCacheImpl;
import com.bytedance.sdk.openadsdk.cache.VideoCacheStorage;
import com.bytedance.sdk.openadsdk.event.AdEvent;
import com.bytedance.sdk.openadsdk.event.AdEventStore;
import com.bytedance.sdk.openadsdk.event.AdManager;
import com.bytedance.sdk.openadsdk.event.config.DownloadConfig;
import com.bytedance.sdk.openadsdk.event.config.NetworkChecker;
import com.bytedance.sdk.openadsdk.handler.NetworkUtils;

/**
 *  Ad SDK Global configuration
 */
public class AdSdkComponents {
    /**
     * Set only by init; until then it is null and the getters build their objects with a null
     * context.
     */
    private static Context appContext;

    /**
     * volatile lets the double-checked locking work: a thread that sees a non-null reference also
     * sees a fully constructed object.
     */
    private static volatile AdManager<AdEvent> adManager;
    private static volatile AdLoader<AdEvent> adLoader;
    private static volatile VideoCache videoCache;
    private static volatile ComponentHolder componentHolder;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not retained for the life of the process.
        appContext = context.getApplicationContext();
    }

    public static AdManager<AdEvent> getAdManager() {
        if (adManager == null) {//double check
            synchronized (AdSdkComponents.class) {
                if (adManager == null) {
                    // Calling getAdLoader while holding this class lock is fine, because the
                    // loader locks the same monitor and Java monitors are reentrant.
                    adManager = new AdManager<>(new AdEventStore(appContext), getAdLoader(), getDownloadConfig(), createNetworkChecker(appContext));
                }
            }
        }
        return adManager;
    }

    public static AdLoader<AdEvent> getAdLoader() {
        if (adLoader == null) {
            synchronized (AdSdkComponents.class) {
                if (adLoader == null) {
                    adLoader = new AdLoaderImpl(appContext);
                }
            }
        }
        return adLoader;
    }

    public static VideoCache getVideoCache() {
        if (videoCache == null) {
            // Locks on VideoCache.class, a different monitor from the one guarding the manager and
            // loader, so building the cache does not contend with them.
            synchronized (VideoCache.class) {
                if (videoCache == null) {
                    videoCache = new VideoCacheImpl(appContext, new VideoCacheStorage(appContext));
                }
            }
        }
        return videoCache;
    }

    private static DownloadConfig getDownloadConfig() {
        return DownloadConfig.getInstance();
    }

    /**
     * The returned checker asks NetworkUtils on every call, so it reports current connectivity
     * rather than a value cached at creation.
     */
    private static NetworkChecker createNetworkChecker(final Context context) {
        return new NetworkChecker() {
            @Override
            public boolean isNetworkAvailable() {
                return NetworkUtils.isNetworkAvailable(context);
            }
        };
    }

    public static ComponentHolder getComponentHolder() {
        if (componentHolder == null) {
            // Like the video cache, guarded by its own class monitor instead of
            // AdSdkComponents.class.
            synchronized (ComponentHolder.class) {
                if (componentHolder == null) {
                    componentHolder = new ComponentHolder();
                }
            }
        }
        return componentHolder;
    }

}
