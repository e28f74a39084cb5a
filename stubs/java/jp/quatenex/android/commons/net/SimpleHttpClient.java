/*
 * Stand-in for the commons library's HTTP client (outside code): hands on to Apache httpclient's
 * DefaultHttpClient over a thread-safe connection pool, routed through the JVM's proxy settings.
 */
package jp.quatenex.android.commons.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.ProxySelector;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class SimpleHttpClient {
    protected DefaultHttpClient client;
    protected boolean useGzip;

    public SimpleHttpClient() {
        this(null, false, true);
    }

    public SimpleHttpClient(String userAgent, boolean useGzip, boolean followRedirects) {
        this.useGzip = useGzip;
        HttpParams params = new BasicHttpParams();
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        HttpClientParams.setRedirecting(params, followRedirects);
        params = customizeInitialHttpParams(params);
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, SchemeRegistryFactory.createDefault()), params);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
                ProxySelector.getDefault()));
    }

    protected HttpParams customizeInitialHttpParams(HttpParams params) {
        return params;
    }

    public HttpParams getHttpParams() {
        return client.getParams();
    }

    public CookieStore getCookieStore() {
        return client.getCookieStore();
    }

    public HttpResponse request(HttpUriRequest request) throws Exception {
        if (useGzip) {
            request.addHeader("Accept-Encoding", "gzip");
            return GzipHttpResponseHelper.checkAndSetGzipEntity(client.execute(request));
        }
        return client.execute(request);
    }

    public HttpResponse request(HttpUriRequest request, List<Header> headerList) throws Exception {
        if (headerList != null) {
            for (Header header : headerList) {
                request.addHeader(header);
            }
        }
        return request(request);
    }

    public HttpResponse get(String url, List<NameValuePair> params) throws Exception {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
        }
        return request(new HttpGet(url));
    }

    /** Downloads an image; null when the server does not answer 2xx or the body is no image. */
    public Bitmap getBitmap(String url) throws Exception {
        HttpResponse response = request(new HttpGet(url));
        try {
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300 || response.getEntity() == null) {
                return null;
            }
            InputStream in = response.getEntity().getContent();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            consumeContent(response);
        }
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }

    public static void consumeContent(HttpResponse response) {
        if (response != null && response.getEntity() != null) {
            try {
                EntityUtils.consume(response.getEntity());
            } catch (Exception e) {
                // the body is released as far as it can be
            }
        }
    }
}
