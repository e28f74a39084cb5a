package com.linecorp.LGBUBBLEFB;

/**
 * 버블에서 사용되는 상수 정의 클래스
 */
public class LineBubbleConstants {

    //App Name
    public final static String APP_ID = "LGBUBBLEFB";
    public final static String PROJECT_ID = "linebubble-android";

    //Error
    public final static int LOW_MEMORY = 32;
    /**
     * Paired with LOW_MEMORY as error thresholds; units are not stated here.
     */
    public final static int LOW_NATIVE_MEMORY = 128;

    //SharedPreference Key
    public static final String PREFS_KEY = "LineBubble_prefs";
    public static final String PREFS_UUID_KEY = "UUID";
    public static final String PREFS_GLINFO_KEY = "GLINFO";
    public static final String PREFS_LITMUS_HAS_UPDATED_KEY = "_LITMUS_HAS_UPDATED";
    public static final String PREFS_LANGUAGE_CODE_KEY = "UDK_LANGUAGE_CODE";
    public static final String PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY = "ACCESS_TOKEN_FOR_FACEBOOK";

    //Activity Result Code
    public static final int RESULT_CODE_TEARMS_OF_USE = 100;

    // Cocos 2DX Intent
    public static final String INTENT_COCOS2DX_KEY = "KEY";
    public static final String INTENT_COCOS2DX_VALUE = "VALUE";

    // For Header
    public static final String HEADER_N_KEY = "N-Line-Bubble";
    public static final String HEADER_VALUE_NATION_CHINA = "China";
    public static final String HEADER_VALUE_NATION_NOKIA = "Nokia";

    // Toggle Litmus Alert
    public static boolean LITMUS_ON = true;
    public static boolean HEART_BEAT_USING_SCC = false;
}
