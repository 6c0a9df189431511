// Stand-in for the Toutiao ad SDK's banner layout template (one plain layout).
package com.bytedance.sdk.openadsdk.banner;

public class BannerTemplate {
}
