/*
 * Entry point for app HTTP requests, held as one eagerly created instance. A request arrives
 * either as an HttpRequestModel, which is translated into a method, a parameter list and options,
 * or as explicit arguments. The general execute may answer from the file cache synchronously, then
 * builds a request with timeouts and hands it to HttpLoaderAsync, whose callbacks reach the same
 * listener. Bitmap downloads go through HttpBitmapLoaderAsync, and the cache helpers map a URL to
 * its cache file and its content.
 */
package com.linecorp.LGBUBBLEFB.http;

import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.cache.FileCacheHelper;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.HttpRequestModel;
import com.linecorp.LGBUBBLEFB.http.HttpConstants.HTTP_RES_TYPE;
import com.linecorp.LGBUBBLEFB.http.HttpConstants.METHOD_TYPE;
import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.quatenex.android.commons.lang.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {

    private static HttpManager instance = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return instance;
    }

    public void execute(HttpRequestModel requestModel, HttpListener httpListener) {
        METHOD_TYPE method = null;

        // Method codes map as 0 GET, 1 POST and 2 PUT; every other value, including negatives,
        // becomes DELETE.
        if (requestModel.getMethodType() == 0) {
            method = METHOD_TYPE.GET;
        } else if (requestModel.getMethodType() == 1) {
            method = METHOD_TYPE.POST;
        } else if (requestModel.getMethodType() == 2) {
            method = METHOD_TYPE.PUT;
        } else {
            method = METHOD_TYPE.DELETE;
        }

        Map<String, Object> paramMap = requestModel.getParams();
        List<NameValuePair> paramList = null;

        // Each value becomes text through String.valueOf, so a null value turns into "null". Only
        // GET uses this list, while POST and PUT serialize the original map. A null map leaves the
        // list null.
        if(paramMap != null){
            paramList = new ArrayList<NameValuePair>();
            for (Entry<String, Object> entrySet : paramMap.entrySet()) {
                paramList.add(new BasicNameValuePair(entrySet.getKey(), String.valueOf(entrySet.getValue())));
            }
        }

        execute(method, requestModel.getUrl(), requestModel.isUseCache(), requestModel.isUseServer(), paramList, requestModel.getTimeout(), httpListener, requestModel.getParams());
    }

    /**
     * On a cache hit with useServer false, the listener gets one CACHE result and no request is
     * made. With useServer true it gets the cache result now and a server result later, so a
     * listener can see two successes. A miss always goes to the server.
     */
    public void execute(METHOD_TYPE methodType, String url, boolean useCache, boolean useServer, List<NameValuePair> param, long timeout, HttpListener httpListener,  Map<String, Object> paramMap){

        boolean bCacheFound = false;
        if (useCache && httpListener != null) {
            String cacheData = getCacheData(url);
            if (StringUtils.isNotEmpty(cacheData)) {
                HttpResultModel cacheModel = new HttpResultModel();
                cacheModel.setResponse(cacheData);
                cacheModel.setResType(HTTP_RES_TYPE.CACHE);
                httpListener.onHttpLoadSuccess(cacheModel);
                bCacheFound = true;
            } else {
                bCacheFound = false;
            }
        }

        if (useServer || !bCacheFound) {
            if (StringUtils.isEmpty(url)) {
                httpListener.onHttpLoadFailure(new IllegalArgumentException("URL not found!"));
            } else {
                HttpRequestBase requestBase = null;

                try {
                    // GET carries the parameters in the list, POST and PUT send the whole map as a
                    // UTF-8 JSON body, and DELETE sends no parameters. A null methodType matches
                    // no branch and ends in the exception below.
                    if (METHOD_TYPE.GET.equals(methodType)) {
                        requestBase = HttpRequestFactory.createHttpGet(url, null, param);
                    } else if (METHOD_TYPE.POST.equals(methodType)) {
                        String jsonString = new Gson().toJson(paramMap);
                        requestBase = HttpRequestFactory.createHttpPost(url, null, new StringEntity(jsonString, "UTF-8"));
                    } else if (METHOD_TYPE.PUT.equals(methodType)) {
                        String jsonString = new Gson().toJson(paramMap);
                        requestBase = HttpRequestFactory.createHttpPut(url, null, new StringEntity(jsonString, "UTF-8"));
                    } else if (METHOD_TYPE.DELETE.equals(methodType)) {
                        requestBase = HttpRequestFactory.createHttpDelete(url, null);
                    }

                    if (requestBase != null) {
                        HttpParams httpParams = requestBase.getParams();
                        // The long timeout is narrowed to int and set on the request's own
                        // parameters for both connecting and socket reads.
                        HttpConnectionParams.setConnectionTimeout(httpParams, (int) timeout);
                        HttpConnectionParams.setSoTimeout(httpParams, (int) timeout);

                        // useCache is passed on so that a fresh normal response is written to the
                        // cache that later getCacheData calls read.
                        HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, httpListener, useCache);
                        httpLoader.execute();
                    } else {
                        throw new IllegalArgumentException("Not found methodType : " + url);
                    }
                } catch (Exception e) {
                    httpListener.onHttpLoadFailure(e);
                }
            }
        }
    }

    /**
     * Always a plain GET with no parameters; the timeout is narrowed to int, and the executor
     * applies it to the client's parameters.
     */
    public void executeBitmapDownload(String url, long timeout, HttpListener httpListener) {

        if (StringUtils.isEmpty(url)) {
            httpListener.onHttpLoadFailure(new IllegalArgumentException("URL not found!"));
        } else {
            try {
                HttpRequestBase requestBase = HttpRequestFactory.createHttpGet(url, null);
                HttpBitmapLoaderAsync httpLoader = new HttpBitmapLoaderAsync(requestBase, (int) timeout, httpListener);
                httpLoader.execute();
            } catch (Exception e) {
                httpListener.onHttpLoadFailure(e);
            }
        }
    }

    public String getCacheFilePath(String url) {
        return BubblePlayApplication.getInstance().getCacheManager().getCachePath(FileCacheHelper.getCacheNameFromKey(url));
    }

    public String getCacheData(String url) {
        String path = getCacheFilePath(url);
        // An empty path from the cache manager yields null, which execute treats the same as a
        // cache miss.
        return StringUtils.isEmpty(path) ? null : FileUtils.toString(new File(path));
    }

}
