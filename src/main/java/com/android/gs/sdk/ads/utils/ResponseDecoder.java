package com.android.gs.sdk.ads.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The ad server sends the plan Base64-encoded; this gives the JSON text back.
 */
public final class ResponseDecoder {

    private ResponseDecoder() {
    }

    /**
     * @return the decoded text, or null when the body is not Base64
     */
    public static String decode(Context context, String body) {
        try {
            return new String(Base64.decode(body, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
