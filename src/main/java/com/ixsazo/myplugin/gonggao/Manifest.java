/*
 * Exposes Android permission names as string constants, grouped under a nested permission class.
 */
package com.ixsazo.myplugin.gonggao;

public final class Manifest {

    public static final class permission {
        public static final String GET_TASKS = "android.permission.GET_TASKS";
        public static final String UPDATE_DEVICE_STATS = "android.permission.UPDATE_DEVICE_STATS";
    }
}
