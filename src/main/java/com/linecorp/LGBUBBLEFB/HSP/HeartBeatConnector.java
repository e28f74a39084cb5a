/*
 * Turns each session event into a JSON POST. The fields go into a HashMap, Gson serialises it, and
 * the body is sent as a UTF-8 StringEntity to biUrl joined by plain concatenation with a fixed
 * path, so a trailing slash on biUrl yields a double slash. Four paths are used: loginLog, logout,
 * getSno and heartbeat. Every body carries gameNo 10200, and the login and heartbeat bodies also
 * carry osType 2 and Build.MODEL. Because a HashMap holds the fields, key order in the JSON is not
 * insertion order.
 */
package com.linecorp.LGBUBBLEFB.HSP;

import android.os.Build;

import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.http.HttpConstants;
import com.linecorp.LGBUBBLEFB.http.HttpLoadExecutor;
import com.linecorp.LGBUBBLEFB.http.HttpLoaderAsync;
import com.linecorp.LGBUBBLEFB.http.HttpRequestFactory;
import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds JSON POSTs to the BI endpoints under biUrl. Every call uses
 * HttpConstants.DEFAULT_CONNECTION_TIMEOUT to connect and HttpConstants.DEFAULT_TIMEOUT as the
 * socket timeout.
 */
public class HeartBeatConnector {
    /**
     * The only builder that catches request-creation errors. They are logged, the timeouts are
     * skipped, and the possibly null request is still handed to HttpLoaderAsync with the caller's
     * listener.
     */
    public static void loginLogAsync(String biUrl, String mid, String telecom, String networkType, String gameVersion,
            String country, HttpListener listener) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("mId", mid);
        valueMap.put("gameNo", 10200);
        // Build.VERSION.RELEASE is the user-visible Android version string, and Build.MODEL is the
        // end-user device name.
        valueMap.put("deviceOS", Build.VERSION.RELEASE);
        valueMap.put("deviceModel", Build.MODEL);
        valueMap.put("telecom", telecom);
        valueMap.put("osType", 2);
        valueMap.put("marketCode", "JG");
        // Sent as a plain string, not a nested JSON object: a net type v becomes the literal text
        // "{NETWORKING_TYPE=v}".
        valueMap.put("etcLog", "{NETWORKING_TYPE=" + networkType + "}");
        valueMap.put("gameVersion", gameVersion);
        valueMap.put("country", country);

        HttpRequestBase httpRequest = null;

        try {
            httpRequest = HttpRequestFactory.createHttpPost(biUrl + "/bloc_hsp_exbi/biBO/loginLog", null,
                    new StringEntity(new Gson().toJson(valueMap), HTTP.UTF_8));
        } catch (Exception e) {
            LogObjects.HEARTBEAT_LOG.error(e);
        }

        if (httpRequest != null) {
            HttpParams params = httpRequest.getParams();
            HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);
        }

        HttpLoaderAsync http = new HttpLoaderAsync(httpRequest, listener, false);
        http.execute();
    }

    /**
     * Errors building the request propagate to the caller. The reply goes to an empty listener, so
     * the caller never learns whether the logout arrived.
     */
    public static void logoutLogAsync(String biUrl, long sno) throws Exception {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // Gson writes the long as a JSON number; a 0 is sent as-is.
        valueMap.put("sNo", sno);
        valueMap.put("gameNo", 10200);

        HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(biUrl + "/bloc_hsp_exbi/biBO/logout",
                null, new StringEntity(new Gson().toJson(valueMap), HTTP.UTF_8));

        HttpParams params = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);

        HttpLoaderAsync http = new HttpLoaderAsync(httpRequest, new HttpListener() {
            @Override
            public void onHttpLoadSuccess(HttpResultModel httpData) {
            }

            @Override
            public void onHttpLoadFailure(Exception e) {
            }
        }, false);
        http.execute();

    }

    /**
     * Sends only member, game and country, and leaves reading sNo from the reply to the listener.
     * Errors building the request are thrown rather than passed to the listener.
     */
    public static void getSNOAsync(String biUrl, String mid, String country, HttpListener listener) throws Exception {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("mId", mid);
        valueMap.put("gameNo", 10200);
        valueMap.put("country", country);

        HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(biUrl + "/bloc_hsp_exbi/biBO/getSno",
                null, new StringEntity(new Gson().toJson(valueMap), HTTP.UTF_8));
        HttpParams params = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);

        HttpLoaderAsync http = new HttpLoaderAsync(httpRequest, listener, false);
        http.execute();
    }

    /**
     * Body matches heartBeatTick's exactly: session number, game, telecom, osType, model, version
     * and country. Unlike the login body it has no mId, deviceOS or etcLog. The reply goes to the
     * given listener.
     */
    public static void heartBeatTickAsync(String biUrl, long sno, String telecom, String country, String gameVersion,
            HttpListener listener) throws Exception {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("sNo", sno);
        valueMap.put("gameNo", 10200);
        valueMap.put("telecom", telecom);
        valueMap.put("osType", 2);
        valueMap.put("deviceModel", Build.MODEL);
        valueMap.put("gameVersion", gameVersion);
        valueMap.put("country", country);

        HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(
                biUrl + "/bloc_hsp_exbi/biBO/heartbeat", null,
                new StringEntity(new Gson().toJson(valueMap), HTTP.UTF_8));
        HttpParams params = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);

        HttpLoaderAsync http = new HttpLoaderAsync(httpRequest, listener, false);
        http.execute();
    }

    /**
     * Builds the same heartbeat body as heartBeatTickAsync but hands it to a new HttpLoadExecutor
     * with no listener, so no result reaches the caller. Exceptions from building or executing
     * propagate.
     */
    public static void heartBeatTick(String biUrl, long sno, String telecom, String country, String gameVersion)
            throws Exception {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("sNo", sno);
        valueMap.put("gameNo", 10200);
        valueMap.put("telecom", telecom);
        valueMap.put("osType", 2);
        valueMap.put("deviceModel", Build.MODEL);
        valueMap.put("gameVersion", gameVersion);
        valueMap.put("country", country);

        HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(
                biUrl + "/bloc_hsp_exbi/biBO/heartbeat", null,
                new StringEntity(new Gson().toJson(valueMap), HTTP.UTF_8));
        HttpParams params = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);

        HttpLoadExecutor executor = new HttpLoadExecutor();
        executor.execute(httpRequest, false);
    }
}
