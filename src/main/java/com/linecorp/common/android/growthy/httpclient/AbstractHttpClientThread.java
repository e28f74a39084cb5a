package com.linecorp.common.android.growthy.httpclient;

import java.util.Map;

/**
 * One request, run on a worker thread by an IHttpClientImpl.
 */
public abstract class AbstractHttpClientThread implements Runnable {
    /**
     * Filled by the subclass constructor; HttpClient only ever passes "POST" or "GET" as the
     * method.
     */
    protected String reqMethod;
    protected boolean isHttps;
    protected String reqUrl;
    protected Map<String, String> param;
    protected Map<String, String> prop;
    protected String requestBody;
    protected HttpClient.Response callback;
    protected int connectionTimerMillis;
    protected int readTimerMillis;
}
