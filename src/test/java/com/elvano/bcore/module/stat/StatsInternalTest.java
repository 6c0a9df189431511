package com.elvano.bcore.module.stat;

import static org.junit.Assert.*;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsInternalTest {
    private final List<Map<String, String>> events = AnalysisSDK.getInstance().events();

    // B3: a report carries the device info with the attrs merged in (an attr wins on a shared key); after open(false) nothing is sent
    @Test
    public void reportMergesAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatsModule stat = StatsModule.getInstance();
        stat.init(activity, new HashMap<String, String>(), null);
        int mark = events.size();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("event_id", "Shop");
        data.put("event_label", "tab");
        data.put("extra", "gems");
        // price goes in as the int 6 and is expected back as the string "6"; model overrides the
        // device info's own model.
        data.put("price", 6);
        data.put("model", "mine");
        stat.callFunction("report", data);
        Map<String, String> event = find(mark, "Shop");
        assertNotNull(event);
        assertEquals("tab", event.get("key"));
        assertEquals("gems", event.get("value"));
        JSONObject extra = JSON.parseObject(event.get("extra"));
        JSONObject device = JSON.parseObject(AnalysisSDK.getInstance().getDeviceInfo(activity));
        device.put("price", "6");
        device.put("model", "mine");
        // Whole-object equality: the extra holds only device info plus attrs, with no event_id,
        // event_label or extra key.
        assertEquals(device, extra);

        // StatsInternal is a singleton, so it is reopened in finally or later tests would send
        // nothing.
        StatsInternal.getInstance().open(false);
        try {
            data.put("event_id", "Closed");
            stat.callFunction("report", data);
            assertNull(find(mark, "Closed"));
        } finally {
            StatsInternal.getInstance().open(true);
        }
        // The same "Closed" report after reopening does arrive, so the earlier miss came from
        // open(false).
        stat.callFunction("report", data);
        assertNotNull(find(mark, "Closed"));
    }

    private Map<String, String> find(int mark, String eventId) {
        for (Map<String, String> e : events.subList(mark, events.size())) {
            if (eventId.equals(e.get("eventId"))) {
                return e;
            }
        }
        return null;
    }
}
