/*
 * Kinds of push. toPushType goes through valueOf, which is case-sensitive, and turns any failure
 * into NONE. For example, "gio" and null both give NONE.
 */
package com.linecorp.LGBUBBLEFB.push.data;

public enum PushType {
    NONE, NOTICE, GIO, GMR, HTR, ASS, FRR, FRA, RCR;

    public static PushType toPushType(String str) {
        PushType result = NONE;

        try {
            result = PushType.valueOf(str);

        } catch (Exception e) {
            result = NONE;
        }

        return result;
    }
}
