/*
 * Stand-in for the notice SDK's combined answer (outside code): notices, app info and new count.
 * The errors are for the caller to read, not part of the JSON form.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;

public class UnifiedNotices {
    public boolean notificationResult;
    public boolean appInfoResult;
    public boolean newCountResult;
    public transient NoticeException notificationError;
    public transient NoticeException appInfoError;
    public transient NoticeException newCountError;
    public List<NotificationData> notifications = new ArrayList<NotificationData>();
    public AppInfoData appInfo;
    public BoardNewCount newCount;
}
