/*
 * Keeps the process-wide nation setting, which defaults to GLOBAL; setting null also restores
 * GLOBAL.
 */
package com.linecorp.LGBUBBLEFB.conf;

import java.util.Locale;

public class BubbleConfig {

	public enum BubbleNation {
		GLOBAL,
		CHINA,
		NOKIA;
		/**
		 * Matches case-insensitively with an English locale, so "china" becomes CHINA whatever the
		 * device locale. Null or unknown text throws inside the try, and the result is GLOBAL.
		 */
		public static BubbleNation toBubbleNation(String str) {
			BubbleNation nation;
			try {
				nation = BubbleNation.valueOf(str.toUpperCase(Locale.ENGLISH));
			} catch (Exception e) {
				nation = BubbleNation.GLOBAL;
			}
			return nation;
		}
	}

	private static volatile BubbleNation bubbleNation = BubbleNation.GLOBAL;

	public static BubbleNation getBubbleNation() {
		return bubbleNation;
	}

	public static void setBubbleNation(BubbleNation nation) {
		BubbleConfig.bubbleNation = (nation == null ? BubbleNation.GLOBAL : nation);
	}

}
