// Stand-in for the Toutiao ad SDK's video cache (the stand-in ads have no video).
package com.bytedance.sdk.openadsdk.cache;

public interface VideoCache {
}
