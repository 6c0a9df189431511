// Stand-in for the Toutiao ad SDK's event store: keeps the logged events in memory (nothing is uploaded).
package com.bytedance.sdk.openadsdk.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdEventStore {
    private final List<AdEvent> events = new ArrayList<>();

    public AdEventStore(Context context) {
    }

    public void add(AdEvent event) {
        events.add(event);
    }

    public List<AdEvent> getEvents() {
        return events;
    }
}
