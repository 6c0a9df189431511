/*
 * Static helpers that read device, SIM, network, screen and location facts from Android system
 * services, returning most of them as strings. A null or unavailable value becomes "", and methods
 * that need a runtime permission check it first and return an empty result when it is denied.
 * getDeviceId chains several of these readers as fallbacks and ends in a random UUID kept in the
 * same preferences file that SPUtils uses. That stored UUID is the class's only persistent state;
 * everything else is read fresh on each call.
 */
package com.android.xlw.singledata.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.UUID;

public class DeviceInfo2 {

    /**
     * Joins manufacturer and model with no separator; trim only removes whitespace at the outer
     * ends.
     */
    public static String getDeviceModel() {
        return (Build.MANUFACTURER + Build.MODEL).trim();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Needs an Activity because it measures that activity's display; the result is densityDpi as
     * text, for example "480".
     */
    public static String getScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return String.valueOf(metrics.densityDpi);
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = tm.getSimSerialNumber();
        return TextUtils.isEmpty(simSerialNumber) ? "" : simSerialNumber;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        if (simOperator != null && !simOperator.equals("")) {
            // some devices report several operators separated by commas
            if (simOperator.length() > 6) {
                simOperator = simOperator.split(",")[0];
            }
        } else {
            simOperator = "";
        }
        return simOperator;
    }

    public static String getImei(Context context) {
        String imei = "";
        // The permission check comes before TelephonyManager is touched, so a denied
        // READ_PHONE_STATE yields "" without calling getDeviceId.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return imei;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        imei = imei == null ? "" : imei;
        Logger.debug("phoneInfo", "imei:" + imei);
        return imei;
    }

    public static String getImsi(Context context) {
        String imsi = "";
        // Same guard as getImei; getCarrierName relies on the "" result here when permission is
        // denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return imsi;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();
        imsi = imsi == null ? "" : imsi;
        Logger.debug("phoneInfo", "imsi:" + imsi);
        return imsi;
    }

    public static String getWifiMacAddress(Context context) {
        String wifiMacAddress = "";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo != null) {
            wifiMacAddress = wifiInfo.getMacAddress();
            wifiMacAddress = wifiMacAddress == null ? "" : wifiMacAddress;
        }
        return wifiMacAddress;
    }

    /**
     * The first non-empty source wins, in this order: IMEI, Wi-Fi MAC, SIM serial, stored UUID.
     * For example, with phone-state permission denied and no MAC reported, the SIM serial is tried
     * next, and then the UUID.
     */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = getWifiMacAddress(context);
            if (TextUtils.isEmpty(id)) {
                id = getSimSerialNumber(context);
                if (TextUtils.isEmpty(id)) {
                    id = getOrCreateUuid(context);
                }
            }
        }
        return id;
    }

    /**
     * Stored under key "uuid" in SPUtils.FILE_NAME and created only when absent, so later calls
     * return the same value. SPUtils.clear wipes it, and the next call then creates a new one.
     */
    public static String getOrCreateUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Returns the text "null" when there is no active network. Non-Wi-Fi, non-mobile networks and
     * unlisted mobile subtypes stay "".
     */
    public static String getNetworkType(Context context) {
        String networkType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            networkType = "null";
        } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkSubType = ni.getSubtype();
            if (networkSubType == TelephonyManager.NETWORK_TYPE_CDMA || networkSubType == TelephonyManager.NETWORK_TYPE_GPRS ||
                    networkSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
                networkType = "2g";
            } else if (networkSubType == TelephonyManager.NETWORK_TYPE_UMTS || networkSubType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                networkType = "3g";
            } else if (networkSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                networkType = "4g";
            }
        }
        return networkType;
    }

    /**
     * Built on getImsi, so a denied permission or an unknown prefix both give "Default"; only the
     * four listed prefixes map to a carrier label.
     */
    public static String getCarrierName(Context context) {
        String imsi = getImsi(context);
        if (imsi != null && imsi.length() > 0) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                return "ChinaMobile";
            } else if (imsi.startsWith("46001")) {
                return "ChinaUnicom";
            } else if (imsi.startsWith("46003")) {
                return "ChinaTelecom";
            }
        }
        return "Default";
    }

    /**
     * Returns "" when coarse location is denied. It returns "0" when the phone isn't GSM or the
     * cell id fails the check. Otherwise it returns the location area code in decimal.
     */
    public static String getLocationAreaCode(Context context) {
        int code = 0;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation location = telephonyManager.getCellLocation();
        int phoneTypeId = telephonyManager.getPhoneType();
        if (phoneTypeId == TelephonyManager.PHONE_TYPE_GSM && (location instanceof GsmCellLocation)) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            int cid = gsm.getCid();
            if (cid > 0 && cid != 65535) {
                code = gsm.getLac();
            }
        }
        return String.valueOf(code);
    }

    /**
     * Raw pixel size of the default display as the WindowManager reports it.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWifiBssid(Context context) {
        String wifiBssid = "";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo != null) {
            wifiBssid = wifiInfo.getBSSID();
            wifiBssid = wifiBssid == null ? "" : wifiBssid;
        }
        return wifiBssid;
    }

    /**
     * Returns null when the GPS provider is off or neither location permission is granted. It only
     * reads a cached last-known fix and requests no updates, so it can be null even when allowed.
     */
    public static Location getLastLocation(Context context) {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enabledGPS) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return location;
            }
            Logger.info("SingleDataApi", "location 为null");
        }
        return location;
    }

    /**
     * Each call does its own lookup, so a longitude and a latitude fetched separately may come
     * from different fixes.
     */
    public static String getLongitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * Maps the four fixed orientations to codes 1 to 4. Any other requested orientation, such as
     * unspecified or sensor-driven, gives 0.
     */
    public static int getOrientationCode(Activity activity) {
        int orientationCode = 0;
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientationCode = 1;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            orientationCode = 2;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationCode = 3;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            orientationCode = 4;
        }
        return orientationCode;
    }

    /**
     * Creates a short-lived WebView only to read its default user-agent string.
     */
    public static String getUserAgent(Context context) {
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        return settings.getUserAgentString();
    }

    /**
     * Masks out the size bits of screenLayout and returns "1" for large or bigger screens and "0"
     * otherwise, as a string.
     */
    public static String isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        boolean isLarge = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isLarge ? String.valueOf(1) : String.valueOf(0);
    }
}
