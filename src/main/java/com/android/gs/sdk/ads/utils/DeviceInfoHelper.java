package com.android.gs.sdk.ads.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    /**
     * The phone's device id (needs READ_PHONE_STATE); without it, the ANDROID_ID; else "".
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id != null ? id : "";
    }

    /**
     * The network operator's MCC+MNC, or "" without one.
     */
    public static String getPlmn(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String plmn = tm != null ? tm.getNetworkOperator() : null;
        return plmn != null ? plmn : "";
    }
}
