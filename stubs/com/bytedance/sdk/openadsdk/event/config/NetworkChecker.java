// Stand-in for the Toutiao ad SDK's network check.
package com.bytedance.sdk.openadsdk.event.config;

public interface NetworkChecker {
    boolean isNetworkAvailable();
}
