// Stand-in for the Toutiao ad SDK's batch of events made ready for upload (nothing is uploaded, so it carries none).
package com.bytedance.sdk.openadsdk.event;

public class EventResponse {
}
