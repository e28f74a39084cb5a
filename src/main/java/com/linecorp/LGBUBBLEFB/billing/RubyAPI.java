/*
 * Sends the three server calls for rubies. The item list and balance queries are built as
 * HttpRequestModel objects and handed to the shared HttpManager, which reports back through the
 * caller's HttpListener. The charge reservation instead builds its own Apache POST, runs it on the
 * calling thread and parses the JSON reply into a RubyReserveResult. The two queued requests use
 * identical settings and differ only in URL and parameters.
 */
package com.linecorp.LGBUBBLEFB.billing;

import android.content.Context;

import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.HostUrl;
import com.linecorp.LGBUBBLEFB.billing.model.RubyReserveResult;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.HttpRequestModel;
import com.linecorp.LGBUBBLEFB.http.HttpConstants;
import com.linecorp.LGBUBBLEFB.http.HttpLoadExecutor;
import com.linecorp.LGBUBBLEFB.http.HttpManager;
import com.linecorp.LGBUBBLEFB.http.HttpRequestFactory;
import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RubyAPI {

    /**
     * Sends the market nation code and the current language as parameters, and hands the request
     * to HttpManager, which delivers the result to httpListener.
     */
    public static void executeRubiItemList(Context context, HttpListener httpListener) throws Exception {
        Map<String, Object> paramItemList = new HashMap<String, Object>();
        paramItemList.put("marketLocale", NationUtil.getNationCode(context));
        paramItemList.put("language", NationUtil.getCurrentLanguage());
        
        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setUrl(HostUrl.getRubyListUrl());
        requestModel.setHttpType(0);
        requestModel.setMethodType(0);
        // Caching is off, so each call goes to the server instead of reusing an earlier list.
        requestModel.setUseCache(false);
        requestModel.setUseServer(true);
        requestModel.setTimeout(HttpConstants.DEFAULT_TIMEOUT);
        requestModel.setParams(paramItemList);
        
        HttpManager.getInstance().execute(requestModel, httpListener);
    }
    
    public static void executeRubiBalance(Context context, HttpListener httpListner) throws Exception  {
        
        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setUrl(HostUrl.getRubyBalance());
        requestModel.setHttpType(0);
        requestModel.setMethodType(0);
        requestModel.setUseCache(false);
        requestModel.setUseServer(true);
        requestModel.setTimeout(HttpConstants.DEFAULT_TIMEOUT);
        // Sends no parameters; apart from that and the URL, it matches the item list request.
        requestModel.setParams(null);
        
        HttpManager.getInstance().execute(requestModel, httpListner);
    }
    
    /**
     * Blocks until the server answers, so it belongs off the UI thread. isTypeEvent picks the
     * event charge URL over the normal one. Every failure while building, sending or parsing
     * propagates as an exception, and RubyBillingManager's reservation handler turns it into a
     * failed reservation.
     */
    public static RubyReserveResult reserveChargeRuby(String productId, String locale, String currency, String price, String language, boolean isTypeEvent) throws Exception {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("location", locale);
        paramMap.put("language", language);
        paramMap.put("productId", productId);
        paramMap.put("currency", currency);
        paramMap.put("price", price);
        
        // The parameters travel as one JSON object body, for example
        // {"productId":"p1","price":"100",...}. Because they come from a HashMap, the key order in
        // the JSON is not fixed.
        String wrappingJsonString = new Gson().toJson(paramMap);
        String url = isTypeEvent ? HostUrl.getRubyEventCharge() : HostUrl.getRubyCharge();
        HttpRequestBase requestBase = HttpRequestFactory.createHttpPost(url, null, new StringEntity(wrappingJsonString, "UTF-8"));
        
        HttpParams params = requestBase.getParams();
        // Connection setup is capped at 10000 ms, while the read timeout reuses the shared
        // default.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);
        
        HttpResultModel result = new HttpLoadExecutor().execute(requestBase, false);
        // The whole response body is parsed at once. A malformed body surfaces to the caller as a
        // Gson exception.
        return new Gson().fromJson(result.getResponseToString(), RubyReserveResult.class);
    }
}
