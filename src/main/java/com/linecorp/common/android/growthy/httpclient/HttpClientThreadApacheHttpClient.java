package com.linecorp.common.android.growthy.httpclient;

import com.linecorp.common.android.growthy.NetworkReachability;
import com.linecorp.common.android.growthy.httpclient.apachehttpclientwrap.HttpClientWrap;
import com.linecorp.common.android.growthy.util.Log;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * One request through the Apache client; the same contract as HttpClientThreadHttpUrlConnection.
 */
public class HttpClientThreadApacheHttpClient extends AbstractHttpClientThread {

    private static final String TAG = HttpClientThreadApacheHttpClient.class.getName();
    private HttpClientWrap httpClient;

    public HttpClientThreadApacheHttpClient(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
            Map<String, String> prop, String requestBody, HttpClient.Response callback, HttpClientWrap httpClient) {
        this.reqMethod = reqMethod;
        this.isHttps = isHttps;
        this.reqUrl = reqUrl;
        this.param = param;
        this.prop = prop;
        this.requestBody = requestBody;
        this.callback = callback;
        this.httpClient = httpClient;
    }

    @Override
    public void run() {
        // Checked before any I/O: offline reports 6000 with neither data nor exception. Unlike
        // HttpClient, this calls callback without a null check.
        if (!NetworkReachability.isNetworkConnected()) {
            Log.e(TAG, "Netework is off-line");
            callback.onResponse(null, 6000, null);
            return;
        }
        try {
            StringBuilder url = new StringBuilder(reqUrl);
            if (param != null) {
                for (String key : param.keySet()) {
                    // The first key adds "?", later ones "&", in the map's iteration order: "a/b"
                    // with x=1, y=2 can give "a/b?x=1&y=2". A URL that already has "?" only gets
                    // "&".
                    url.append(url.indexOf("?") < 0 ? "?" : "&").append(key).append("=").append(param.get(key));
                }
            }
            HttpRequestBase request;
            // Any method other than "POST" is sent as a GET; only POST carries a UTF-8 body, and
            // only when requestBody is set.
            if ("POST".equals(reqMethod)) {
                HttpPost post = new HttpPost(url.toString());
                if (requestBody != null) {
                    post.setEntity(new StringEntity(requestBody, "UTF-8"));
                }
                request = post;
            } else {
                request = new HttpGet(url.toString());
            }
            if (prop != null) {
                for (String key : prop.keySet()) {
                    request.addHeader(key, prop.get(key));
                }
            }
            HttpResponse response = httpClient.execute(request);
            // No entity gives an empty stream, so data is never null when no exception occurred.
            byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            callback.onResponse(new ByteArrayInputStream(body), response.getStatusLine().getStatusCode(), null);
        } catch (Exception e) {
            Log.e(TAG, "exception:" + e.toString());
            // Failures during the request report Integer.MIN_VALUE with the exception, apart from
            // 6000 offline and 600 from HttpClient.
            callback.onResponse(null, Integer.MIN_VALUE, e);
        }
    }
}
