/* Stand-in for the notice SDK's read results (outside code). */
package jp.quatenex.common.android.notice.model;

public enum NotificationReadResult {
    DONT_SHOW_AGAIN, LATER
}
