/* Stand-in for the billing library's error texts (outside code). */
package jp.quatenex.common.android.billing.language;

import java.util.Locale;

public class ErrorMsgHandler {
    public static String getMessage(Locale locale, int code) {
        switch (code) {
            case 292:
                return "The purchase could not be reserved. (" + code + ")";
            case 302:
                return "The purchase was cancelled. (" + code + ")";
            default:
                return "Billing error. (" + code + ")";
        }
    }
}
