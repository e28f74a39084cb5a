/*
 * Wraps SimpleHttpClient so every request carries the default cookie header, is logged by URI and
 * is executed by the inherited client. When the inherited useGzip flag is set, the response is
 * swapped for a gzip-decoding one. The two-argument request first adds the caller's extra headers,
 * then delegates to the one-argument form, which does the execution. customizeInitialHttpParams
 * sets the pool size and the timeouts used by the connection manager.
 */
package com.linecorp.LGBUBBLEFB.utils;

import com.linecorp.LGBUBBLEFB.http.HttpConstants;
import com.linecorp.LGBUBBLEFB.http.LineBubbleCookie;

import java.util.List;

import jp.quatenex.android.commons.net.GzipHttpResponseHelper;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CommonHttpClient extends SimpleHttpClient {

    public CommonHttpClient(String userAgent) {
        super(userAgent, true, false);
    }

    @Override
    public HttpResponse request(HttpUriRequest request, List<Header> headerList) throws Exception {
        //디폴트 헤더 추가
        addDefaultHeader(request);

        //헤더추가
        if(headerList != null && !headerList.isEmpty()) {
            // A null or empty list adds nothing; otherwise each Header is appended in list order.
            int size = headerList.size();
            for(int i=0; i<size; i++) {
                request.addHeader(headerList.get(i));
            }
        }

        //request
        return request(request);
    }


    @Override
    public HttpResponse request(HttpUriRequest req) throws Exception {
        addDefaultHeader(req);

        // Logged before execution, so the URI appears even when execute throws.
        LogObjects.HTTP_LOG.debug(req.getURI());
        HttpResponse res = client.execute(req);

        if (useGzip) {
            res = GzipHttpResponseHelper.checkAndSetGzipEntity(res);
        }
        return res;
    }

    /**
     * The cookie string is fetched from LineBubbleCookie on every call rather than cached here.
     */
    private void addDefaultHeader(HttpUriRequest request) {
        //쿠키
        request.addHeader("Cookie", LineBubbleCookie.getDefaultCookieStr());
    }

    @Override
    protected HttpParams customizeInitialHttpParams(HttpParams params)
    {
        // Allows at most MAX_CONNECTION_SIZE connections in total and per route, and waits up to
        // 10000 ms to obtain one from the pool.
        ConnManagerParams.setMaxTotalConnections(params, HttpConstants.MAX_CONNECTION_SIZE);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(HttpConstants.MAX_CONNECTION_SIZE));
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
        // Both the connect and the read timeout come from HttpConstants.
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);
        return params;
    }
}
