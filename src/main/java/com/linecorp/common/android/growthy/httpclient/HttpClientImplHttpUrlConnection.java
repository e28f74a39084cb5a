/*
 * Queues each request as an HttpClientThreadHttpUrlConnection task on a shared pool of at most
 * five threads, passing a TLS socket factory that this instance builds on first use and reuses
 * afterwards.
 */
package com.linecorp.common.android.growthy.httpclient;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientImplHttpUrlConnection implements IHttpClientImpl {

    private static final String TAG = HttpClientImplHttpUrlConnection.class.getName();
    protected static ExecutorService ex = new ThreadPoolExecutor(0, 5, 120L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    
    private SSLSocketFactory sslSocketFactory;

    public HttpClientImplHttpUrlConnection() {
    }

    @Override
    public void send(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
            Map<String, String> prop, String requestBody, HttpClient.Response callback, int connectionTimerMillis,
            int readTimerMillis) throws Exception {

        // connection
        ex.execute(new HttpClientThreadHttpUrlConnection(reqMethod, isHttps, reqUrl, param, prop,
                requestBody, callback, connectionTimerMillis, readTimerMillis, getSSLSocketFactory()));
    }
    
    /**
     * Builds the factory lazily from a TLS SSLContext; the null arguments to init select the
     * default key managers and random source. Any exception from getInstance or init propagates
     * out of send before a task is queued.
     */
    private SSLSocketFactory getSSLSocketFactory() throws Exception {
        if (sslSocketFactory == null) {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // default trust managers verify the server certificate chain
            sslcontext.init(null, null, null);
            sslSocketFactory = sslcontext.getSocketFactory();
        }

        return sslSocketFactory;
    }

}
