package com.android.gs.sdk.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils2 {

    private AppUtils2() {
    }

    /**
     * @return the app's versionName, or "" when it cannot be read
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
