// Stand-in for the elvano analysis SDK (analytics service): device info read from the device, each event printed and kept.
package com.elvano.analysis;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalysisSDK {
    private static final AnalysisSDK INSTANCE = new AnalysisSDK();
    /** Every event reported so far, oldest first: eventId, label, key, value, extra. */
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();

    private AnalysisSDK() {
    }

    public static AnalysisSDK getInstance() {
        return INSTANCE;
    }

    public List<Map<String, String>> events() {
        return events;
    }

    public void reportEvent(String eventId, String label, String key, String value, String extra) {
        Map<String, String> event = new LinkedHashMap<String, String>();
        event.put("eventId", eventId);
        event.put("label", label);
        event.put("key", key);
        event.put("value", value);
        event.put("extra", extra);
        events.add(event);
        System.out.println("AnalysisSDK.reportEvent " + event);
    }

    /**
     * The device as JSON: version, resolution, device_id, net_operator, net_type, os, language, model,
     * factory, is_notify, total_disk_size, available_disk_size, battery_remain, is_vpn. Without an
     * activity it is read through the application.
     */
    public String getDeviceInfo(Activity activity) {
        Context ctx = activity != null ? activity : ActivityThread.currentApplication();
        JSONObject jo = new JSONObject();
        if (ctx == null) {
            return jo.toJSONString();
        }
        String version = "";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        jo.put("version", version == null ? "" : version);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        jo.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        jo.put("device_id", androidId == null ? "" : androidId);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        jo.put("net_operator", tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName());
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        jo.put("net_type", info != null && info.isConnected() ? info.getTypeName() : "NONE");
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        jo.put("is_vpn", caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "1" : "0");
        jo.put("os", Build.VERSION.RELEASE);
        jo.put("language", Locale.getDefault().getLanguage());
        jo.put("model", Build.MODEL);
        jo.put("factory", Build.MANUFACTURER);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        jo.put("is_notify", nm != null && nm.areNotificationsEnabled() ? "1" : "0");
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        jo.put("total_disk_size", String.valueOf(fs.getTotalBytes()));
        jo.put("available_disk_size", String.valueOf(fs.getAvailableBytes()));
        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        jo.put("battery_remain", bm == null ? "" : String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)));
        return jo.toJSONString();
    }
}
