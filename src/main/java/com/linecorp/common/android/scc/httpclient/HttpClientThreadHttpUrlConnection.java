/*
 * Runs one HTTP request and reports it through a callback. It checks reachability, builds the URL
 * from the base, the query parameters and a scheme prefix, and configures the connection: method,
 * timeouts, headers and, for HTTPS, the SSL factory. It then writes any body, reads the status and
 * stream (unwrapping gzip), and reports the result. Every path that passes the reachability check
 * calls the callback once, in the finally block, before disconnecting. The stream is therefore
 * only usable inside onResponse.
 */
package com.linecorp.common.android.scc.httpclient;

import com.linecorp.common.android.scc.SCCConstants;
import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCReachability;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientThreadHttpUrlConnection extends AbstractHttpClientThread {
     /**
     * log tag
     */
    private static final String TAG = HttpClientThreadHttpUrlConnection.class.getName();

    /**
     * Applied to the connection only when isHttps is true.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * Only copies the request settings into inherited fields; no I/O happens until run.
     */
    public HttpClientThreadHttpUrlConnection(String reqMethod, boolean isHttps, String reqUrl,
            Map<String, String> param, Map<String, String> prop, String requestBody, HttpClient.Response callback,
            int connectionTimerMillis, int readTimerMillis, SSLSocketFactory sslSocketFactory) {
        this.reqMethod = reqMethod;
        this.isHttps = isHttps;
        this.reqUrl = reqUrl;
        this.param = param;
        this.prop = prop;
        this.requestBody = requestBody;
        this.callback = callback;
        this.connectionTimerMillis = connectionTimerMillis;
        this.readTimerMillis = readTimerMillis;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public void run() {
        // The offline path reports status 6000 with a null stream and null exception. The callback
        // is dereferenced unchecked here and in finally, so it must be non-null.
        if (!SCCReachability.isNetworkConnected()) {
            Log.e(TAG, "Netework is off-line");
            callback.onResponse(null, SCCConstants.ERROR_NETWORK_UNREACHABLE, null);
            return;
        }
        
        // Stays Integer.MIN_VALUE if getResponseCode itself throws an IOException that does not
        // mention an authentication challenge.
        int resCode = Integer.MIN_VALUE;
        InputStream data = null;
        Exception exception = null;
        HttpURLConnection httpConnection = null;
        try {
            // Keys follow the map's iteration order and values are appended as given; e.g. reqUrl
            // "host/api" with {a=1, b=2} may yield "host/api?a=1&b=2".
            StringBuffer sbUrl = new StringBuffer();
            if (param != null) {
                for (String keyParam : param.keySet()) {
                    if (sbUrl.length() != 0)
                        sbUrl.append("&");
                    else
                        sbUrl.append(reqUrl + "?");
                    sbUrl.append(keyParam + "=");
                    sbUrl.append(param.get(keyParam));
                }
            } else
                sbUrl.append(reqUrl);

            if (isHttps) {
                if (!reqUrl.startsWith("https")) {
                    sbUrl.insert(0, "://");
                    sbUrl.insert(0, "https");
                }
            } else {
                if (!reqUrl.startsWith("http")) {
                    sbUrl.insert(0, "://");
                    sbUrl.insert(0, "http");
                }
            }

            URL url = new URL(sbUrl.toString());
            httpConnection = (HttpURLConnection) url.openConnection();

            // static
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod(reqMethod);
            httpConnection.setConnectTimeout(connectionTimerMillis);
            httpConnection.setReadTimeout(readTimerMillis);
            // Output is enabled only when there is a body, so GET requests stay read-only.
            if (requestBody != null) {
                httpConnection.setDoOutput(true);
            }
            // dynamic
            if (prop != null) {
                for (String keyProp : prop.keySet()) {
                    httpConnection.setRequestProperty(keyProp, prop.get(keyProp));
                }
            }
            // The cast relies on the https scheme making openConnection return an
            // HttpsURLConnection.
            if (isHttps) {
                ((HttpsURLConnection) httpConnection).setSSLSocketFactory(sslSocketFactory);
            }
            httpConnection.setDoInput(true);

            Log.d(TAG, "URL " + httpConnection.getURL().toString());
            Log.d(TAG, "UseCaches " + httpConnection.getUseCaches());
            Log.d(TAG, "RequestMethod " + httpConnection.getRequestMethod());
            Log.d(TAG, "ConnectTimeout " + httpConnection.getConnectTimeout());
            Log.d(TAG, "DoOutput " + httpConnection.getDoOutput());
            Log.d(TAG, "RequestProperties.size() " + httpConnection.getRequestProperties().size());
            
            httpConnection.connect(); // connect to server
            if (requestBody != null) {
                OutputStream out = new BufferedOutputStream(httpConnection.getOutputStream());
                // The body is encoded with the platform's default charset.
                out.write(requestBody.getBytes());
                out.flush();
            }

            try {
                // The status is read first because getInputStream throws an IOException for error
                // statuses, sending control to the catch below.
                resCode = httpConnection.getResponseCode();
                data = httpConnection.getInputStream();
                if (httpConnection.getContentEncoding() != null
                        && httpConnection.getContentEncoding().equalsIgnoreCase("gzip")) {
                    // Only the success stream is unwrapped; an error stream is passed on as
                    // received.
                    data = new GZIPInputStream(data);
                }
            } catch (IOException e) {
                // A status of 401 is set only when the exception message mentions an
                // authentication challenge; otherwise resCode keeps whatever value was read before
                // the exception, and the error stream is passed on instead, with the exception.
                if(e.getMessage() != null && e.getMessage().contains("authentication challenge"))
                    resCode = 401;
                // May be null when the server sent no error body.
                data = httpConnection.getErrorStream();
                exception = e;
            }

        } catch (Exception e) {
            // Any other failure, such as a malformed URL or a failed connect, is reported as 6001.
            resCode = SCCConstants.ERROR_CLIENT_INTERNAL;
            exception = e;
            Log.e(TAG, "exception:" + e.toString());
        } finally {
            // Disconnecting after the callback returns keeps the stream open while onResponse
            // reads it.
            callback.onResponse(data, resCode, exception);
            if (httpConnection != null)
                httpConnection.disconnect();
        }
    }
}
