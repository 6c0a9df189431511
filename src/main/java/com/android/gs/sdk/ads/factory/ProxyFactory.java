package com.android.gs.sdk.ads.factory;

import android.app.Activity;

import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemFormProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the proxies of one position by name: getProxyPackage() + providerName, e.g.
 * com.android.gs.sdk.ads.proxy.banner.Gamegs. nextProxy() hands them out in plan order, round
 * and round.
 */
public abstract class ProxyFactory<T extends IGemFormProxy> {

    private final String tag = "GemProxyFactory";
    private final List<GemProviderEntity> providers;
    private final List<T> proxies = new ArrayList<>();
    private int next = 0;

    public ProxyFactory(List<GemProviderEntity> providers) {
        this.providers = providers;
    }

    /**
     * 代理类所在的包名，以"."结尾
     */
    protected abstract String getProxyPackage();

    /**
     * Creates and initialises every provider's proxy. A provider without a proxy class, or whose
     * SDK fails to initialise, is logged and skipped.
     */
    @SuppressWarnings("unchecked")
    public void start(Activity activity) {
        // providers must be non-null; the controllers check this before building the factory.
        for (GemProviderEntity provider : providers) {
            String className = getProxyPackage() + provider.getProviderName();
            try {
                // T is erased to IGemFormProxy, so this cast checks only that interface, not the
                // ad form. A missing class or a failing constructor lands in the catch below.
                T proxy = (T) Class.forName(className).newInstance();
                proxy.initChannelSDK(activity, provider);
                // Added only after initChannelSDK returns normally, so hasProxies and nextProxy
                // see only initialised proxies.
                proxies.add(proxy);
                LogUtils.d(tag, "proxy ready " + className);
            } catch (Exception e) {
                LogUtils.e(tag, "skip provider " + className + " " + e);
            }
        }
    }

    public boolean hasProxies() {
        return !proxies.isEmpty();
    }

    /**
     * @return the next proxy in plan order, or null when there is none
     */
    public T nextProxy() {
        if (proxies.isEmpty()) {
            return null;
        }
        // Wraps to the start, e.g. with 3 proxies successive calls return indexes 0, 1, 2, 0, 1.
        if (next >= proxies.size()) {
            next = 0;
        }
        return proxies.get(next++);
    }

    /**
     * Afterwards nextProxy returns null and hasProxies false until start runs again; the proxies
     * get no destroy call here.
     */
    public void release() {
        proxies.clear();
        next = 0;
    }
}
