// Stand-in for the elvano android framework's HTTP request type: only its method name POST is used.
package com.elvano.android.framework.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
