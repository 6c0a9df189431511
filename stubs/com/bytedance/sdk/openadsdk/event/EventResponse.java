// Stand-in for the Toutiao ad SDK's batch of events made ready for upload.
package com.bytedance.sdk.openadsdk.event;

import java.util.List;

public class EventResponse {
    private final List<AdEvent> events;

    public EventResponse(List<AdEvent> events) {
        this.events = events;
    }

    public List<AdEvent> getEvents() {
        return events;
    }
}
