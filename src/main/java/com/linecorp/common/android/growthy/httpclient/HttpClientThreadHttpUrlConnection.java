/*
 * Runnable that performs one HTTP request with HttpURLConnection and reports once to the callback:
 * code 6000 when the network is off-line, the HTTP status with the response stream on success, or
 * 6001 with the exception when building or sending the request fails. The URL is assembled from
 * reqUrl, query parameters and a scheme prefix, the connection is configured from the fields set
 * in the constructor, and it is disconnected only after the callback returns.
 */
package com.linecorp.common.android.growthy.httpclient;

import com.linecorp.common.android.growthy.NetworkReachability;
import com.linecorp.common.android.growthy.util.Log;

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

    private static final String TAG = HttpClientThreadHttpUrlConnection.class.getName();
    /**
     * Factory supplied by the caller and applied only to https connections.
     */
    private SSLSocketFactory sslSocketFactory;

    public HttpClientThreadHttpUrlConnection(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
            Map<String, String> prop, String requestBody, HttpClient.Response callback, int connectionTimerMillis,
            int readTimerMillis, SSLSocketFactory sslSocketFactory) {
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
        if (!NetworkReachability.isNetworkConnected()) {
            Log.e(TAG, "Netework is off-line");
            int NW_ERROR = 6000;
            callback.onResponse(null, NW_ERROR, null);
        } else {
            InputStream data = null;
            // Stays Integer.MIN_VALUE when reading the status throws an IOException whose message
            // lacks the authentication phrase, so the callback then gets that value together with
            // the error stream.
            int resCode = Integer.MIN_VALUE;
            Exception exception = null;

            HttpURLConnection httpConnection = null;
            try {
                // Query string built by joining param entries as key=value with &, in the map's
                // iteration order and without encoding; for example reqUrl host/p with {a=1, b=2}
                // gives host/p?a=1&b=2.
                StringBuffer sbUrl = new StringBuffer();
                if (param != null) {
                    for (String keyParam : param.keySet()) {
                        if (sbUrl.length() != 0) {
                            sbUrl.append("&");
                        } else {
                            sbUrl.append(reqUrl + "?");
                        }
                        sbUrl.append(keyParam + "=");
                        sbUrl.append(param.get(keyParam));
                    }
                } else {
                    sbUrl.append(reqUrl);
                }

                if (isHttps) {
                    if(!reqUrl.startsWith("https")) {
                        sbUrl.insert(0,"://");
                        sbUrl.insert(0,"https");
                    }
                } else {
                    if(!reqUrl.startsWith("http")) {
                        sbUrl.insert(0,"://");
                        sbUrl.insert(0,"http");
                    }
                }

                URL url = new URL(sbUrl.toString());
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setUseCaches(false);
                httpConnection.setRequestMethod(reqMethod);
                httpConnection.setConnectTimeout(connectionTimerMillis);
                httpConnection.setReadTimeout(readTimerMillis);
                // Output has to be enabled before connect so that the body can be written to the
                // connection below.
                if (requestBody != null) {
                    httpConnection.setDoOutput(true);
                }
                if (prop != null) {
                    for (String keyProp : prop.keySet()) {
                        httpConnection.setRequestProperty(keyProp, prop.get(keyProp));
                    }
                }
                // https 접속시 SSL 소켓 팩토리 설정
                if (isHttps) {
                    ((HttpsURLConnection) httpConnection).setSSLSocketFactory(sslSocketFactory);
                }

                httpConnection.setDoInput(true);

                Log.d(TAG, "URL " + httpConnection.getURL().toString());
                Log.d(TAG, "UseCaches " + httpConnection.getUseCaches());
                Log.d(TAG, "RequestMethod " + httpConnection.getRequestMethod());
                Log.d(TAG, "RequestBody " + requestBody);
                Log.d(TAG, "ConnectTimeout " + httpConnection.getConnectTimeout());
                Log.d(TAG, "DoOutput " + httpConnection.getDoOutput());

                Log.d(TAG, "RequestProperties.size() " + httpConnection.getRequestProperties().size());
                Log.d(TAG, "RequestProperties : " + httpConnection.getRequestProperties());

                httpConnection.connect();

                // The body is sent as bytes in the platform default charset and flushed; the
                // stream is not closed here.
                if (requestBody != null) {
                    OutputStream out = new BufferedOutputStream(httpConnection.getOutputStream());
                    out.write(requestBody.getBytes());
                    out.flush();
                }

                try {
                    // getResponseCode and getInputStream throw IOException for some failures and
                    // error statuses, which the catch below turns into the error stream so the
                    // callback can still receive a body.
                    resCode = httpConnection.getResponseCode();
                    data = httpConnection.getInputStream();
                    // gzip encoding 처리
                    if (httpConnection.getContentEncoding() != null
                            && httpConnection.getContentEncoding().equalsIgnoreCase("gzip")) {
                        data = new GZIPInputStream(data);
                    }
                    
                } catch (IOException e) {
                    // Maps an IOException mentioning an authentication challenge to 401 so the
                    // callback sees an unauthorized status; getErrorStream may still return null.
                    if (e.getMessage() != null && e.getMessage().contains("authentication challenge")) {
                        resCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                    }
                    data = httpConnection.getErrorStream();
                }
            } catch (Exception e) {
                // Any failure outside the response read, such as a malformed URL or a connect
                // timeout, reports 6001 with the exception, and data may still be null.
                resCode = 6001;
                exception = e;
                Log.e(TAG, "exception:" + e.toString());
            } finally {
                // Runs after success and failure alike; the callback has to read data before
                // returning, since disconnect follows and may leave the stream unreadable.
                callback.onResponse(data, resCode, exception);
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
        }
    }
}
