/*
 * Holds cookies as an ordered list of name-value pairs and renders them as a cookie header string.
 * Names may repeat, and lookups return the first match.
 */
package com.linecorp.LGBUBBLEFB.utils;

import java.util.ArrayList;
import java.util.List;

public class CookieList {

    protected List<CookieData> cookieList = new ArrayList<CookieData>();

    public void addCookieData(String cookieName, String cookieValue) {
        addCookieData(new CookieData(cookieName, cookieValue));
    }

    public void addCookieData(CookieData cookieData) {
        cookieList.add(cookieData);
    }

    public List<CookieData> getCookieList() {
        return cookieList;
    }

    /**
     * Returns an empty string, not null, when no cookie has that name.
     */
    public String getCookieValue(String cookieName) {
        String value;

        for (CookieData cookieData : cookieList) {
            if (cookieData.cookieName.equals(cookieName)) {
                value = cookieData.cookieValue;
                return value;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        // Each pair gets a trailing separator: a=1 and b=2 give "a=1; b=2; ", and an empty list
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (CookieData cookieData : cookieList) {
            sb.append(cookieData.getCookiePairStr()).append("; ");
        }
        return sb.toString();
    }



    /**
     * A non-static inner class, so creating one directly needs a CookieList instance;
     * addCookieData(String, String) does this for the caller.
     */
    public class CookieData {
        public String cookieName;
        public String cookieValue;

        public CookieData(String cookieName, String cookieValue) {
            this.cookieName = cookieName;
            this.cookieValue = cookieValue;
        }

        public String getCookiePairStr() {
            return cookieName + "=" + cookieValue;
        }
    }
}
