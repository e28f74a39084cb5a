/* Stand-in for the notice SDK's error (outside code). */
package jp.quatenex.common.android.notice.model;

public class NoticeException extends Exception {
    public NoticeException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return "NoticeException: " + getMessage();
    }
}
