/*
 * Holds one shared LogObject per tag, all created when the class loads. Callers pick a log by
 * field: FileUtils uses CACHE_LOG for stream errors, MAIN_LOG for storage and image-path messages,
 * and HTTP_LOG to trace mini profile paths.
 */
package com.linecorp.LGBUBBLEFB.utils;

import jp.quatenex.android.commons.lang.LogObject;

/**
 * Log objects, one per tag used in the app.
 */
public final class LogObjects {
    public static final LogObject MAIN_LOG = new LogObject("MAIN");
    public static final LogObject WEBVIEW_LOG = new LogObject("WebView");
    public static final LogObject COCOS2DX_TO_APP_LOG = new LogObject("Cocos2dxToApp");
    public static final LogObject CACHE_LOG = new LogObject("CACHE");
    public static final LogObject HTTP_LOG = new LogObject("HTTP");
    public static final LogObject HEARTBEAT_LOG = new LogObject("HEARTBEAT");
    public static final LogObject SCC_LOG = new LogObject("SCC");
    public static final LogObject LITMUS_LOG = new LogObject("LITMUS");
    public static final LogObject PUSH_LOG = new LogObject("PUSH");
    public static final LogObject FACEBOOK = new LogObject("FACEBOOK");
    public static final LogObject LAN = new LogObject("LAN");
    public static final LogObject GROWTHY_LOG = new LogObject("GROWTHY");
    public static final LogObject TEST = new LogObject("TEST");

    /**
     * The private constructor keeps this a holder of constants that is never instantiated.
     */
    private LogObjects() {
        super();
    }
}
