package com.android.gs.sdk.ads.http;

/**
 * The status code (-2 no request, -1 connection failed) and, for a 200, the body.
 */
public class HttpResponse {

    private final int code;
    private final String body;

    /**
     * Callers must test code before reading body, which carries data only for a 200.
     */
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
