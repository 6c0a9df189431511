package com.android.xlw.singledata.sdk.util;

import android.util.Log;

/**
 * info 和 debug 日志只在 isDebug 打开时输出，warn 总是输出
 */
public class Logger {

    public static boolean isDebug = false;

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
