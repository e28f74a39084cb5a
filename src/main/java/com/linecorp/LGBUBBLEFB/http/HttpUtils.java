/*
 * Holds the shared HTTP client and helpers for reading response bodies, parsing cookie header
 * strings and reporting the active network. The client is built once when the class loads, using
 * the application context, and each getCommonHttpClient call returns that same instance. The
 * network helpers query ConnectivityManager for Wi-Fi first and then for mobile.
 */
package com.linecorp.LGBUBBLEFB.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.LineBubbleConstants;
import com.linecorp.LGBUBBLEFB.utils.CommonHttpClient;
import com.linecorp.LGBUBBLEFB.utils.CookieList;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.HttpClientHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public class HttpUtils {
	/**
	 * Initialized at class load, so the application context must already be available when
	 * HttpUtils is first used.
	 */
	private static CommonHttpClient httpClient = HttpUtils.createCommonHttpClient();
	public static CommonHttpClient createCommonHttpClient() {
	     String userAgent = HttpClientHelper.getCachedUserAgent(BubblePlayApplication.getContext(), LineBubbleConstants.PROJECT_ID);
	     return new CommonHttpClient(userAgent);
	}

	public static CommonHttpClient getCommonHttpClient() {
	     
	     return httpClient;
	}
	
	public static boolean isNormalResponse(int statusCode) {
		// True only for 2xx codes: 200 and 204 pass, while 199 and 300 fail.
		return  (HttpStatus.SC_OK <= statusCode) && (statusCode < HttpStatus.SC_MULTIPLE_CHOICES);
	}

	public static String entityToString(HttpEntity entity) throws Exception {

		InputStream is = entity.getContent();
		// Decodes the body with the platform default charset.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
		
		StringBuilder str = new StringBuilder();
		
		
		try {
			
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				
				// Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n"; an empty body yields
				// an empty string.
				str.append( line + "\n");
				
			}
		} catch (IOException e) {
			throw e;
			
		} finally {
			try {
				// Closing in finally releases the content stream even when reading throws; a
				// failure to close is rethrown.
				is.close();
			} catch (IOException e) {
				throw e;
			}
		}
		
		String returnString = str.toString();

		return returnString;

	}
	
	public static CookieList parseRawCookie(String rawCookieStr) {
		CookieList cookieList = new CookieList();
		
		if (!StringUtils.isEmpty(rawCookieStr)) {
			// Each ";"-separated token is trimmed and split at its first "=", so "x=1; y=a=b;
			// Secure" gives x→1, y→a=b, and Secure with an empty value.
			String[] rawCookieParams = rawCookieStr.split(";");
			
			for (int i = 0; i < rawCookieParams.length; i++) {
				
				String cookieName = "";
				String cookieValue = "";
				
				//  = 처리유무
				int pos = rawCookieParams[i].trim().indexOf("=");
				if(pos > -1){
					cookieName = rawCookieParams[i].trim().substring(0,rawCookieParams[i].trim().indexOf("="));
					cookieValue = rawCookieParams[i].trim().substring(rawCookieParams[i].trim().indexOf("=")+1);
				}else{
					cookieName = rawCookieParams[i].trim();
				}
				
				LogObjects.HTTP_LOG.debug("Cookie : " + cookieName);
				
				cookieList.addCookieData(cookieName, cookieValue);
			}
		}
		
		return cookieList;
	}

		
		/**
		 * 와이파이 네트워크 접속여부.
		 */
		@SuppressWarnings("deprecation")
		private static boolean getWifiState(Context p_oContext) {
			ConnectivityManager manager = (ConnectivityManager) p_oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// getNetworkInfo returns null when the device has no network of that type, hence the
			// null check.
			return ni != null && ni.isConnected();
		}
		
		/**
		 * 이동통신사 네트워크 접속여부
		 */
		@SuppressWarnings("deprecation")
		private static boolean get3GState(Context p_oContext) {
			ConnectivityManager manager = (ConnectivityManager) p_oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return ni != null && ni.isConnected();
		}
		
		/**
		 * 현재 접속된 네트워크 종류를 리턴
		 */
		public static String getNetType(Context p_oContext) {
			String netType = "NONE";
			
			// Wi-Fi is checked first, so a device on both networks reports "wifi"; with neither
			// connected the result is "NONE".
			if (getWifiState(p_oContext)) {
				netType = "wifi";
			} else if (get3GState(p_oContext)) {
				netType = "3g";
			}
			
			return netType;
		}
}
