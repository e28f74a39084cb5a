/* Stand-in for the notice SDK's notice (outside code), as its server sends it. */
package jp.quatenex.common.android.notice.notification.model;

public class NotificationData {
    public long id;
    public NotificationType type;
    public String title;
    public String body;
    public String linkUrl;
}
