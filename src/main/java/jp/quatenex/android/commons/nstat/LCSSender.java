/*
 * Sends a single launch request to a separate logging host on a new thread, and manages the NNB
 * cookie that both this request and EventCollector's worker attach. Before sending, it builds the
 * URL from the launch event's page type, a User-Agent from session fields, and a cookie from the
 * stored NNB value. If no value was stored, it reads NNB from the response cookies and saves it,
 * so later requests carry it. Failures are only logged.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;

import java.util.List;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.PrivateConst;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.HeaderList;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * LCS 로그 호출.
 */
final class LCSSender {

    private LCSSender() {
        /*nop*/
    }

    private static final LogObject log = PrivateConst.COMMONS_CORE_LOG_OBJECT;

    static void sendLCS(final Context context, final Session session, final Event launchEvent) {
        // Each call starts a new thread, which keeps the request off the caller's thread; nothing
        // waits for it or reports a result back.
        new Thread() {
            @Override
            public void run() {
                final NStatLogObject nStatLog = new NStatLogObject();
                nStatLog.lcsRegistered(session);
                final String url = makeUrl(getDomain(), launchEvent.pageType);
                final String userAgent = makeUserAgent(session);
                final Cookie cookie = makeNNBCookie(context, getDomain());

                if (AppConfig.isDebug()) {
                    log.verbose("[" + LCSSender.class.getSimpleName() + "] sendLCS() : \n"
                            + " url = " + url + "\n"
                            + " User-Agent = " + userAgent + "\n"
                            + " NNB = " + (cookie == null ? "" : cookie.getValue()));
                }

                final HeaderList headers = new HeaderList("User-Agent", userAgent);

                SimpleHttpClient httpClient = new SimpleHttpClient(session, false, false);

                try {
                    // 호출 시에 NNB cookie 를 추가함.
                    if (cookie != null)
                        httpClient.getCookieStore().addCookie(cookie);

                    // The response body is consumed and discarded; only the cookie store is used
                    // afterwards.
                    httpClient.getAndConsume(url, headers, (NameValuePair) null);

                    // The server-issued NNB is saved only when none was sent, so an already stored
                    // value is never overwritten here.
                    if (cookie == null)
                        saveNNB(context, httpClient.getCookieStore(), nStatLog);

                    nStatLog.lcsSended(session);
                } catch (Exception e) {
                    if (AppConfig.isDebug())
                        log.info("[" + LCSSender.class.getSimpleName() + "] sendLCS() : failed to send LCS event : " + e);
                    else
                        log.warn("[" + LCSSender.class.getSimpleName() + "] sendLCS() : failed to send LCS event.", e);
                } finally {
                    // Closed on success and on failure alike.
                    httpClient.close();
                }
            }
        }.start();
    }

    /**
     * Returns null when no NNB is stored or the stored value is empty, and callers then send
     * without the cookie. Otherwise the cookie is scoped to the given domain and the root path.
     */
    static Cookie makeNNBCookie(final Context context, final String domain) {
        String NNB = ValueStore.getNNB(context);

        BasicClientCookie cookie = null;
        if (StringUtils.isNotEmpty(NNB)) {
            cookie = new BasicClientCookie("NNB", NNB);
            cookie.setDomain(domain);
            cookie.setPath("/");
        }
        return cookie;
    }

    private static String getDomain() {
        return AppConfig.getNstatPhase() == Phase.RELEASE ? "lcs.stats.example" : "alpha-lcs.stats.example";
    }

    private static String makeUrl(final String domain, final String pageType) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("http://");
        sb.append(domain);
        sb.append("/m?u=client%3A%2F%2F");
        sb.append(pageType);
        sb.append("&EOU");
        return sb.toString();
    }

    /**
     * Example: osVer 4.4, deviceName X, appId app and appVer 1.0 give nApps (Android 4.4; X; app;
     * 1.0).
     */
    private static String makeUserAgent(final Session session) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("nApps (");
        sb.append("Android");
        sb.append(' ');
        sb.append(session.osVer);
        sb.append("; ");
        sb.append(session.deviceName);
        sb.append("; ");
        sb.append(session.appId);
        sb.append("; ");
        sb.append(session.appVer);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Takes the first cookie named NNB, matching the name case-insensitively, and stores its value
     * only when it is non-empty; later NNB cookies are not checked. A null context skips the whole
     * lookup.
     */
    private static void saveNNB(final Context context, final CookieStore cookieStore, final NStatLogObject nStatLog) {
        if (context != null) {
            String NNB = null;
            List<Cookie> cookies = cookieStore.getCookies();
            for (final Cookie cookie : cookies) {
                if ("NNB".equalsIgnoreCase(cookie.getName())) {
                    NNB = cookie.getValue();
                    if (AppConfig.isDebug())
                        log.verbose("[" + LCSSender.class.getSimpleName() + "] saveNNB() : NNB = " + NNB);

                    if (StringUtils.isNotEmpty(NNB)) {
                        ValueStore.setNNB(context, cookie.getValue());
                    }
                    break;
                }
            }
        }
    }
}
