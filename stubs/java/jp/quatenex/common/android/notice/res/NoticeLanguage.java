/* Stand-in for the notice SDK's built-in texts (outside code), in English. */
package jp.quatenex.common.android.notice.res;

import java.util.HashMap;
import java.util.Map;

public class NoticeLanguage {
    private static final Map<String, String> TEXTS = new HashMap<String, String>();

    static {
        TEXTS.put("board_title_notice", "Notice");
        TEXTS.put("board_title_help", "Help");
        TEXTS.put("board_title_terms_service", "Terms of Service");
        TEXTS.put("close", "Close");
        TEXTS.put("open", "Open");
    }

    public static String getString(String key) {
        String text = TEXTS.get(key);
        return text == null ? key : text;
    }
}
