/*
 * Holds the same two Android permission strings as compile-time constants, scoped to this package.
 */
package com.android.gs.sdk.ads.proxy.gdt;

public final class Manifest {
	public static final class permission {
		public static final String GET_TASKS = "android.permission.GET_TASKS";

		public static final String UPDATE_DEVICE_STATS = "android.permission.UPDATE_DEVICE_STATS";
	}
}
