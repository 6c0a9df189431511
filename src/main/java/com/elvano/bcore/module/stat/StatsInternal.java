/*
 * Singleton switch and builder for analytics events. report checks the open flag, then builds an
 * extra JSON string from the device info that AnalysisSDK returns for the stats module's activity.
 * It overlays the caller's attrs on that object and passes event id, decoded label, key, value and
 * extra to AnalysisSDK.reportEvent. After open(false), later reports return before any SDK call.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Iterator;
import java.util.Map;

public class StatsInternal {
    /**
     * Starts as true, so reports go out until open(false) is called.
     */
    private boolean open = true;
    /**
     * Stored Base64-encoded and decoded through EncryptUtils on every report before it is sent as
     * the event label.
     */
    private String eventLabel = "U3VwZXJTREs=";

    private StatsInternal() {

    }

    /**
     * 单例获取StatsInternal
     */
    public static StatsInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final StatsInternal mInstance = new StatsInternal();
    }

    public void open(final boolean use) {
        BCoreLog.d("open: " + use);
        this.open = use;
    }

    public void report(final String eventId, final String key, final String value, final Map<String, String> attrs) {
        BCoreLog.d("report");
        // 判断开关
        if (!open) {
            BCoreLog.d("report closed");
            return;
        }
        BCoreLog.v(eventId + ", " + key + ", " + value + ", " + attrs);
        String extra = getParams(attrs);
        AnalysisSDK.getInstance().reportEvent(eventId, EncryptUtils.deBase64fromString(eventLabel), key, value, extra);
        BCoreLog.d("report end");
    }

    private String getParams(final Map<String, String> attrs) {
        // Device info is parsed as a JSON object string; a null or empty string starts an empty
        // object instead.
        String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
        JSONObject jo = null;
        if (TextUtils.isEmpty(deviceInfo)) {
            jo = new JSONObject();
        } else {
            jo = JSON.parseObject(deviceInfo);
        }
        BCoreLog.v("report extra: " + jo.toString());
        if (attrs != null) {
            Iterator<Map.Entry<String, String>> it = attrs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Attrs are put after the device fields, so an attr whose key matches a device
                // field replaces it. For example, device info {"os":"a"} with attr os=b yields
                // {"os":"b"}.
                jo.put(entry.getKey(), entry.getValue());
            }
        }
        return jo.toJSONString();
    }

}
