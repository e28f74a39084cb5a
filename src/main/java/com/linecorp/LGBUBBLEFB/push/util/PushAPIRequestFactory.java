/*
 * Builds the GET request for the push registration endpoint. The URL comes from HostUrl, and the
 * device token and provider type are added as the name-value pairs "deviceToken" and
 * "providerType". The request itself is made by HttpRequestFactory.createHttpGet, and its
 * UnsupportedEncodingException is passed up to the caller.
 */
package com.linecorp.LGBUBBLEFB.push.util;

import com.linecorp.LGBUBBLEFB.HostUrl;
import com.linecorp.LGBUBBLEFB.http.HttpRequestFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class PushAPIRequestFactory {

    public static HttpRequestBase createPushRegistrationRequest(String deviceToken, String providerType) throws UnsupportedEncodingException {
        String url = HostUrl.getPushRegistrationUrl();
        List<NameValuePair> additionalData = new ArrayList<NameValuePair>();

        additionalData.add(new BasicNameValuePair("deviceToken", deviceToken));
        additionalData.add(new BasicNameValuePair("providerType", providerType));

        return HttpRequestFactory.createHttpGet(url, null, additionalData);
    }
}
