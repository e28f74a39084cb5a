/*
 * Lists the popup notice kinds and maps the API's numeric type code onto them.
 */
package jp.quatenex.common.android.popupnotice.model;

public enum PopupNoticeType {
    UPDATE,
    NORMAL,
    EVENT_POPUP,
    EVENT_PAGE,
    MAINTENANCE,
    UNDEFINED;

    /**
     * Maps 1 to NORMAL, 2 to UPDATE, 3 to EVENT_POPUP, 4 to EVENT_PAGE and 9 to MAINTENANCE, so
     * API numbers do not follow ordinal order. Null or unparsable text leaves value at 0, which,
     * like any other unlisted number, gives UNDEFINED.
     */
    public static PopupNoticeType convertFromAPIString(String index) {
        int value = 0;
        try {
            value = Integer.parseInt(index);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        PopupNoticeType type;
        switch (value) {
        case 1:
            type = PopupNoticeType.NORMAL;
            break;
        case 2:
            type = PopupNoticeType.UPDATE;
            break;
        case 3:
            type = PopupNoticeType.EVENT_POPUP;
            break;
        case 4:
            type = PopupNoticeType.EVENT_PAGE;
            break;
        case 9:
            type = PopupNoticeType.MAINTENANCE;
            break;
        default:
            type = PopupNoticeType.UNDEFINED;
            break;
        }
        return type;
    }
}
