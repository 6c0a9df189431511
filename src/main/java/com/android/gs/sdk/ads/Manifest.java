package com.android.gs.sdk.ads;

public final class Manifest {
    public static final class permission {
        /**
         * Constants equal to the platform permission names, for permission checks.
         */
        public static final String GET_TASKS = "android.permission.GET_TASKS";
        public static final String UPDATE_DEVICE_STATS = "android.permission.UPDATE_DEVICE_STATS";
    }
}
