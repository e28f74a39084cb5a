package com.linecorp.LGBUBBLEFB;

import android.content.Context;

/**
 * Singleton whose background init always throws, crashing that worker thread.
 */
public class CrashClassForTest {

    private static CrashClassForTest mInstance = null;

    private CrashClassForTest(final Context context) {

        // Init runs on its own thread so getInstance returns without waiting.
        Thread configInitThread = new Thread() {
            @Override
            public void run() {
                init(context);
            }
        };

        configInitThread.start();
    }

    public static synchronized CrashClassForTest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CrashClassForTest(context);
        }
        return mInstance;
    }

    /**
     * Synchronized on the instance, so concurrent inits would run one at a time.
     */
    private synchronized void init(final Context context) {
        initDatabase(context);
    }

    private void initDatabase(final Context context) {
        try {

            throw new RuntimeException("error~!");

        } catch (Exception e) {
            throw new RuntimeException("error~!");
        }
    }
}
