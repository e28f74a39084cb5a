/*
 * Stand-in for the notice SDK's settings (outside code). The phase follows the commons AppConfig
 * phase unless set.
 */
package jp.quatenex.common.android.notice;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

public class LineNoticeConfig {
    static boolean debug;
    static String appId = "";
    static LineNoticeDomain domain = LineNoticeDomain.LINE3RD;
    static LineNoticePhase phase;
    static String language = "en";
    static String defaultLanguage = "en";
    static String country = "";
    static String marketCode = "";
    static String userId = "";
    static boolean newly;
    static boolean startup = true;
    static int connectionTimeout = 10000;
    static Map<String, String> extras = new HashMap<String, String>();
    static final List<String> validUserHosts = new ArrayList<String>();
    static final Map<String, BoardInfo> boards = new HashMap<String, BoardInfo>();
    static Class<? extends Activity> boardActivity;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static void setDomain(LineNoticeDomain value) {
        domain = value;
    }

    public static void setPhase(LineNoticePhase value) {
        phase = value;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setDefaultLanguage(String value) {
        defaultLanguage = value;
    }

    public static void setCountry(String value) {
        country = value;
    }

    public static void setMarketCode(String value) {
        marketCode = value;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setIsNewly(boolean value) {
        newly = value;
    }

    public static void setStartup(boolean value) {
        startup = value;
    }

    public static void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public static void setExtras(Map<String, String> value) {
        extras = value;
    }

    public static void addValidUserHost(String host) {
        validUserHosts.add(host);
    }

    public static void setBoardInfo(BoardInfo info) {
        boards.put(info.category, info);
    }

    public static void setBoardActivity(Class<? extends Activity> activity) {
        boardActivity = activity;
    }

    static String getBaseUrl() {
        LineNoticePhase current = phase;
        if (current == null) {
            switch (AppConfig.getPhase()) {
                case ALPHA: current = LineNoticePhase.ALPHA; break;
                case BETA: current = LineNoticePhase.BETA; break;
                default: current = LineNoticePhase.REAL; break;
            }
        }
        switch (current) {
            case ALPHA: return "http://" + domain.hostName + "-alpha.example";
            case BETA: return "http://" + domain.hostName + "-beta.example";
            default: return "https://" + domain.hostName + ".example";
        }
    }
}
