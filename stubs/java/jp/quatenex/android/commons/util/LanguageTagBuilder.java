/*
 * Stand-in for the commons library's language tag builder (outside code): the language code, with
 * Chinese split into zh-Hans (CN, SG) and zh-Hant (elsewhere).
 */
package jp.quatenex.android.commons.util;

import java.util.Locale;

public class LanguageTagBuilder {
    public static String build(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "CN".equals(country) || "SG".equals(country) ? "zh-Hans" : "zh-Hant";
        }
        return language;
    }
}
