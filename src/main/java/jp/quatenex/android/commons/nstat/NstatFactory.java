package jp.quatenex.android.commons.nstat;

import android.app.Application;
import android.content.Context;

import jp.quatenex.android.commons.annotation.ThreadSafe;
import jp.quatenex.android.commons.lang.StringUtils;

/**
 * <pre>
 * 간단하게 nstat 호출을 할 수 있도록 하기 위한 편의 util.
 * </pre>
 */
@ThreadSafe
public final class NstatFactory {
    private static volatile Context appContext;

    private static volatile EventFactory eventFactory;
    private static volatile SessionFactory sessionFactory;

    private NstatFactory() {
    }

    public static EventFactory getEventFactory() {
        return eventFactory;
    }

    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Uses pageType as the appId as well.
     */
    public static void init(final Context context, final String pageType, final int nstat_ver) throws IllegalArgumentException {
        init(context, pageType, pageType, nstat_ver);
    }

    public static void init(final Context context, final String pageType, final String appId, final int nstat_ver)
            throws IllegalArgumentException {

        // Rejects bad arguments before any shared state changes, so a failed init keeps the
        // earlier setup.
        if (context == null || StringUtils.isEmpty(pageType) || StringUtils.isEmpty(appId)) {

            StringBuilder msg = new StringBuilder(64);
            msg.append("context=").append(context);
            msg.append(", pageType=").append(pageType);
            msg.append(", appId=").append(appId);
            msg.append(", nStatVer=").append(nstat_ver);
            throw new IllegalArgumentException(msg.toString());
        }

        // Synchronized so that appContext, eventFactory and sessionFactory are replaced as one set
        // when init runs on several threads.
        synchronized (NstatFactory.class) {
            // appContext: Application 의 Context 로 캐싱한다.
            appContext = context instanceof Application ? context : context.getApplicationContext();
            EventCollector.setContext(appContext);
            eventFactory = new EventFactory(pageType);
            sessionFactory = new SessionFactoryImpl(appContext, appId, nstat_ver);
        }
    }

    /**
     * 기본 하나의 코드셋으로 초기화 되어 있는 상태에서 이벤트를 복수로 사용할 경우를 위한 팩토리.
     */
    public static Event newEvent(final String area, final String item) {
        return newEvent(area, item, null);
    }

    public static Event newEvent(final String area, final String item, final String docId) {
        // Returns null before init, and EventCollector then logs a warning and skips the event.
        return eventFactory == null ? null : eventFactory.newEvent(area, item, docId);
    }

    public static Session getSession() {
        return sessionFactory == null ? null : sessionFactory.getSession();
    }

    /**
     * 앱이 시작되었음을 알리는 LAUNCH 이벤트를 날린다. 최초 실행, UPDATED 발생시에는
     * INITIALIZE, UPDATE 이벤트도 발생한다.
     * <p/>
     * Activity 의 onCreate() 와 같은 곳에서 실행해야 한다.
     */
    public static void appStart() {
        // Before init, all three arguments are null, so appStart only logs a warning.
        EventCollector.appStart(appContext, getSession(), getEventFactory());
    }

    /**
     * 버튼이 눌렸을 때 등의 장소에 nstat call 한다.
     */
    public static void click(final String area, final String item) {
        click(area, item, null);
    }

    /**
     * 버튼이 눌렸을 때 등의 장소에 nstat call 한다.
     */
    public static void click(final String area, final String item, final String docId) {
        EventCollector.click(getSession(), newEvent(area, item, docId));
    }
}
