package com.linecorp.common.android.growthy.httpclient.apachehttpclientwrap;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The Apache client growthy uses on old platforms, over a thread-safe connection manager.
 */
@SuppressWarnings("deprecation")
public class HttpClientWrap extends DefaultHttpClient {

    /**
     * The thread-safe manager lets one client serve requests from several worker threads at once.
     */
    public HttpClientWrap(ThreadSafeClientConnManager connManager, HttpParams params) {
        super(connManager, params);
    }
}
