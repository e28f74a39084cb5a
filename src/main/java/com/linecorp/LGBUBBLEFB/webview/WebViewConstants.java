/*
 * Holds the intent extra keys that WebViewActivity reads, the fixed page URLs it picks by type and
 * build phase, and the type names it matches by substring.
 */
package com.linecorp.LGBUBBLEFB.webview;

public class WebViewConstants {

	// WebViewを起動する時に使うExtraの定数
	public static final String EXTRA_KEY_URL = "WEBVIEW_URL";
	public static final String EXTRA_KEY_TYPE = "WEBVIEW_TYPE";
	public static final String EXTRA_KEY_TITLE = "WEBVIEW_TITLE";
	public static final String EXTRA_KEY_LANGUAGE = "WEBVIEW_LANGUAGE";

	// WEBVIEW_TYPE に応じて表示する固定URL
	public static final String NOTICE_RELEASE_URL = "https://api.bubblegame.example/announcement/notice.html";
	public static final String NOTICE_BETA_URL = "https://api-beta.bubblegame.example/announcement/notice.html";
	/**
	 * Both help URLs end with lang= so that WebViewActivity can append the language code directly.
	 */
	public static final String HELP_RELEASE_URL = "http://help.bubblegame.example/helppage/viewHelpPage.nhn?serviceId=linebubble_fb&platform=android&test=n&lang=";
	public static final String HELP_BETA_URL = "http://help-beta.bubblegame.example/helppage/viewHelpPage.nhn?serviceId=linebubble_fb&platform=android&test=n&lang=";
	/**
	 * String.format fills the three %s placeholders in the order mid, lang, version.
	 */
	public static final String CONTECTUS_RELEASE_URL = "https://support.bubblegame.example/lg/inquiry.nhn?gid=LGBUBBLEF&mid=%s&lang=%s&version=%s";
	public static final String CONTECTUS_BETA_URL = "https://support-alpha.bubblegame.example/lg/inquiry.nhn?gid=LGBUBBLEF&mid=%s&lang=%s&version=%s";
	public static final String CHINA_PROMOTION_TITLE = "";
	/**
	 * WebViewNativeClient compares the current page against this exact string and sends every link
	 * from that page to an outside app.
	 */
	public static final String CHINA_PROMOTION_STATIC_URL = "http://promo.partner.example/zhushou/line/promotion_b.html";

	// WebViewを起動する時に使うTYPEの定数
	public static final String TYPE_NOTICE = "notice";
	public static final String TYPE_HELP = "help";
	public static final String TYPE_CHINA_PROMOTION = "chinaPromotion";


}
