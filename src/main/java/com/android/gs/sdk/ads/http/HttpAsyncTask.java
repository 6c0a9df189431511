package com.android.gs.sdk.ads.http;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handle the http connection by {@link AsyncTask#doInBackground(Object[])}
 */
public final class HttpAsyncTask extends AsyncTask<HttpRequest2,Integer,HttpResponse> {

    /**
     * Http response callback listener.
     * When the request finishes, this method will be invoked and pass the {@link HttpResponse} object
     */
    public static interface HttpResponseCallback {
        public void onResponse(HttpResponse response);
    }

    /**
     * Called from onPreExecute on the UI thread, before the request starts.
     */
    public static interface PreExecuteListener {
        public void onPreExecute();
    }

    public static interface RequestStartListener {
        public void onRequestStart();
    }

    /**
     * Called from onCancelled on the UI thread.
     */
    public static interface CancelListener{
        public void onCancel();
    }

    /**
     * The pool size is the processor count, capped at 20 by the static block below. For example, 8
     * processors give 8 threads and 32 give 20.
     */
    private static int maxPoolSize = Runtime.getRuntime().availableProcessors();
    static {
        if(maxPoolSize >= 20){
            maxPoolSize = 20;
        }
    }

    /**
     * Shared by every HttpAsyncTask, so at most maxPoolSize requests run at once and the rest wait
     * in the queue.
     */
    private static final ExecutorService threadPool  = Executors.newFixedThreadPool(maxPoolSize);

    /**
     *  Receives the response after the http connection succeeded or failed
     */
    private final HttpResponseCallback responseCallback;

    /**
     * The request using post method or get method. If true, use post method, otherwise use get method
     */
    private final boolean isByPost;

    /**
     * @param responseCallback see {@link #responseCallback}
     */
    public HttpAsyncTask(boolean isByPost, HttpResponseCallback responseCallback) {
        super();
        this.isByPost = isByPost;
        this.responseCallback = responseCallback;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(preExecuteListener!=null){
            preExecuteListener.onPreExecute();
        }
    }

    /**
     *  Request the http connection. This method should be invoked in {@link #doInBackground}
     * @param requests If the incoming request objects has more than one items, only handle the first one.
     * @return The returned data wrapped with {@link HttpResponse}.
     */
    protected HttpResponse doRequest(HttpRequest2... requests){
        // doRequest is called from doInBackground, so this listener runs on the background thread,
        // not the UI thread.
        if(requestStartListener!=null){
            requestStartListener.onRequestStart();
        }
        HttpRequest2 request = null;
        // Null or empty varargs leave request null, and the helper answers that with code -2.
        if(requests != null && requests.length > 0){
            request = requests[0];
        }
        return isByPost ? HttpConnectionHelper.postRequest(request) : HttpConnectionHelper.getRequest(request);
    }

    /**
     * Deliver the returned data to client by {@link HttpResponseCallback#onResponse(HttpResponse)}.
     * The response data may be null, e.g. when the connection failed.
     */
    protected void deliverResult(HttpResponse response){
        // Runs on the UI thread when reached through onPostExecute. A cancelled task gets
        // onCancelled instead, so the callback is not invoked for it.
        super.onPostExecute(response);
        if(responseCallback != null){
            responseCallback.onResponse(response);
        }
    }

    /**
     * Executes the task with the specified parameters.
     * This method runs in UIThread
     * @return The running task which can use {@link AsyncTask#cancel(boolean)} to cancel this task.
     */
    public AsyncTask<HttpRequest2, Integer, HttpResponse> startRequest(HttpRequest2 request){
        // From HONEYCOMB on, the task runs on the shared pool so several requests can run in
        // parallel. Older versions fall back to execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return this.executeOnExecutor(threadPool, request);
        }
        return this.execute(request);
    }

    /**
     * Process the time-consuming operation in the background thread. This method runs in background thread.
     */
    @Override
    protected HttpResponse doInBackground(HttpRequest2... requests) {
        return doRequest(requests);
    }

    /**
     * This method is invoked on the UI thread after {@link #doInBackground(Object[])} completed.
     * @param response The result return by {@link #doInBackground(Object[])}
     */
    @Override
    protected void onPostExecute(HttpResponse response) {
        deliverResult(response);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(cancelListener!=null){
            cancelListener.onCancel();
        }
    }

    private PreExecuteListener preExecuteListener;

    private RequestStartListener requestStartListener;

    private CancelListener cancelListener;

}
