package jp.quatenex.common.android.popupnotice.model;

public enum PopupNoticeStatus {

    /** 현재 오픈 중인 공지 */
    OPENED,
    /** 공지가 종료된 이후 상태 */
    CLOSED,

    /** 공지가 시작 되기 이전 상태 */
    SCHEDULED,

    NONE;

    /** API 응답을 이용하여 변환하는 Method */
    public static PopupNoticeStatus convertFromAPIString(String status) {
        if (status == null) {
            return NONE;
        }
        return (status.equals("opened") ? OPENED :
            (status.equals("closed") ? CLOSED :
                    (status.equals("scheduled") ? SCHEDULED: NONE)));
    }

}
