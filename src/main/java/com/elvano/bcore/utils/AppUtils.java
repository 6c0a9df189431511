package com.elvano.bcore.utils;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * 应用及设备信息
 */
public class AppUtils {

    /**
     * 手机硬件设备信息
     * <p>
     * The JSON holds model, manufacturer, brand, device, hardware, os_version, sdk_int, cpu_abi,
     * cpu_cores and max_memory (bytes this app may use).
     */
    public static String getCollectingData() {
        JSONObject jo = new JSONObject();
        jo.put("model", Build.MODEL);
        jo.put("manufacturer", Build.MANUFACTURER);
        jo.put("brand", Build.BRAND);
        jo.put("device", Build.DEVICE);
        jo.put("hardware", Build.HARDWARE);
        jo.put("os_version", Build.VERSION.RELEASE);
        jo.put("sdk_int", Build.VERSION.SDK_INT);
        jo.put("cpu_abi", Build.CPU_ABI);
        // This counts the processors available to the VM now, which can be fewer than the device
        // has.
        jo.put("cpu_cores", Runtime.getRuntime().availableProcessors());
        // This is the heap limit of this process as a long in bytes, not the device's RAM.
        jo.put("max_memory", Runtime.getRuntime().maxMemory());
        return jo.toJSONString();
    }
}
