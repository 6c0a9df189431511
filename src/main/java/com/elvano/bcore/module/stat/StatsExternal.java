package com.elvano.bcore.module.stat;

import android.app.Activity;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计对外接口
 * <p>
 * Records go through StatsInternal to the analysis SDK.
 */
public class StatsExternal {
    private StatsExternal() {

    }

    public static StatsExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final StatsExternal mInstance = new StatsExternal();
    }

    /**
     * Reports a record: event_id is the event, event_label its key, extra its value, and every
     * other entry goes along as an attribute.
     */
    public void report(Map<String, Object> data) {
        Map<String, String> attrs = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // These three keys become the event, key and value arguments, so they are kept out of
            // the attributes.
            if (!"event_id".equals(entry.getKey()) && !"event_label".equals(entry.getKey()) && !"extra".equals(entry.getKey())) {
                attrs.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        // A key that is absent from data is passed on as null, not as an empty string.
        StatsInternal.getInstance().report(StringUtil.toString(data.get("event_id")), StringUtil.toString(data.get("event_label")),
                StringUtil.toString(data.get("extra")), attrs);
    }

    /**
     * The device info JSON of the analysis SDK, for the given activity or else the stat module's.
     */
    public String getDeviceInfo(Activity activity) {
        // With a null argument, the stat module's own activity is asked for instead.
        return AnalysisSDK.getInstance().getDeviceInfo(activity != null ? activity : StatsModule.getInstance().getActivity());
    }
}
