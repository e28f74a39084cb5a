/*
 * Hands GET and POST requests to one IHttpClientImpl, created on first use and chosen by the
 * platform's API level, along with the current shared timeouts. If send throws, the failure is
 * logged and a non-null callback gets a null stream, status 600 and the exception.
 */
package com.linecorp.common.android.growthy.httpclient;

import android.os.Build;

import com.linecorp.common.android.growthy.util.Log;

import java.io.InputStream;
import java.util.Map;

public class HttpClient {

    /**
     * Values for the isHttps argument of aSyncPost and aSyncGet.
     */
    public static final boolean MODE_HTTP = false;
    public static final boolean MODE_HTTPS = true;

    /**
     * log tag.
     */
    private static final String TAG = HttpClient.class.getName();

    /**
     * connection timeout millisecond
     */
    protected static int connectionTOMillis = 5000;

    /**
     * read timeout millisecond
     */
    protected static int readTOMillis = 10000;

    /**
     * Created on the first request and reused afterwards, so the implementation picked then stays
     * for the life of the process.
     */
    private static IHttpClientImpl httpClientImpl = null;

    /**
     * http client callback
     * 
     */
    public interface Response {
        /**
         * called when HttpClient finish HTTP connection.
         * 
         * @param data
         *            received data
         * @param resCode
         *            Http instrument response code
         * @param e
         *            exception
         */
        public void onResponse(InputStream data, int resCode, Exception e);
    }

    public static void setConnectionTimeout(int millis) {
        connectionTOMillis = millis;
    }

    public static void setReadTimeout(int millis) {
        readTOMillis = millis;
    }

    /**
     * At API level 8 or below the Apache-based implementation is built; above it, the
     * HttpURLConnection-based one.
     */
    private static IHttpClientImpl getHttpClientImpl() {
        // compatibility
        if (Build.VERSION.SDK_INT <= 8) { // FROYO
            if(httpClientImpl == null)
                httpClientImpl = new HttpClientImplApacheHttpClient();
            return httpClientImpl;
        } else {
            if(httpClientImpl == null)
                httpClientImpl = new HttpClientImplHttpUrlConnection();
            return httpClientImpl;
        }

    }

    public static void aSyncPost(boolean isHttps, String url, Map<String, String> param, Map<String, String> prop,
            String requestbody, Response callback) {
        IHttpClientImpl httpClientImpl = getHttpClientImpl();
        Log.d(TAG, "HTTP URL : " + url);
        try {
            // The timeouts are read at call time, so the setters affect only requests sent after
            // them.
            httpClientImpl.send("POST", isHttps, url, param, prop, requestbody, callback, connectionTOMillis,
                    readTOMillis);
        } catch (Exception e) {
            Log.e(TAG, "aSyncPost " + e.getLocalizedMessage(), e);
            // The callback may be null here; 600 marks a failure thrown while handing off the
            // request.
            if (callback != null)
                callback.onResponse(null, 600, e);
        }
    }

    public static void aSyncGet(boolean isHttps, String url, Map<String, String> param, Map<String, String> prop,
            Response callback) {
        IHttpClientImpl httpClientImpl = getHttpClientImpl();
        Log.d(TAG, "HTTP URL : " + url);
        try {
            // GET requests always pass a null body.
            httpClientImpl.send("GET", isHttps, url, param, prop, null, callback, connectionTOMillis, readTOMillis);
        } catch (Exception e) {
            Log.e(TAG, "aSyncGet " + e.getLocalizedMessage(), e);
            if (callback != null)
                callback.onResponse(null, 600, e);
        }
    }

}
