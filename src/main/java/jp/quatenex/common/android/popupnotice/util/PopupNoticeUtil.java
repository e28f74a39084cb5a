package jp.quatenex.common.android.popupnotice.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.quatenex.common.android.popupnotice.db.PopupNoticePrefDBHelper;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeStatus;

/**
 * Which notices may be shown now, and the read records that hide them.
 */
public class PopupNoticeUtil {

    /** Dates in the notice list, e.g. "2026-12-01 09:00:00", in the device's time zone. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A read record's interval counts in hours; 0 or less hides the notice for good. */
    private static final long INTERVAL_UNIT_MILLIS = 60L * 60L * 1000L;

    /** A further test a notice must pass to be shown. */
    public interface AdditionalPopupNoticeFilter {
        boolean isAvailable(PopupNoticeData notice);
    }

    public static ArrayList<PopupNoticeData> filterNoticeList(Context context, List<PopupNoticeData> noticeList) {
        return filterNoticeList(context, noticeList, null);
    }

    /**
     * Keeps the open notices whose period holds now, that no read record hides and that pass the
     * filter.
     */
    public static ArrayList<PopupNoticeData> filterNoticeList(Context context, List<PopupNoticeData> noticeList,
            AdditionalPopupNoticeFilter filter) {
        ArrayList<PopupNoticeData> result = new ArrayList<PopupNoticeData>();
        if (noticeList == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        // One helper per call; every notice that passes the date checks costs one lookup.
        PopupNoticePrefDBHelper db = new PopupNoticePrefDBHelper(context);
        for (PopupNoticeData notice : noticeList) {
            // A start or end date of 0 or less sets no bound on that side, as
            // convertAPIDateToTimeMilli gives 0 for bad text.
            if (notice.getStatus() != PopupNoticeStatus.OPENED
                    || (notice.getStartDate() > 0 && now < notice.getStartDate())
                    || (notice.getEndDate() > 0 && now > notice.getEndDate())
                    || (filter != null && !filter.isAvailable(notice))) {
                continue;
            }
            PopupNoticePrefDBHelper.NoticePrefData read = db.select(notice.getSeq());
            // The interval is fractional hours: 1.5 read at time t hides the notice until t plus
            // 90 minutes.
            if (read != null && (read.interval <= 0
                    || now < read.timeStamp + (long) (read.interval * INTERVAL_UNIT_MILLIS))) {
                continue;
            }
            result.add(notice);
        }
        return result;
    }

    /**
     * Stamps now as the read time; interval is in hours, and 0 or less hides the notice for good.
     */
    public static void addReadNoticeSeq(Context context, String seq, float interval) {
        new PopupNoticePrefDBHelper(context).insertOrUpdate(seq, System.currentTimeMillis(), interval);
    }

    /** 0 when the text is no date. */
    public static long convertAPIDateToTimeMilli(String date) {
        try {
            // A new format per call, as SimpleDateFormat is not thread-safe; Locale.US makes the
            // digits parse whatever the device language.
            return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
