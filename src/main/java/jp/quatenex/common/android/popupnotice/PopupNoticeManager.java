package jp.quatenex.common.android.popupnotice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import jp.quatenex.android.commons.util.LanguageTagBuilder;
import jp.quatenex.common.android.popupnotice.db.PopupNoticePrefDBHelper;

/**
 *
 * 팝업 공지 전체 관리자입니다.
 */
public final class PopupNoticeManager {

    /**
     * 팝업 공지를 체크합니다.
     *
     * @param noticeShowingActivity 팝업을 띄울 액티비티 클래스(PopupNoticeShowingActivity와 관련 있는, 수행되는 화면 액티비티여야 한다)
     */
    @Deprecated
    public static void checkNotice(Context context, String appName, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Passes a null hostUrl, unlike the PopupNoticeConfig constructors, which default to
        // HOST_URL_REAL.
        checkNotice(context, null, appName, locale, noticeShowingActivity);
    }

    /**
     * 팝업 공지를 체크합니다.
     * 로케일은 BCP 47 언어 태그로 변환되어 전달됩니다.
     *
     * @param locale 로케일 객체.
     * @param noticeShowingActivity 팝업을 띄울 액티비티 클래스(PopupNoticeShowingActivity와 관련 있는, 수행되는 화면 액티비티여야 한다)
     * @param hostUrl 아래와 같은 클래스 전역 변수를 사용한다.<br>
     * PopupNoticeConfig.HOST_URL_ALPHA : 알파 서버의 주소<br>
     * PopupNoticeConfig.HOST_URL_BETA : 베타 서버의 주소<br>
     * PopupNoticeConfig.HOST_URL_REAL : 운영 공지를 불러오는 서버의 주소
     */
    @Deprecated
    public static void checkNotice(Context context, String hostUrl, String appName, Locale locale, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        // A null locale falls back to English before it is converted to a language tag.
        String lng = LanguageTagBuilder.build(locale == null ? PopupNoticeConfig.DEFAULT_LOCALE : locale);
        checkNotice(context, hostUrl, appName, lng, noticeShowingActivity);
    }

    /**
     * 팝업 공지를 체크합니다.
     *
     * @param languageCode 언어코드.
     * @param noticeShowingActivity 팝업을 띄울 액티비티 클래스(PopupNoticeShowingActivity와 관련 있는, 수행되는 화면 액티비티여야 한다)
     * @param hostUrl 아래와 같은 클래스 전역 변수를 사용한다.<br>
     * PopupNoticeConfig.HOST_URL_ALPHA : 알파 서버의 주소<br>
     * PopupNoticeConfig.HOST_URL_BETA : 베타 서버의 주소<br>
     * PopupNoticeConfig.HOST_URL_REAL : 운영 공지를 불러오는 서버의 주소
     */
    @Deprecated
    public static void checkNotice(Context context, String hostUrl, String appName, String languageCode, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        // Only null falls back to "en"; an empty string is passed through unchanged.
        languageCode = languageCode == null ? PopupNoticeConfig.DEFAULT_LANGUAGE  :languageCode;

        // Order matters: getInstance may start the thread, then the parameters are set, then
        // requestImmediately wakes it for a full fetch.
        PopupNoticeCheckLoopThread looper = PopupNoticeCheckLoopThread.getInstance();
        looper.setRequestParam(context, appName, languageCode, hostUrl, noticeShowingActivity);
        looper.requestImmediately();
    }

    /**
     * 팝업 공지를 체크합니다.
     *
     * @param config 설정 객체
     */
    public static void checkNotice(Context context, PopupNoticeConfig config) {
        checkNotice(context, config.hostUrl, config.appName, config.locale, config.noticeShowingActivity);
    }

    /**
     * 팝업 처리부가 공지 목록을 받기 전에 얻을 수 있는 이벤트리스너입니다.
     */
	public static PopupNoticeCallback popupNoticeCallback = null;

    /**
     * 팝업 공지를 체크합니다.
     *
     * @param config 설정 객체
     * @param callback 팝업 처리부가 공지 목록을 받기 전에 얻을 수 있는 이벤트리스너입니다.<br>
     * 리턴값: 팝업 공지가 요청할 URL값이면 변경된 URL값, 아니면 입력된 URL값 그대로 대입<br>
     * 파라미터값: 팝업 공지의 기본 URL값<br>
     */
    public static void checkNotice(Context context, PopupNoticeConfig config, PopupNoticeCallback callback) {
		// Stored globally, so it replaces any callback set earlier for the whole process.
		setCallback(callback);
        checkNotice(context, config.hostUrl, config.appName, config.locale, config.noticeShowingActivity);
    }

    /**
     * 팝업 공지 루프의 시간 간격을 변경합니다.
     *
     * @param interval 시간 간격 (millisecond)
     */
    public static void setLoopInterval(long interval) {
        PopupNoticeCheckLoopThread.setLoopInterval(interval);
    }

    /**
     * 언어 정보를 변경합니다.
     * 값은 BCP47(IETF LANGUAGE TAG 포맷: en/en-US 등 )을 따라야 합니다.
     *
     * @param languageCode 새 언어 코드를 입력
     *
     */
    public static void setLanguageCode(String languageCode) {
        // Starts the loop thread if none is running; without checkNotice parameters, that thread
        // skips every round.
        PopupNoticeCheckLoopThread looper = PopupNoticeCheckLoopThread.getInstance();
        looper.setLanguageCode(languageCode);
    }

    /**
     * 최근 확인했던 공지기록을 삭제합니다.
     */
    public static void removeReadNoticeHistory(Context context) {
        // Runs on the calling thread, and getWritableDatabase may first create or upgrade the
        // database.
        PopupNoticePrefDBHelper helper = new PopupNoticePrefDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        //onUpgrade를 호출해 읽은 공지 기록을 초기화한다.
        helper.onUpgrade(db, 0, 1);
        db.close();
    }

	/**
	 * 팝업 공지 콜백 리스너를 설정합니다.
	 * 팝업 처리부가 공지 목록을 받기 전에 얻을 수 있는 이벤트리스너입니다.
	 *
	 */
	public static void setCallback(PopupNoticeCallback callback) {
		// Static and unsynchronized; the process holds one callback, and null removes it.
		popupNoticeCallback = callback;
	}

    public static String transformUrl(String url) {
		// Without a callback the URL is returned unchanged.
		return popupNoticeCallback != null ? popupNoticeCallback.onPopupEventUrl(url) : url;
    }

    /**
     * 팝업 공지 콜백 인터페이스 클래스입니다.
     * 팝업 처리부가 공지 목록을 받기 전에 얻을 수 있는 이벤트리스너입니다.
     *
     */
    public interface PopupNoticeCallback {
		/**
		 * 팝업 처리부가 공지 목록을 받기 전에 얻을 수 있는 이벤트리스너입니다.
		 *
		 * @param url 팝업 공지의 기본 URL값
		 *
		 * @return 팝업 공지가 요청할 URL값이면 변경된 URL값, 아니면 입력된 URL값 그대로 대입
		 *
		 */
		String onPopupEventUrl(String url);
    }


    /**
     * Only static members are used, so the class cannot be instantiated.
     */
    private PopupNoticeManager() {
    }
}
