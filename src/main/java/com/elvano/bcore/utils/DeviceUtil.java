/*
 * Static helpers that read device, locale, display and network facts from Android system services
 * and Build fields, each returning a string. Most methods fall back to a fixed placeholder such as
 * "0", "other", "1.0" or "NETWORK UNAVAILABLE" when a service is missing, a permission is denied
 * or a value is empty, so those methods never return null. No state is shared between methods, so
 * they may be called in any order.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

/**
 * <p>
 * 获取手机信息
 * </p>
 */
public class DeviceUtil {
    /**
     * 获取设备id
     *
     * @param ctx
     * @return
     */
    public static String getDeviceId(Context ctx) {
        // A missing telephony service yields all three parts as zero, and the content resolver is
        // not queried.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "0_0_0";
        }

        StringBuffer deviceIdSb = new StringBuffer();

        // Starts at "0" so that a thrown exception leaves this value, while a null or empty result
        // is reset just below.
        String imei = "0";
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.w("DeviceUtil", "获取imei失败，可能是权限问题");
        } catch (Exception e) {
            Log.w("Tools", "获取imei失败：" + e.toString());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        // The result has the form imei_androidId_0; for example, IMEI "123" and Android id "ab"
        // give "123_ab_0", and with both unavailable the result is "0_0_0".
        deviceIdSb.append(imei);
        deviceIdSb.append("_");

        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        deviceIdSb.append(androidId);
        // The last segment is always the literal 0, which keeps the result at three
        // underscore-separated parts.
        deviceIdSb.append("_0");
        Log.w("Tools", "stat imei = " + deviceIdSb.toString());

        return deviceIdSb.toString();
    }

    /**
     * 获取imei号
     *
     * @param ctx
     * @return
     */
    public static String getDeviceIdImei(Context ctx) {
        // Same lookup and fallbacks as getDeviceId, but only the IMEI part is returned, or "0"
        // when it is unavailable.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "0";
        }

        StringBuffer deviceIdSb = new StringBuffer();

        String imei = "0";
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.w("DeviceUtil", "获取imei失败，可能是权限问题");
        } catch (Exception e) {
            Log.w("Tools", "获取imei失败：" + e.toString());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        deviceIdSb.append(imei);

        return deviceIdSb.toString();
    }

    /**
     * 获取设备厂商
     *
     * @return
     */
    public static String getDivaceName() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取android版本号
     *
     * @return
     */
    public static String getAndroidVerion() {
        // Falls back to "1.0" when Build reports a null or empty release string.
        String androidVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(androidVersion)) {
            androidVersion = "1.0";
        }
        return androidVersion;
    }

    /**
     * 获取语言
     *
     * @return
     */
    public static String getLanguage() {
        // Language code of the default locale, for example "en" or "zh".
        return Locale.getDefault().getLanguage();
    }

    /*
     * 获取网络类型 wifi类型名,2G,3G,4G,WAP,NETWORK UNAVAILABLE
     */
    public static String getNetworkType(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return "NETWORK UNAVAILABLE";
        }

        NetworkInfo activeInfo = null;
        try {
            // A SecurityException leaves activeInfo null, which falls through to the final NETWORK
            // UNAVAILABLE return.
            activeInfo = connManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Log.w("Tools", "获取networkinfo失败，可能是权限问题");
        }
        // Only a connected active network is classified; an absent or disconnected one skips
        // straight to the final return.
        if (activeInfo != null && activeInfo.isConnected()) {
            // Wi-Fi returns the type name from NetworkInfo rather than a generation label.
            if (ConnectivityManager.TYPE_WIFI == activeInfo.getType()) {
                return activeInfo.getTypeName();
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes map to 2G, 3G or 4G by the constant lists below; any subtype not
                // listed goes to the default branch.
                switch (activeInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:

                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Unlisted subtypes count as 3G when the subtype name is TD-SCDMA, WCDMA
                        // or CDMA2000, compared ignoring case; every other name gives "WAP".
                        String subtypeName = activeInfo.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName) || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                            return "3G";
                        } else {
                            return "WAP";
                        }
                }
            }
        }
        // Reached for a disconnected network and for connected types that are neither Wi-Fi nor
        // mobile, such as Ethernet.
        return "NETWORK UNAVAILABLE";
    }

    /**
     * 获取运营商
     *
     * @param ctx
     * @return
     */
    public static String getNetOperator(Context ctx) {
		/*
		 * 中国联通：46001 46006 中国电信：46003 46005 中国移动：46000 46002 46007 中国铁通：46020
		 */
        String netOperatorName = "other";
        // Without a telephony service the method returns "other" at once.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return netOperatorName;
        }

        // If getSubscriberId throws, this "0" survives and matches no prefix, so the result is
        // "other"; a null or empty value returns early.
        String imsi = "0";
        try {
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            Log.w("Tools", "获取getSubscriberId失败，可能是权限问题");
        } catch (Exception e) {
            Log.w("Tools", "获取getSubscriberId失败，" + e.toString());
        }

        if (TextUtils.isEmpty(imsi)) {
            return netOperatorName;
        }

        // Compares the leading five digits of the IMSI; for example, an IMSI starting 46006 gives
        // chinaUnicom, and any unlisted prefix keeps "other".
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            netOperatorName = "chinaMobile";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            netOperatorName = "chinaUnicom";
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
            netOperatorName = "chinaTelecom";
        } else if (imsi.startsWith("46020")) {
            netOperatorName = "chinaTietong";
        }

        return netOperatorName;
    }

    /**
     * 电话号码不读取，固定返回-1
     *
     * @param ctx
     * @return
     */
    public static String getPhoneNumber(Context ctx) {
        return "-1";
    }

    public static String getResolution(Context context) {
        // Returns the size as width*height in pixels, for example "1080*1920".
        DisplayMetrics dm = new DisplayMetrics();

        // An Activity is measured through the default display of its window; any other context
        // uses the resource display metrics, which replaces the object created above.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }

        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getModel() {
        // Device model string from Build, returned as is with no fallback.
        return Build.MODEL;
    }

}
