package com.linecorp.common.android.scc;

public class SCCConstants {

    public static final int MAJOR_VERSION = 1;

    public static final int MINOR_VERSION = 1;

    public static final int PATCH_VERSION = 6;

    public static final int BUILD_VERSION = 9;

    /**
     * HTTP/HTTPS OK message 
     */
    public static final int HTTP_OK = 200;

    /**
     * OS Type
     */
    public static final String OS_TYPE = "2";

    /**
     * preference name for play
     */
    public static final String PREF_NAME_PLAY = "SCC_Play";
    /**
     * preference key for finish_time
     */
    public static final String PREF_KEY_FINISH_TIME = "SCC_FinishTime";
    /**
     * preference key for playtime
     */
    public static final String PREF_KEY_PLAYTIME = "SCC_PlayTime";
    /**
     * preference name for newly saved account information flag
     */
    public static final String PREF_NAME_NEW_ACCOUNT = "SCC_New_Account";
    /**
     * saved account information
     */
    public static final String PREF_KEY_SAVED_ACCOUNT = "SCC_Account";
    /**
     * login ID field in HTTP header
     */
    public static final String HEADER_FIELD_ID = "X-LGSCC-TerminalId";
    /**
     * device name field in HTTP header
     */
    public static final String HEADER_FIELD_DEVICE_NAME = "X-LGSCC-Device";
    /**
     * channel ID field in HTTP header
     */
    public static final String HEADER_FIELD_CHANNEL_ID = "X-LGSCC-ChannelId";
    
    /**
     * hasing key for encoding
     */
    public static final String HASH_KEY = "LG";

    /**
     * country code which is returned when SIM country is absent.
     */
    public static final String UnknownSimCountryIso = "__";

    /**
     * 1 second millisecond
     */
    public static final long OneSecMilles = 1000;
    /**
     * 1 min millisecond
     */
    public static final long OneMinuteMilles = 60 * OneSecMilles;
    /**
     * 1 hour millisecond
     */
    public static final long OneHourMilles = 60 * OneMinuteMilles;


    /**
     * return SCC version number
     * 
     * @return version string in the form major.minor.patch.build
     */
    public static final String getVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION + "." + BUILD_VERSION;
    }
    
    


    /**
     * Client-side result codes passed to HttpClient.Response as resCode; they sit above the HTTP
     * status range so callers can tell them apart from server replies.
     */
    public static final int ERROR_NETWORK_UNREACHABLE  = 6000;
    /**
     * Reported when the request could not be built or sent, and the exception is passed alongside
     * it.
     */
    public static final int ERROR_CLIENT_INTERNAL      = 6001;
    
}
