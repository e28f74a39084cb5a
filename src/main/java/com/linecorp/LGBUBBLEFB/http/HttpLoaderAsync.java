/*
 * Runs HttpLoadExecutor.execute with the stored request and cache flag off the caller's thread,
 * then reports to the HttpListener. A non-null result goes to onHttpLoadSuccess; otherwise the
 * exception recorded in doInBackground goes to onHttpLoadFailure.
 */
package com.linecorp.LGBUBBLEFB.http;

import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpLoaderAsync extends AsyncTaskEx<Void, Void, HttpResultModel> {

    private Exception exception;
    private HttpRequestBase request;
    private HttpListener listener;
    /**
     * Passed through to execute, where it lets a normal server response be written into the file
     * cache.
     */
    private boolean useCache;

    public HttpLoaderAsync(HttpRequestBase request, HttpListener listener, boolean useCache) {
        this.request = request;
        this.listener = listener;
        this.useCache = useCache;
    }

    @Override
    protected HttpResultModel doInBackground(Void... params) {
        HttpLoadExecutor loader = new HttpLoadExecutor();
        HttpResultModel result = null;

        try {
            result = loader.execute(request, useCache);
        } catch (Exception e) {
            if (request != null) {
                LogObjects.HTTP_LOG.error(request.getURI() + " loading failed.");
            }
            LogObjects.HTTP_LOG.error(e);
            // execute returns a non-null model unless it throws, so a null result in onPostExecute
            // means this field holds the cause.
            this.exception = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(HttpResultModel result) {
        if (result != null) {
            listener.onHttpLoadSuccess(result);
        } else {
            listener.onHttpLoadFailure(exception);
        }
    }

}
