package com.linecorp.common.android.growthy.httpclient;

import java.util.Map;

/**
 * Sends one request in the background and reports it through the callback.
 */
public interface IHttpClientImpl {

    /**
     * An exception thrown here reaches HttpClient, which reports it to the callback as 600.
     */
    void send(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
            Map<String, String> prop, String requestBody, HttpClient.Response callback, int connectionTimerMillis,
            int readTimerMillis) throws Exception;
}
