/* Stand-in for the notice SDK's listener (outside code). */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public abstract class AbstractLineNoticeListener {
    public abstract void onShowBanner(NotificationData notiData);

    public abstract void onMoveTaskToBack();

    public abstract void onFinishShowNotifications();

    public abstract void onReceiveAppLink(String aPushValue);
}
