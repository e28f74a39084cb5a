package com.linecorp.LGBUBBLEFB.http;

import com.linecorp.LGBUBBLEFB.utils.CookieList;
import com.linecorp.LGBUBBLEFB.utils.DeviceUUIDUtil;

import jp.quatenex.android.commons.lang.StringUtils;

import org.apache.http.Header;

public class LineBubbleCookie {

	private static final String COOKIE_LB_AC = "lb_ac";
	private static final String COOKIE_UDID = "udid";

	/**
	 * Single process-wide lb_ac value used by getDefaultCookieStr; each setter here overwrites it.
	 */
	private static String SAVE_COOKIE_LB_AC = "";

	// 응답 헤더의 Set-Cookie에서 lb_ac 값을 추출하여 저장함.
	public static String getLineBubbleAccessCookie(Header[] headerArray) {
		String accessCookie = null;

		// 응답 헤더의 쿠키에서 lb_ac 값이 있으면 이를 추출함.
		for (int i = 0; headerArray.length > i; i++) {
			if (headerArray[i].getName().equalsIgnoreCase("Set-Cookie")) {
				String cookieStr = headerArray[i].getValue();
				// RawCookie값을 CookieList로 변환.
				accessCookie = HttpUtils.parseRawCookie(cookieStr).getCookieValue(COOKIE_LB_AC);
				SAVE_COOKIE_LB_AC = accessCookie;
 
				if (StringUtils.isNotEmpty(accessCookie)) {
					break;
				}
			}
		}
		return accessCookie;
	}

	// 라인버블 세션 생성 요청시 필요한 쿠키 값 (cc : AT의 값, expireAt : AT 의 expire 값,
	// refreshToken)
	public static String getCreateCookieStr(String accessToken,
			long accessTokenEpireAt, String refreshToken) {

		CookieList cookieList = new CookieList();
		cookieList.addCookieData("cc", accessToken);
		cookieList.addCookieData("expireAt",
				String.valueOf(accessTokenEpireAt));

		// A blank refresh token is left out of the cookie string entirely.
		if (!StringUtils.isBlank(refreshToken)) {
			cookieList.addCookieData("refreshToken", refreshToken);
		}
		return cookieList.toString();
	}

	// 라인버블 쿠키 값을 설정하고 cc, expireAt 쿠키 문자열을 만듦.
	public static String getCreateCookieStrWithSetLBAC(
			String accessToken, long accessTokenEpireAt, String lineBubbleAccessCookie) {

		// lb_ac 값을 갱신함.
		SAVE_COOKIE_LB_AC = lineBubbleAccessCookie;

		CookieList cookieList = new CookieList();
		cookieList.addCookieData("cc", accessToken);
		cookieList.addCookieData("expireAt",
				String.valueOf(accessTokenEpireAt));
		return cookieList.toString();
	}

	// 라인버블 세션 체크용: lb_ac 값을 설정하고 빈 쿠키 문자열을 만듦.
	public static String getCheckCookieStr(String lineBubbleAccessCookie) {

		// lb_ac을 갱신함.
		SAVE_COOKIE_LB_AC = lineBubbleAccessCookie;

		CookieList cookieList = new CookieList();

		return cookieList.toString();
	}

	
	private static CookieList getDefaultCookieList() {
		CookieList cookieList = new CookieList();
		cookieList.addCookieData("lb_ac", SAVE_COOKIE_LB_AC);
		cookieList.addCookieData("udid", DeviceUUIDUtil.getDeviceUUID());
		return cookieList;
	}

	public static String getDefaultCookieStr() {
		return getDefaultCookieList().toString();
	}
}
