/*
 * Holds the log tag passed to the popup notice thread's logger.
 */
package jp.quatenex.common.android.popupnotice;

public class Const {

    public static final String TAG = "PopupNotice";
}
