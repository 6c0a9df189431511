package com.android.gs.sdk.ads.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request: the url and its form fields. buildParams() gives them URL-encoded (ASCII), as the
 * POST body or the GET query.
 */
public class HttpRequest2 {

    private final String url;
    private final Map<String, Object> params;
    private final Map<String, String> headers = new HashMap<>();

    public HttpRequest2(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Sets the headers just before the request is sent.
     */
    public void prepare() {
        // Until this runs getHeaders is empty; a repeated call overwrites the same entry.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return k1=v1&k2=v2, each key and value URL-encoded in UTF-8; a null value is sent empty
     */
    public String buildParams() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Field order is the map's iteration order.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                // Example: a map of a to "x y" and b to null, in that order, gives a=x+y&b=
                // because URLEncoder writes a space as +.
                sb.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : value.toString()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
