/*
 * Performs blocking HTTP calls through the common client and packs each outcome into an
 * HttpResultModel. execute sends a request and tags the model as a server result with its status
 * code. It fills the body either from the response cache or as parsed JSON, then copies the
 * headers and the access cookie. executeBitmapDownload fetches an image with a caller-given
 * timeout. Both set Accept-Language first, log failures, and turn IOException into
 * NetworkDisableException while rethrowing other exceptions unchanged.
 */
package com.linecorp.LGBUBBLEFB.http;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.cache.FileCacheHelper;
import com.linecorp.LGBUBBLEFB.http.HttpConstants.HTTP_RES_TYPE;
import com.linecorp.LGBUBBLEFB.http.exception.NetworkDisableException;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.CommonHttpClient;
import com.linecorp.LGBUBBLEFB.utils.FileUtils;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpLoadExecutor {

    public HttpLoadExecutor() {
    }

    /**
     * Builds the header from the app language plus the default locale's country: "ja" and "JP"
     * give "ja-JP", while an empty country leaves just "ja".
     */
    public void setAcceptLanguageHeader(HttpRequestBase request) {
        String lang = NationUtil.getCurrentLanguage();
        String country = Locale.getDefault().getCountry();

        StringBuilder builder = new StringBuilder().append(lang);
        if (StringUtils.isNotEmpty(country)) {
            builder.append("-").append(country);
        }

        request.setHeader("Accept-Language", builder.toString());
    }


    /**
     * Returns a non-null model or throws; an unusual status code is not an exception, it only
     * decides which body path runs below.
     */
    public HttpResultModel execute(HttpRequestBase request, boolean useCache) throws Exception {
        CommonHttpClient httpClient = HttpUtils.getCommonHttpClient();
        HttpResponse response = null;
        HttpResultModel result = null;

        try {
            setAcceptLanguageHeader(request);

            response = httpClient.request(request);
            result = new HttpResultModel();
            result.setResType(HTTP_RES_TYPE.SERVER);
            result.setResCode(response.getStatusLine().getStatusCode());

            LogObjects.HTTP_LOG.debug("StatusCode : " + response.getStatusLine().getStatusCode());

            // With caching on and a status that HttpUtils accepts as normal, the body is streamed
            // into the cache file and read back from it as a plain string; responseToString stays
            // unset on this path.
            if (useCache && HttpUtils.isNormalResponse(result.getResCode())) {
                String name = FileCacheHelper.getCacheNameFromKey(request.getURI().toString());
                String path = BubblePlayApplication.getInstance().getCacheManager().putCache(name, response.getEntity().getContent());
                result.setResponse(FileUtils.toString(new File(path)));
            } else {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String strResponse = HttpUtils.entityToString(entity);
                    LogObjects.HTTP_LOG.debug("SERVER RESPONSE : " + strResponse);
                    // Otherwise Gson parses the body into generic objects, and the raw text is
                    // kept alongside for callers that need it.
                    result.setResponse(new Gson().fromJson(strResponse, Object.class));
                    result.setResponseToString(strResponse);
                }
            }

            result.setResHeaders(response.getAllHeaders());

            // store http cookie
            result.setLb_ac(LineBubbleCookie.getLineBubbleAccessCookie(response.getAllHeaders()));
            // The access cookie has already been copied into the model, so the store is emptied
            // and no cookie from this response stays in the client.
            httpClient.getCookieStore().clear();

            return result;
        } catch (IOException e) {
            LogObjects.HTTP_LOG.error(e);
            throw new NetworkDisableException(e);
        } catch (Exception e) {
            LogObjects.HTTP_LOG.error(e);
            throw e;
        } finally {
            // Runs on every exit path, so the response body is released even when reading it
            // failed.
            SimpleHttpClient.consumeContent(response);
        }
    }

    public HttpResultModel executeBitmapDownload(HttpRequestBase request, int timeout) throws Exception {
        CommonHttpClient httpClient = HttpUtils.getCommonHttpClient();
        HttpResultModel result = null;

        try {
            setAcceptLanguageHeader(request);

            result = new HttpResultModel();
            result.setResType(HTTP_RES_TYPE.SERVER);
            // The status is fixed at 200 without inspecting any response, and a null bitmap still
            // yields this model with no response or image set.
            result.setResCode(200);

            // Timeouts go onto the client's parameters here, not onto the request as HttpManager
            // does for ordinary calls.
            HttpParams httpParams = httpClient.getHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);

            Bitmap downloadedBitmap = httpClient.getBitmap(request.getURI().toString());
            if (downloadedBitmap != null) {
                String name = FileCacheHelper.getCacheNameFromKey(request.getURI().toString());
                String cacheImagePath = BubblePlayApplication.getInstance().getCacheManager().getFilePath(name);
                result.setResponse(cacheImagePath);
                result.setDownloadImage(downloadedBitmap);
            }

            return result;
        } catch (IOException e) {
            LogObjects.HTTP_LOG.error(e);
            throw new NetworkDisableException(e);
        } catch (Exception e) {
            LogObjects.HTTP_LOG.error(e);
            throw e;
        }
    }



    /**
     * Appends one line to a debug text file under the app's external files directory and creates
     * the file if it is absent; any failure is only printed and never reaches the caller.
     */
    public static void debugPrintToFile(String message) {
        try {

            File file = new File(BubblePlayApplication.getContext().getExternalFilesDir(null), "linebubble_debug.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            PrintWriter pw = new PrintWriter(new FileOutputStream(file, true));

            pw.println(message);

            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
