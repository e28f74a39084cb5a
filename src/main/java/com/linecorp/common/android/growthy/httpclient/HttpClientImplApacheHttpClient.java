/*
 * Hands each request to a shared pool where an HttpClientThreadApacheHttpClient task performs it,
 * giving that task a fresh HttpClientWrap. The scheme registry and the HTTP parameters are static
 * and built once, so every client made later shares them. A new ThreadSafeClientConnManager is
 * still created for each request, wrapping those shared settings.
 */
package com.linecorp.common.android.growthy.httpclient;

import com.linecorp.common.android.growthy.httpclient.apachehttpclientwrap.HttpClientWrap;
import com.linecorp.common.android.growthy.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientImplApacheHttpClient implements IHttpClientImpl {

    private static final String TAG = HttpClientImplApacheHttpClient.class.getName();
    /**
     * Pool of up to five threads that end after 120 seconds idle; the SynchronousQueue holds no
     * backlog, so while five tasks are running a further execute is refused by the pool's default
     * rejection policy and a RejectedExecutionException leaves send.
     */
    protected static ExecutorService ex = new ThreadPoolExecutor(0, 5, 120L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    private static SchemeRegistry schregForHttpClient = null;
    private static HttpParams paramsForHttpClient = null;

    public HttpClientImplApacheHttpClient() {
    }

    @Override
    public void send(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
            Map<String, String> prop, String requestBody, HttpClient.Response callback, int connectionTimerMillis,
            int readTimerMillis) throws Exception {

        // connection
        ex.execute(new HttpClientThreadApacheHttpClient(reqMethod, isHttps, reqUrl, param, prop,
                requestBody, callback, getHttpClient(connectionTimerMillis, readTimerMillis)));

    }

    /**
     * Returns null when scheme registration throws; otherwise it returns a new wrapper on every
     * call, built over the shared registry and parameters.
     */
    private static synchronized HttpClientWrap getHttpClient(int connectionTimerMillis, int readTimerMillis) {

        HttpClientWrap ret = null;
        // Static lazy setup, locked so that concurrent first calls build one registry.
        if (schregForHttpClient == null) {
            schregForHttpClient = new SchemeRegistry();

            try {
                // The https scheme uses the default SSL socket factory with the browser-compatible
                // hostname verifier on port 443, while http uses plain sockets on port 80.
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                schregForHttpClient.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schregForHttpClient.register(new Scheme("https", sf, 443));

            } catch (Exception e) {
                Log.e(TAG, "getHttpClient fail. " + e.getLocalizedMessage(), e);
                return ret;
            }
        }

        // Built only on the first call, so the timeouts of that first call apply to every later
        // client; for example, a first call with 10000 ms connect and 20000 ms read fixes those
        // values even when later calls pass 5000.
        if (paramsForHttpClient == null) {
            paramsForHttpClient = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(paramsForHttpClient, readTimerMillis);
            HttpConnectionParams.setConnectionTimeout(paramsForHttpClient, connectionTimerMillis);
            HttpProtocolParams.setContentCharset(paramsForHttpClient, "UTF-8");
            HttpProtocolParams.setVersion(paramsForHttpClient, HttpVersion.HTTP_1_1);
        }

        ret = new HttpClientWrap(new ThreadSafeClientConnManager(paramsForHttpClient, schregForHttpClient),
                paramsForHttpClient);

        return ret;
    }

}
