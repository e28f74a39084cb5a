/*
 * Sends each kind of analytics record to the collector as an asynchronous HTTP POST. Each public
 * send method appends its endpoint path to mServerUrl, builds a JSON body and encrypts it with
 * Encrypt.getEncrypt keyed by mAppId. It then hands the body to sendRequestAsyncPost, which
 * forwards the response to the caller's Listener. Heartbeat and new-account posts carry an empty
 * body. Headers come from the caller on every call; the object keeps only the base URL and key.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.httpclient.HttpClient;
import com.linecorp.common.android.growthy.util.Log;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバー通信を行う
 * 
 */
class ServerCommunicater {

    private final static String TAG = ServerCommunicater.class.getName();

    /**
     * サーバーURL
     */
    private String mServerUrl = null;

    /**
     * アカウントID
     */
    private String mAppId = null;

    /**
     * コンストラクタ
     * 
     * @param serverUrl
     *            サーバーURL
     * @param accountID
     *            アカウントID
     */
    ServerCommunicater(String serverUrl, String accountID) {

        // Paths beginning with "/v2" are appended directly to mServerUrl, and mAppId is the
        // encryption key for every JSON body.
        mServerUrl = serverUrl;
        mAppId = accountID;
    }

    /**
     * ハートビート通信。
     * 
     */
    public void sendHeartbeat(Map<String, String> header, final Listener listener) {

        // Sends an empty, unencrypted body; only the URL and headers distinguish this request.
        String strUrl = mServerUrl + "/v2/common/heartbeat";
        sendRequestAsyncPost(strUrl, null, header, "", listener);
    }

    /**
     * 新規ユーザ登録。
     * 
     */
    public void sendNewAccount(Map<String, String> header, final Listener listener) {

        String strUrl = mServerUrl + "/v2/common/new-account";
        sendRequestAsyncPost(strUrl, null, header, "", listener);
    }

    /**
     * プレイタイム送付リクエスト。<br>
     * 
     * @param timeValue
     * 
     */
    public void sendPlayTime(long timeValue, Map<String, String> header, final Listener listener) {

        try {
            JSONObject jsonConfigParam = new JSONObject();
            // The body is {"playTime": timeValue}, encrypted to hex before sending.
            jsonConfigParam.put("playTime", timeValue);

            String strUrl = mServerUrl + "/v2/common/time/play";
            sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonConfigParam
                    .toString()), listener);

        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the listener is never called.
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    /**
     * リターン用プレイタイム送付リクエスト。<br>
     * 
     * @param timeValue
     * 
     */
    public void sendReturnTime(long timeValue, Map<String, String> header, final Listener listener) {
        try {
            JSONObject jsonConfigParam = new JSONObject();
            // Same shape as sendPlayTime, but the key is "returnTime" and the path is
            // /time/return.
            jsonConfigParam.put("returnTime", timeValue);

            String strUrl = mServerUrl + "/v2/common/time/return";
            sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonConfigParam
                    .toString()), listener);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    /**
     * LaunchUrl参照リクエスト。
     * 
     */
    public void sendLaunchReferrer(String type, String trackID, Map<String, String> header,
            final Listener listener) {

        try {
            JSONObject jsonConfigParam = new JSONObject();
            // Body is {"type": type, "trackId": trackID} before encryption.
            jsonConfigParam.put("type", type);
            jsonConfigParam.put("trackId", trackID);

            String strUrl = mServerUrl + "/v2/event/launch";
            sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonConfigParam
                    .toString()), listener);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }

    }

    /**
     * InstalReferrerを送信するリクエスト。
     * 
     */
    public void sendInstallReferrer(String referrer, Map<String, String> header,
            final Listener listener) {

        try {
            JSONObject jsonConfigParam = new JSONObject();
            // Body is {"referrer": referrer} before encryption.
            jsonConfigParam.put("referrer", referrer);

            String strUrl = mServerUrl + "/v2/event/install";
            sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonConfigParam
                    .toString()), listener);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }

    }

    /**
     * プロフィール送信。
     * 
     * @param params
     */
    public void sendProfile(JSONObject params, Map<String, String> header, boolean _willUpdate,
            final Listener listener) {
        String option = "";
        // With _willUpdate the query "?update" is added, giving base + "/v2/profile?update";
        // otherwise the path is "/v2/profile". params is serialized as given, so a null params
        // throws here.
        if (_willUpdate) {
            option = "?update";
        }
        String strUrl = mServerUrl + "/v2/profile" + option;
        sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, params.toString()),
                listener);
    }

    /**
     * イベント(リスト構造)を送信する。
     * 
     * @param _listEvent
     * @param _listener
     */
    public void sendEvents(List<JSONObject> _listEvent, Map<String, String> _header,
            final Listener _listener) {

        // Events keep their list order in the array, and an empty list sends an encrypted "[]".
        JSONArray jsonParamArray = new JSONArray();
        for (JSONObject obj : _listEvent) {
            jsonParamArray.put(obj);
        }

        String strUrl = mServerUrl + "/v2/event";
        sendRequestAsyncPost(strUrl, null, _header, Encrypt.getEncrypt(mAppId, jsonParamArray
                .toString()), _listener);
    }

    /**
     * Presentを送付する時のイベント送信。
     */
    public void sendPresentSentEvents(List<JSONObject> events, Map<String, String> header,
            final Listener listener) {
        // Same array encoding as sendEvents, posted to the present-send endpoint.
        JSONArray jsonParamArray = new JSONArray();
        for (JSONObject obj : events) {
            jsonParamArray.put(obj);
        }
        String strUrl = mServerUrl + "/v2/event/present/send";
        sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonParamArray
                .toString()), listener);
    }

    /**
     * Presentを受け取った時のイベント送信。
     */
    public void sendPresentReceivedEvents(List<JSONObject> events, Map<String, String> header,
            final Listener listener) {
        // Same array encoding as sendEvents, posted to the present-receive endpoint.
        JSONArray jsonParamArray = new JSONArray();
        for (JSONObject obj : events) {
            jsonParamArray.put(obj);
        }
        String strUrl = mServerUrl + "/v2/event/present/receive";
        sendRequestAsyncPost(strUrl, null, header, Encrypt.getEncrypt(mAppId, jsonParamArray
                .toString()), listener);
    }

    /**
     * イベント(追番順)を送信する。
     * 
     * @param _listEvent
     * @param _listener
     */
    public void sendSequentialEvents(List<JSONObject> _listEvent, Map<String, String> _header,
            final Listener _listener) {

        // Same array encoding as sendEvents; list order is kept for the sequence endpoint.
        JSONArray jsonParamArray = new JSONArray();
        for (JSONObject obj : _listEvent) {
            jsonParamArray.put(obj);
        }

        String strUrl = mServerUrl + "/v2/event/sequence";
        sendRequestAsyncPost(strUrl, null, _header, Encrypt.getEncrypt(mAppId, jsonParamArray
                .toString()), _listener);

    }

    /**
     * Receives the raw response stream, status code and any exception from HttpClient, on
     * whichever thread HttpClient calls back.
     */
    public static interface Listener {
        /**
         * httpレスポンスを受け取った時に呼ばれる。
         * 
         * @param data
         * @param statusCode
         * @param _e
         */
        void onResultServer(InputStream data, int statusCode, Exception _e);
    }

    /**
     * リクエストを送信する。
     * 
     * @param strUrl
     * @param param
     * @param header
     * @param paramValue
     * @param listener
     */
    private void sendRequestAsyncPost(String strUrl, Map<String, String> param,
            Map<String, String> header, String paramValue, final Listener listener) {

        // Every caller passes null for param, so the payload travels only in paramValue. When
        // encryption failed, paramValue is null.
        HttpClient.aSyncPost(false, strUrl, param, header, paramValue,
                new HttpClient.Response() {
                    public void onResponse(InputStream data, int statusCode, Exception _e) {
                        Log.d(TAG, "sendRequestAsyncPost onResponse code : " + statusCode);
                        // A null listener is allowed; the response is then only logged.
                        if (null != listener) {
                            listener.onResultServer(data, statusCode, _e);
                        }
                    }
                });
    }

}
