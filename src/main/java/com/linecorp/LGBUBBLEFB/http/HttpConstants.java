/*
 * Shared numeric codes, timeouts and small enums for the HTTP layer; they carry no behaviour, and
 * callers compare against them directly.
 */
package com.linecorp.LGBUBBLEFB.http;

public class HttpConstants {

    public static final int MAX_CONNECTION_SIZE = 10;

    /**
     * HttpConnectionParams, which this package passes timeouts to, takes milliseconds, so these
     * read as 10 and 20 seconds when used that way.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_TIMEOUT = 20 * 1000;

    public static final int ERROR_TIMEOUT = 10000;
    public static final int ERROR_SERVER  = -3;
    public static final int ERROR_CACHE   = -2;
    public static final int ERROR_EXCEPTION = -1;
    public static final int ERROR_LOGIN_FAIL = 401;

    public static final int ERROR_CRAETE_UUID = 20000;

    public static final int ERROR_FACEBOOK_LOGIN_CANCEL = 9998;
    public static final int ERROR_FACEBOOK_LOGIN_FAIL = 9999;

    public static final int ERROR_PURCHASE = 10001;

    public static final int SUCCESS_PURCHASE = 200;
    public static final int SKIP_PURCHASE = 299;

    public static final int ERROR_SKIP_LOGIN_FAIL = 20001;


    public static enum HTTP_TYPE {
          HTTP,HTTPS;
    }


    public static enum METHOD_TYPE {
        GET,POST,PUT,DELETE;
    }

    public static enum HTTP_RES_TYPE {
        CACHE,SERVER,ERROR;
    }

}
