/* Stand-in for the notice SDK's callback result (outside code): the data or the error. */
package jp.quatenex.common.android.notice.model;

public class NoticeCallbackResult<T> {
    private final T data;
    private final NoticeException error;

    public NoticeCallbackResult(T data, NoticeException error) {
        this.data = data;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }
}
