/*
 * Bundles the app name, host URL, locale and showing-activity class that
 * PopupNoticeManager.checkNotice(Context, PopupNoticeConfig) reads. Every constructor funnels into
 * init. Those without a host URL use HOST_URL_REAL, and the deprecated ones wrap a language code
 * string in new Locale.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.Context;

import java.util.Locale;

/**
 * 팝업 공지 파라미터 소통을 위한 간편 클래스입니다
 * 이 클래스 없이도 사용 가능하나 파라미터 전달 편의를 위해 지원됩니다.
 */
public class PopupNoticeConfig {

    public static final String HOST_URL_ALPHA = "http://notice-alpha.example:20093/notice/list.nhn";
    public static final String HOST_URL_BETA = "http://notice-beta.example/notice/list.nhn";
    public static final String HOST_URL_REAL = "http://notice.example/notice/list.nhn";
    /**
     * Fallbacks PopupNoticeManager uses when the locale or language code passed to it is null.
     */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    public static final String DEFAULT_LANGUAGE = "en";

    /** 앱 식별자입니다. **/
    protected String appName;

    /** 요청위치 파라미터입니다. 이 주소로 요청을 보낼 것입니다. 기본값은 HOST_URL_REAL입니다.**/
    protected String hostUrl;

    /**
     * May be null; PopupNoticeManager then substitutes DEFAULT_LOCALE before building the language
     * tag.
     */
    protected Locale locale;

    /** 팝업 대상 액티비티입니다 **/
    protected Class<? extends PopupNoticeShowingActivity> noticeShowingActivity;

    public PopupNoticeConfig(Context context, String appName, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        // Takes the locale from the context's current resource configuration.
        Locale locale = context.getResources().getConfiguration().locale;
        init(appName, HOST_URL_REAL, locale, noticeShowingActivity);
    }

    public PopupNoticeConfig(String appName, String hostUrl, Locale locale, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        init(appName, hostUrl, locale, noticeShowingActivity);
    }

    @Deprecated
    public PopupNoticeConfig(String appName, String languageCode, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        // The string becomes the Locale's language; for example, "ko" gives a locale with language
        // "ko" and no country.
        init(appName, HOST_URL_REAL, new Locale(languageCode), noticeShowingActivity);
    }

    public PopupNoticeConfig(String appName, Locale locale, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        init(appName, HOST_URL_REAL, locale, noticeShowingActivity);
    }

    @Deprecated
    public PopupNoticeConfig(String appName, String hostUrl, String languageCode, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        init(appName, hostUrl, new Locale(languageCode), noticeShowingActivity);
    }

    private void init(String appName, String hostUrl, Locale locale, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        this.appName = appName;
        this.hostUrl = hostUrl;
        this.locale = locale;
        this.noticeShowingActivity = noticeShowingActivity;
    }
}
