/* Stand-in for the notice SDK's notice types (outside code). */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationType {
    forceupdate, maintenance, update, system, page, banner, undefined
}
