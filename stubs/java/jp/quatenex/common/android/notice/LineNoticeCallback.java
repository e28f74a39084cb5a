/* Stand-in for the notice SDK's callback (outside code), called on the main thread. */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public interface LineNoticeCallback<T> {
    void onResult(boolean isSuccess, NoticeCallbackResult<T> result);
}
