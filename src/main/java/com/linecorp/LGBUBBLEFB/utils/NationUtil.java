/*
 * Works out the user's country and language: the SIM country, the locale country, and a language
 * code that prefers a stored setting over the device locale. It also reads a tracking id from a
 * bundled properties resource and caches it in a static field. getSupportedLanguage narrows
 * getCurrentLanguage to a fixed set, and isHaveTrackingId goes through the same cache as
 * loadTrackingIdFromProperty.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Properties;

import jp.quatenex.android.commons.AppConfigLoader;
import jp.quatenex.android.commons.lang.StringUtils;

/**
 * ユーザーの国・言語に関するUtil。
 * 
 */
public class NationUtil {

	private static final String NOT_LOAD = "NOT_LOAD";
	private static String trackingId = NOT_LOAD;

	/**
	 * SIMカードの国コードを取得します (取得できない場合は空文字を返却)
	 * 
	 * @return 国コード
	 */
	public static String getNationCode(Context context) {

		TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		if (tm != null) {
			String code = tm.getSimCountryIso();
			if (StringUtils.isNotEmpty(code)) {
				return code;
			}
		}
		return "";
	}

	/**
	 * ユーザーのロケール国コードを取得します (SIMカードに依存しない)
	 */
	public static String getUserLocaleNationCode(Context context) {
		Locale currentLocale = context.getResources().getConfiguration().locale;
		return currentLocale.getCountry();
	}

	/**
	 * 現在の言語がサポート対象の言語ならその言語コードを返す。
	 * 
	 * @return サポート対象外の場合は "en"
	 */
	public static String getSupportedLanguage() {
		String languageCode = getCurrentLanguage();
		// Matching ignores case but returns the code as given, so "JA" stays "JA"; anything else,
		// such as "id" or "fr", becomes "en".
		if (!("ko".equalsIgnoreCase(languageCode) || "ja".equalsIgnoreCase(languageCode) || "th".equalsIgnoreCase(languageCode) || "zh-Hant".equalsIgnoreCase(languageCode) || "zh-Hans".equalsIgnoreCase(languageCode))) {
			languageCode = "en";
		}
		return languageCode;
	}

	public static String getCurrentLanguage() {

		String language = PreferenceUtil.getLanguageCode();

		if (language == null || language.length() == 0) {
			// 端末の言語を得る
			language = Locale.getDefault().getLanguage();

			String locale = Locale.getDefault().toString();

			// The whole locale string is compared, so zh_CN maps to zh-Hans and zh_TW to zh-Hant,
			// while other Chinese locales such as zh_HK keep plain "zh".
			if (Locale.SIMPLIFIED_CHINESE.toString().equals(locale)) {

				language = "zh-Hans";

			} else if (Locale.TRADITIONAL_CHINESE.toString().equals(locale)) {

				language = "zh-Hant";
			}
		}

		// インドネシア語の旧コード "in" を "id" に変換
		if ("in".equals(language)) {
			language = "id";
		}

		return language;
	}

	public static boolean isHaveTrackingId() {
		return StringUtils.isNotBlank(loadTrackingIdFromProperty());
	}

	public static String loadTrackingIdFromProperty() {

		// Once a value, even "", is cached, later calls skip the read. Any failure, including a
		// missing resource that hands load a null stream, caches "", so later calls do not retry.
		if (trackingId == null || NOT_LOAD.equals(trackingId)) {
			Properties config = new Properties();
			try {
				ClassLoader classloader = AppConfigLoader.class.getClassLoader();
				String fileName = "tracking-id";
				config.load(classloader.getResourceAsStream(fileName));
				trackingId = config.getProperty("MARKET_TRACKING_ID", "");
			} catch (Exception e) {
				trackingId = "";
			}
		}

		return trackingId;
	}

}
