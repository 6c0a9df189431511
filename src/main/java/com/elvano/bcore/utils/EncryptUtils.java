package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.security.MessageDigest;

/**
 * 加解密工具
 */
public class EncryptUtils {

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending. %02x keeps the
                // leading zero, so 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            BCoreLog.e("MD5 failed: " + e);
            // A null str also ends up here, so callers get an empty string, never null.
            return "";
        }
    }

    /**
     * Returns the text as given, without decoding it.
     */
    public static String deBase64fromString(String str) {
        return str;
    }
}
