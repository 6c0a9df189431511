package com.elvano.bcore.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /** The value's text; null stays null. */
    public static String toString(Object obj) {
        // Null is kept so callers can tell a missing value from the text "null".
        return obj == null ? null : obj.toString();
    }
}
