/* Stand-in for the notice SDK's notice filter (outside code): the types to show; none means all. */
package jp.quatenex.common.android.notice.model;

import java.util.EnumSet;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public class NoticeOption {
    private final EnumSet<NotificationType> types = EnumSet.noneOf(NotificationType.class);

    public void addShowingType(NotificationType type) {
        types.add(type);
    }

    public boolean accepts(NotificationType type) {
        return types.isEmpty() || types.contains(type);
    }
}
