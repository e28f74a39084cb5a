package com.linecorp.LGBUBBLEFB;

/**
 * Global mutable ids, initially empty strings.
 */
public class UserData {
    public static String mid = "";
    public static String bid = "";
}
