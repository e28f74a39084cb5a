/*
 * Turns a comma-joined parameter string into a GET URL for one of four endpoints by appending a
 * path and ?q= to the server URL, then passes it to HttpClient.aSyncGet with the caller's header
 * map and no extra parameter map. Each response is logged and forwarded unchanged to the caller's
 * Listener, if one was given, with its stream, status code and exception.
 */
package com.linecorp.common.android.scc.impl;

import com.linecorp.common.android.scc.httpclient.HttpClient;
import com.linecorp.common.android.scc.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class SCCServerCommunicater {

	private static final String TAG = SCCServerCommunicater.class.getName();
	private String mServerUrl = null;

	public SCCServerCommunicater(String serverUrl) {
		mServerUrl = serverUrl;
	}

	public interface Listener {
		void onResultServer(InputStream data, int code, Exception e);
	}

	public void send2A(final String params,
			final HashMap<String, String> prop, final Listener listener) {
		// The params are concatenated unencoded, so the URL is the base, then /new/?q=, then
		// params exactly as given.
		final String urlString = mServerUrl + "/new" + "/?q="
				+ params;
		sendRequestAsyncGet(urlString, null, prop, listener);

	}

	public void send2D(final String params,
			final HashMap<String, String> prop, final Listener listener) {
		final String urlString = mServerUrl + "/tm" + "/?q="
				+ params;
		sendRequestAsyncGet(urlString, null, prop, listener);

	}

	public void send2R(final String params, final String channelID,
			final HashMap<String, String> prop, final Listener listener) {
		// Here the channel id is a path segment: base/hb/channelID?q=params, with no slash before
		// the query.
		final String urlString = mServerUrl + "/hb" + "/"
				+ channelID + "?q=" + params;
		sendRequestAsyncGet(urlString, null, prop, listener);

	}

	public void send2P(final String params,
			final HashMap<String, String> prop, final Listener listener) {
		final String urlString = mServerUrl + "/run" + "/?q="
				+ params;
		sendRequestAsyncGet(urlString, null, prop, listener);
	}

	private void sendRequestAsyncGet(final String urlString,
			final HashMap<String, String> param,
			final HashMap<String, String> prop, final Listener listener) {
		// The null parameter map leaves the query string as the only place the data travels.
		HttpClient.aSyncGet(false, urlString, param, prop,
				new HttpClient.Response() {

					@Override
					public void onResponse(InputStream data, int code,
							Exception e) {
						Log.d(TAG, "sendRequestAsyncGet onResponse code : "
								+ code);
						// A null listener is allowed; the response is then only logged.
						if (listener != null)
							listener.onResultServer(data, code, e);
					}
				});
	}
}
