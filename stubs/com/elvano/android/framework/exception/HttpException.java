// Stand-in for the elvano android framework's HTTP error: a failed request (I/O error or a non-2xx answer).
package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
