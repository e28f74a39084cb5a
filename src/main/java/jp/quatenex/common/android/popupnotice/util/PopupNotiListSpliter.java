package jp.quatenex.common.android.popupnotice.util;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;

/**
 * Puts maintenance notices first and one update notice (a forced one if any) after them, then the
 * rest in their order; the other update notices go to the remove list, to be marked read with the
 * one shown.
 */
public class PopupNotiListSpliter {

    private final ArrayList<PopupNoticeData> mReOrderList = new ArrayList<PopupNoticeData>();
    private final ArrayList<PopupNoticeData> mRemoveList = new ArrayList<PopupNoticeData>();

    public PopupNotiListSpliter(List<PopupNoticeData> noticeList) {
        PopupNoticeData update = null;
        ArrayList<PopupNoticeData> others = new ArrayList<PopupNoticeData>();
        for (PopupNoticeData notice : noticeList) {
            if (notice.getType() == PopupNoticeType.MAINTENANCE) {
                mReOrderList.add(notice);
            } else if (notice.getType() == PopupNoticeType.UPDATE) {
                // A forced update replaces a non-forced one; otherwise the first seen wins. U1,
                // F2, F3 keeps F2 and removes U1 and F3.
                if (update == null || (notice.isForceUpdate() && !update.isForceUpdate())) {
                    if (update != null) {
                        mRemoveList.add(update);
                    }
                    update = notice;
                } else {
                    mRemoveList.add(notice);
                }
            } else {
                others.add(notice);
            }
        }
        // The chosen update goes after all maintenance notices, even when it came first in the
        // input.
        if (update != null) {
            mReOrderList.add(update);
        }
        // The remaining notices keep their input order behind maintenance and update.
        mReOrderList.addAll(others);
    }

    public ArrayList<PopupNoticeData> getReOrderList() {
        return mReOrderList;
    }

    public ArrayList<PopupNoticeData> getRemoveList() {
        return mRemoveList;
    }
}
