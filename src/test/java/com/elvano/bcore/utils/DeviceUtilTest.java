package com.elvano.bcore.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Device id: it joins the IMEI (0 without the phone permission), ANDROID_ID (0 when unset) and 0
    @Test
    public void deviceId() {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId("8675309");
        // The IMEI is set but the permission is withheld, so it still reads as 0.
        phone.setReadPhoneStatePermission(false);
        // The third part is 0 in every case shown.
        assertEquals("0_0_0", DeviceUtil.getDeviceId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("0_a1b2_0", DeviceUtil.getDeviceId(app));
        phone.setReadPhoneStatePermission(true);
        assertEquals("8675309_a1b2_0", DeviceUtil.getDeviceId(app));
    }

    // Network type: wifi by its name, mobile by generation (or subtype name), else unavailable
    @Test
    public void networkType() {
        assertEquals("WIFI", typeOf(ConnectivityManager.TYPE_WIFI, 0, "WIFI", ""));
        assertEquals("2G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "MOBILE", "EDGE"));
        assertEquals("4G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "MOBILE", "LTE"));
        // The generation is unknown, so the subtype name TD-SCDMA decides: 3G.
        assertEquals("3G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "MOBILE", "TD-SCDMA"));
        // Unknown generation and an empty name give WAP.
        assertEquals("WAP", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "MOBILE", ""));
        // Ethernet is neither wifi nor mobile, so it counts as unavailable.
        assertEquals("NETWORK UNAVAILABLE", typeOf(ConnectivityManager.TYPE_ETHERNET, 0, "ETHERNET", ""));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("NETWORK UNAVAILABLE", DeviceUtil.getNetworkType(app));
    }

    private String typeOf(int type, int subtype, String typeName, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        // The names are written into NetworkInfo's fields because the expected results depend on
        // them, as TD-SCDMA shows.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        return DeviceUtil.getNetworkType(app);
    }
}
