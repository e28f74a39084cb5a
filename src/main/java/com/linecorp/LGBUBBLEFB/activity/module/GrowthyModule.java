/*
 * Wraps a GrowthyManager so it can be started and stopped through the module lifecycle.
 * createInstance must run first to build the manager from a user id and a guest flag; until that
 * succeeds, startService and stopService do nothing. The manager is static, so the instance
 * returned by getInstance uses whatever manager the latest successful createInstance built, and
 * onDestroy stops it.
 */
package com.linecorp.LGBUBBLEFB.activity.module;

import android.content.Context;

import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.common.android.growthy.GrowthyManager;

public class GrowthyModule implements LineCocos2dxModule {
    private static GrowthyManager mGrowthyManager = null;
    private static GrowthyModule mInstance = null;

    private GrowthyModule() {
    }

    public static void createInstance(Context context, String lineId, boolean isGuest) {
        try {
            // Guests map to GUEST_LOGIN and everyone else to OTHER_LOGIN.
            GrowthyManager.LoginType loginType = isGuest ? GrowthyManager.LoginType.GUEST_LOGIN
                    : GrowthyManager.LoginType.OTHER_LOGIN;
            mGrowthyManager = GrowthyManager.getInstance(context, lineId, loginType);

            LogObjects.GROWTHY_LOG.debug("GROWTHY create!");
        } catch (Exception e) {
            // On failure the field keeps its old value, null on the first call, so later start and
            // stop calls are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the instance on the first call; the instance holds no state of its own.
     */
    public static GrowthyModule getInstance() {
        if (mInstance == null) {
            mInstance = new GrowthyModule();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        stopService();
    }

    public void startService() {
        if (mGrowthyManager != null) {
            mGrowthyManager.start();
            LogObjects.GROWTHY_LOG.debug("GROWTHY start!");
        }
    }

    public void stopService() {
        if (mGrowthyManager != null) {
            mGrowthyManager.stop();
            LogObjects.GROWTHY_LOG.debug("GROWTHY stop!");
        }
    }
}
