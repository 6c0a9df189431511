package com.android.gs.sdk.ads.http;

import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.common.StreamUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper for http post/get requests.
 * Automatically close the url connection and data stream after request finished.
 */
public final class HttpConnectionHelper {

    /**
     * Send url post request. The headers and parameters come from {@link HttpRequest2#getHeaders()} and {@link HttpRequest2#buildParams()}.
     * @param request The request parameter object.
     * @return The returned data from server wrapped by {@link HttpResponse} object. The code is -2 if incoming {@link HttpRequest2} is null,
     * -1 if the connection failed, otherwise the status code. The data is only set when the status code is 200.
     */
    public static HttpResponse postRequest(HttpRequest2 request){
        // A null request returns code -2 without opening a connection, so callers can tell it
        // apart from a network failure, which returns -1.
        if(request == null){
            return new HttpResponse(-2,null);
        }
        URL url;
        HttpURLConnection urlConnection = null;
        int code;
        DataOutputStream dos=null;
        try {
            // prepare() runs before getUrl(), getHeaders() and buildParams() are read, so anything
            // it sets up shows in the URL, headers and body.
            request.prepare();
            url = new URL(request.getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();
            Map<String, String> headers = request.getHeaders();
            if(headers != null && headers.size() > 0){
                Iterator<Map.Entry<String, String>> i = headers.entrySet().iterator();
                while (i.hasNext()){
                    Map.Entry<String, String> entry = i.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Headers are set before getOutputStream(), because request properties can no
                    // longer be changed once the connection is open for writing.
                    urlConnection.setRequestProperty(key, value);
                }
            }
            String paramsStr = request.buildParams();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // writeBytes keeps only the low byte of each char, so the parameter string must
            // already be ASCII, for example URL-encoded.
            dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.writeBytes(paramsStr);
            dos.flush();
            // getResponseCode() completes the exchange and reads the status. Any status other than
            // 200 is returned as it is, with null data.
            code = urlConnection.getResponseCode();
            if (code == 200) {
                String data=StreamUtils.readString(urlConnection.getInputStream());
                LogUtils.v("HttpConnectionHelper","response \n " + data);
                return new HttpResponse(code,data);
            }
            return new HttpResponse(code,null);
        } catch (MalformedURLException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();
        } finally {
            // This runs on every path, including the early returns, so the connection is released
            // whether the request succeeded, failed or threw.
            if(urlConnection != null){
                urlConnection.disconnect();
            }
            if(dos != null){
                try {dos.close();} catch (IOException e) {e.printStackTrace();}
            }
        }
        // Reached only after a MalformedURLException or IOException was caught. Both give code -1.
        return new HttpResponse(-1,null);
    }

    /**
     * Send url get request. The headers and parameters come from {@link HttpRequest2#getHeaders()} and {@link HttpRequest2#buildParams()}.
     * @param request The request parameter object.
     * @return The returned data from server wrapped by {@link HttpResponse} object. The code is -2 if incoming {@link HttpRequest2} is null,
     * -1 if the connection failed, otherwise the status code. The data is only set when the status code is 200.
     */
    public static HttpResponse getRequest(HttpRequest2 request){
        if(request == null){
            return new HttpResponse(-2,null);
        }
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(request.getUrl());
        String paramsStr = request.buildParams();
        // Null or empty params leave the URL unchanged. Otherwise they are appended after "?"
        // unchanged, so they must already be encoded.
        if(paramsStr != null && paramsStr.length() > 0){
            urlStr.append("?").append(paramsStr);
        }
        URL url;
        HttpURLConnection urlConnection = null;
        int code;
        // prepare() runs after the URL and params were read, so changes it makes to them are not
        // seen by this request. It is outside the try, so anything it throws reaches the caller.
        request.prepare();
        try {
            url = new URL(urlStr.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            Map<String, String> headers = request.getHeaders();
            if(headers != null && headers.size() > 0){
                Iterator<Map.Entry<String, String>> i = headers.entrySet().iterator();
                while (i.hasNext()){
                    Map.Entry<String, String> entry = i.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    urlConnection.setRequestProperty(key, value);
                }
            }
            // A GET writes no body. getResponseCode() connects, sends the request and reads the
            // status.
            code = urlConnection.getResponseCode();
            if (code == 200) {
                String data = StreamUtils.readString(urlConnection.getInputStream());
                LogUtils.v("HttpConnectionHelper", "response \n " + data);
                return new HttpResponse(code, data);
            }
            return new HttpResponse(code,null);
        } catch (MalformedURLException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();} finally {if(urlConnection != null){urlConnection.disconnect();}}
        return new HttpResponse(-1,null);
    }

}
