// Stand-in for the elvano android framework's request callback: called on the main thread with the answer's text or the error.
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(T result);

    public void onFailure(HttpException error, String msg) {
        // nothing by default
    }
}
