// Stand-in for the Toutiao ad SDK's download settings (the defaults; nothing to set here).
package com.bytedance.sdk.openadsdk.event.config;

public class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }
}
