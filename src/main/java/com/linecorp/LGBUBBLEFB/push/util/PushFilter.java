/*
 * Filters out repeated pushes by remembering recent message ids in one static BoundedCacheMap of
 * CACHED_MAX_MESSAGE_COUNT entries. Online and offline checks share this map, so a message id seen
 * by one is a duplicate for the other.
 */
package com.linecorp.LGBUBBLEFB.push.util;

import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.utils.BoundedCacheMap;

import jp.quatenex.android.commons.lang.StringUtils;

public class PushFilter {
    private static int CACHED_MAX_MESSAGE_COUNT = 10;

    private static BoundedCacheMap<String, String> sPushIdSet = new BoundedCacheMap<String, String>(CACHED_MAX_MESSAGE_COUNT);

    public static boolean isAvailableOnlinePush(PushData pushData) {
        return !isDuplicatedPush(pushData);
    }

    public static boolean isAvailableOfflinePush(PushData pushData) {
        return !isDuplicatedPush(pushData);
    }

    /**
     * The id is recorded before the result is decided. For example, "m1" the first time gives
     * false and the second time gives true. A blank id always counts as not a duplicate, even
     * though it is still put into the map.
     */
    private static boolean isDuplicatedPush(PushData pushData) {
        String id = pushData.getMsgid();

        String existId = sPushIdSet.get(id);
        sPushIdSet.put(id, id);

        return StringUtils.isBlank(id) ? false : existId != null;
    }
}
