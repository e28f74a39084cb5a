/*
 * Stand-in for the commons library's config loader (outside code): reads app-config.properties
 * from the classpath (keys "phase" and "debug") into AppConfig.
 */
package jp.quatenex.android.commons;

import java.io.InputStream;
import java.util.Properties;

import jp.quatenex.android.commons.lang.Phase;

public class AppConfigLoader {
    public static final String CONFIG_FILE = "app-config.properties";

    public static void initAppConfig() {
        Properties properties = new Properties();
        try (InputStream in = AppConfigLoader.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
        AppConfig.phase = Phase.valueOf(properties.getProperty("phase", "RELEASE").trim());
        AppConfig.debug = Boolean.parseBoolean(properties.getProperty("debug", "false").trim());
    }
}
