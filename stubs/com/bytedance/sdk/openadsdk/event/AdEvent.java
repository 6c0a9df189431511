// Stand-in for the Toutiao ad SDK's logged ad event: where it came from (tag) and what happened (label).
package com.bytedance.sdk.openadsdk.event;

public class AdEvent {
    private final String tag;
    private final String label;

    public AdEvent(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    @Override
    public String toString() {
        return tag + " " + label;
    }
}
