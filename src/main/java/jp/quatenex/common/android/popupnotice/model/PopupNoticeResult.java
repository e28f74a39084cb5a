/*
 * Outcome of a popup notice operation: a code that defaults to SUCCESS and a message that defaults
 * to empty.
 */
package jp.quatenex.common.android.popupnotice.model;

public class PopupNoticeResult {

    public enum ResultCode {
        SUCCESS,
        FAIL_NETWORK,
        FAIL_SERVER_ERROR,
        FAIL_ETC
    };

    public ResultCode code = ResultCode.SUCCESS;
    public String message = "";

    @Override
    public String toString() {
        return code + message;
    }
}
