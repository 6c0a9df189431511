// Stand-in for the Toutiao ad SDK's holder of shared UI components (none are needed here).
package com.bytedance.sdk.openadsdk.banner.component;

public class ComponentHolder {
}
