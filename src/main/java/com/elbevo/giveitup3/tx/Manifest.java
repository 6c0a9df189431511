/*
 * Permission name constants GET_TASKS and UPDATE_DEVICE_STATS, nested the same way Android's
 * generated Manifest class is.
 */
package com.elbevo.giveitup3.tx;

public final class Manifest {
    public static final class permission {
        public static final String GET_TASKS="android.permission.GET_TASKS";
        public static final String UPDATE_DEVICE_STATS="android.permission.UPDATE_DEVICE_STATS";
    }
}
