/*
 * Reads a properties file from the classpath and sets BubbleConfig's nation from its nation key.
 * Only china or nokia, matched ignoring case, change the nation. Any other or absent value leaves
 * the current nation, so it stays GLOBAL unless it was set elsewhere.
 */
package com.linecorp.LGBUBBLEFB.conf;

import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.io.InputStream;
import java.util.Properties;

public final class BubbleConfigLoader {

	private static final String BUBBLE_CONFIG_FILENAME = "bubble-config.properties";

	private static final String KEY_NATION = "nation";
	private static final String CHINA_STRING = "china";
	private static final String NOKIA_STRING = "nokia";


	private BubbleConfigLoader() {}

	public static void initBubbleConfig() {
		initBubbleConfig(load());
	}

	public static void initBubbleConfig(Properties prop) {
		// A null argument returns before anything is set or logged.
		if (prop == null) {
			return;
		}

		if (CHINA_STRING.equalsIgnoreCase(prop.getProperty(KEY_NATION))) {
			BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.CHINA);
		} else if (NOKIA_STRING.equalsIgnoreCase(prop.getProperty(KEY_NATION))) {
			BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.NOKIA);
		}

		LogObjects.MAIN_LOG.debug("BubbleConfig set to nation : " + BubbleConfig.getBubbleNation());
	}

	public static Properties load() {
		return load(BUBBLE_CONFIG_FILENAME);
	}

	/**
	 * Any failure, including a missing resource whose null stream makes both load and close throw,
	 * is logged and yields an empty Properties object, never null.
	 */
	public static Properties load(String fileName) {

		Properties config = new Properties();

		try {
			InputStream in = BubbleConfigLoader.class.getClassLoader().getResourceAsStream(fileName);
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogObjects.MAIN_LOG.warn("BubbleConfig couldn't loaded. filename : " + BUBBLE_CONFIG_FILENAME);
		}

		return config;
	}

}
