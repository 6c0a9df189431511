package com.android.gs.sdk.ads;

import android.util.Log;

/**
 * Log
 *
 */
public class LogUtils {
    /**
     * Shared tag text for unexpected-error reports.
     */
    public static final String UNEXPECTED = "Unexpected_Error";
    /**
     * Debug
     */
    private static boolean debug = false;
    /**
     * TAG
     */
    private static final String TAG = "GemADSDK";

    /**
     * Throws so the class cannot be instantiated, even reflectively.
     */
    private LogUtils() {
        throw new IllegalArgumentException("initialization error");
    }

    /**
     * @param tag 标签
     * @param msg error信息
     */
    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(TAG, appendMsg(tag, msg));
        }
    }

    /**
     * @param tag 标签
     * @param msg 警告信息
     */
    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(TAG, appendMsg(tag, msg));
        }
    }

    /**
     * @param tag 标签
     * @param msg debug信息
     */
    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(TAG, appendMsg(tag, msg));
        }
    }

    /**
     * @param msg info信息
     */
    public static void i(String msg) {
        // Always logs, regardless of the debug flag.
        Log.i(TAG, msg);
    }

    /**
     * @param tag 标签
     * @param msg 一般信息
     */
    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(TAG, appendMsg(tag, msg));
        }
    }

    /**
     * One-way switch. No method sets debug back to false.
     */
    public static void runDebug() {
        debug = true;
    }

    private static String appendMsg(String tag, String msg) {
        // For example, "GemBanner" and "Create GemBanner" become "tag: GemBanner, Log: Create
        // GemBanner".
        return String.format("tag: %s, Log: %s", tag, msg);
    }
}
