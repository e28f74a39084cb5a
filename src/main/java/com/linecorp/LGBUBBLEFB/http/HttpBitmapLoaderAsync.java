/*
 * Downloads one image off the calling thread and reports the outcome to an HttpListener.
 * doInBackground runs HttpLoadExecutor.executeBitmapDownload with the stored request and timeout,
 * and onPostExecute passes the result to the listener. Any exception is logged and kept in a field
 * that the failure callback receives.
 */
package com.linecorp.LGBUBBLEFB.http;

import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpBitmapLoaderAsync extends AsyncTaskEx<Void, Void, HttpResultModel> {

    private Exception exception;
    private HttpRequestBase request;
    private HttpListener listener;
    private int timeout;

    public HttpBitmapLoaderAsync(HttpRequestBase request, int timeout, HttpListener listener) {
        this.request = request;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    protected HttpResultModel doInBackground(Void... params) {
        HttpLoadExecutor loader = new HttpLoadExecutor();
        HttpResultModel result = null;

        try {
            result = loader.executeBitmapDownload(request, timeout);
        } catch (Exception e) {
            if (request != null) {
                LogObjects.HTTP_LOG.error(request.getURI() + " loading failed.");
            }
            LogObjects.HTTP_LOG.error(e);
            // executeBitmapDownload either returns a non-null model or throws, so a null result in
            // onPostExecute always means this field was set.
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
