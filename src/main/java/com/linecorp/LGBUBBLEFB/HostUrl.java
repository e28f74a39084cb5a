package com.linecorp.LGBUBBLEFB;

import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;

/**
 * Resolves server endpoints from the build phase reported by AppConfig.
 */
public class HostUrl {

    /**
     * The alpha host uses plain http, unlike the other phases.
     */
    public static final String HOST_URL_ALPHA = "http://api-alpha.example";
    public static final String HOST_URL_BETA = "https://api-beta.example";
    public static final String HOST_URL_RC = "https://api-rc.example";
    public static final String HOST_URL_RELEASE = "https://api.example";

    public static final String HOST_URL_TEST_KR_RELEASE = "https://test-kr.example";
    public static final String HOST_URL_TEST_SG_RELEASE = "https://test-sg.example";

    /**
     * Prefixed to every API path below, e.g. getRubyListUrl gives host + "/v3/shop/ruby".
     */
    public static final String API_VERSION = "/v3";

    public static final String NELO_APP_ID_ALPHA = "YOUR_NELO_APP_ID_ALPHA";
    public static final String NELO_APP_ID_BETA = "YOUR_NELO_APP_ID_BETA";
    public static final String NELO_APP_ID_STAGING = "YOUR_NELO_APP_ID_STAGING";
    public static final String NELO_APP_ID_RELEASE = "YOUR_NELO_APP_ID_RELEASE";

    public static final String NELO_SERVER_URL_BETA = "log-collector.example";
    public static final String NELO_SERVER_URL_RELEASE = "log-collector.example";

    public static final int NELO_SERVER_PORT_BETA = 10006;
    public static final int NELO_SERVER_PORT_RELEASE = 10006;
    public static final int NELO_NDK_SERVER_PORT = 80;

    public static final String BUBBLE_FACEBOOK_AUTH_URI = API_VERSION + "/signup/facebook";
    public static final String BUBBLE_LINE_AUTH_URI = API_VERSION + "/signup/line";
    public static final String BUBBLE_LINE_LOGIN_URI = API_VERSION + "/login";
    public static final String BUBBLE_GUEST_AUTH_URI = API_VERSION + "/signup/guest";

    public static final String BUBBLE_RUBY_LIST = API_VERSION + "/shop/ruby";
    public static final String BUBBLE_RUBY_BALANCE = API_VERSION + "/rubyBalance";
    public static final String BUBBLE_RUBY_CHARGE = API_VERSION + "/ruby/reserve";
    public static final String BUBBLE_RUBY_CHARGE_EVENT = API_VERSION + "/ruby/reserve/event";

    public static final String PUSH_REGISTRATION = API_VERSION + "/push/token";

    public static final String HEARTBEAT_URL_BETA = "http://10.24.28.226:5851";
    public static final String HEARTBEAT_URL_RELEASE = "http://heartbeat.example:10801";
    public static final String HEARTBEAT_CHINA_URL_RELEASE = "http://heartbeat.example:10801";

    public static final String SCC_URL_BETA = "http://shortlink.example";
    public static final String SCC_URL_RELEASE = "http://shortlink.example";


    /**
     * Unknown phases fall through to the release host.
     */
    public static String getHostUrl() {
        String ret;
        Phase phase = AppConfig.getPhase();

        switch (phase) {
            case BETA:
                ret = HOST_URL_BETA;
                break;

            case RC:
                ret = HOST_URL_RC;
                break;

            case ALPHA:
                ret = HOST_URL_ALPHA;
                break;

            case RELEASE:
            default:
                ret = HOST_URL_RELEASE;
                break;
        }

        return ret;
    }

    /**
     * Unlike getHostUrl, unknown phases fall back to the alpha app id here, and RC maps to the
     * staging id.
     */
    public static String getNeloAppId() {
        String ret;
        Phase phase = AppConfig.getPhase();

        switch (phase) {
            case BETA:
                ret = NELO_APP_ID_BETA;
                break;

            case RC:
                ret = NELO_APP_ID_STAGING;
                break;

            case RELEASE:
                ret = NELO_APP_ID_RELEASE;
                break;

            case ALPHA:
            default:
                ret = NELO_APP_ID_ALPHA;
                break;
        }

        return ret;
    }

    /**
     * Returns the release collector regardless of phase.
     */
    public static String getNeloServerUrl() {
        return NELO_SERVER_URL_RELEASE;
    }

    public static int getNeloServerPort() {
        return NELO_SERVER_PORT_RELEASE;
    }

    public static int getNeloNdkServerPort() {
        return NELO_NDK_SERVER_PORT;
    }

    public static String getBubbleFacebookAuthUrl() {
        return HostUrl.getHostUrl() + BUBBLE_FACEBOOK_AUTH_URI;
    }

    public static String getBubbleLineAuthUrl() {
        return HostUrl.getHostUrl() + BUBBLE_LINE_AUTH_URI;
    }

    public static String getBubbleLineLoginUrl() {
        return HostUrl.getHostUrl() + BUBBLE_LINE_LOGIN_URI;
    }

    public static String getBubbleGuestAuthUrl() {
        return HostUrl.getHostUrl() + BUBBLE_GUEST_AUTH_URI;
    }

    public static String getRubyListUrl() {
        return HostUrl.getHostUrl() + BUBBLE_RUBY_LIST;
    }

    public static String getRubyBalance() {
        return HostUrl.getHostUrl() + BUBBLE_RUBY_BALANCE;
    }

    public static String getRubyCharge() {
        return HostUrl.getHostUrl() + BUBBLE_RUBY_CHARGE;
    }

    public static String getRubyEventCharge() {
        return HostUrl.getHostUrl() + BUBBLE_RUBY_CHARGE_EVENT;
    }

    /**
     * When a tracking id exists, the China heartbeat URL is used in every phase.
     */
    public static String getHeartBeatUrl() {
        String ret;
        if (NationUtil.isHaveTrackingId()) {
            ret = HEARTBEAT_CHINA_URL_RELEASE;
        } else {
            Phase phase = AppConfig.getPhase();

            switch (phase) {
                case RELEASE:
                    // HEART_BEAT_USING_SCC switches the heartbeat to the SCC host.
                    ret = LineBubbleConstants.HEART_BEAT_USING_SCC ? SCC_URL_RELEASE : HEARTBEAT_URL_RELEASE;
                    break;

                case BETA:
                case ALPHA:
                default:
                    // RC and any unlisted phase also get the beta endpoints.
                    ret = LineBubbleConstants.HEART_BEAT_USING_SCC ? SCC_URL_BETA : HEARTBEAT_URL_BETA;
                    break;
            }
        }
        return ret;
    }

    /**
     * Every phase other than RELEASE gets the beta SCC host.
     */
    public static String getSCCUrl() {
        String ret;
        Phase phase = AppConfig.getPhase();

        switch (phase) {
            case RELEASE:
                ret = SCC_URL_RELEASE;
                break;

            case BETA:
            case ALPHA:
            default:
                ret = SCC_URL_BETA;
                break;
        }
        return ret;
    }

    public static String getPushRegistrationUrl() {
        return HostUrl.getHostUrl() + PUSH_REGISTRATION;
    }


}
