/*
 * Keeps one process-wide client that records a login and then reports on a fixed cadence through a
 * background HeartBeatTicker. initHeartBeat must succeed before startHeartBeat, which otherwise
 * returns false; it caches the URL, member id and device details that every later request reuses.
 * The login reply fills mSno and, success or failure, starts the ticker. Each tick sends a
 * heartbeat with mSno or, while mSno is 0, fetches one first. stopHeartBeat ends the ticker and
 * sends a logout carrying mSno.
 */
package com.linecorp.LGBUBBLEFB.HSP;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.HeartBeatData;
import com.linecorp.LGBUBBLEFB.http.HttpUtils;
import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import java.util.Locale;

import jp.quatenex.android.commons.lang.StringUtils;

public class HeartBeat implements HeartBeatTicker.HeartBeatTickListener {
    private static HeartBeat mInstance = null;

    private String mBiUrl = null;
    private String mGameVersion = null;
    private String mCountry = null;
    private String mTelecom = null;
    private String mNetType = null;
    private String mMid = null;
    /**
     * 0 means no session number is held; the next tick then asks the server for one before
     * reporting.
     */
    private long mSno = 0;

    private HeartBeatTicker mTicker = null;

    static {
        // Created eagerly at class load, so getInstance never returns null.
        mInstance = new HeartBeat();
    }

    private HeartBeat() {
    }

    public static HeartBeat getInstance() {
        return mInstance;
    }

    /**
     * Returns false, changing nothing, when context is null or url or mid is empty. It throws if
     * the package manager cannot find this app's own package. A second successful call overwrites
     * every cached value.
     */
    public boolean initHeartBeat(Context context, String url, String mid) throws Exception {
        if (context == null || StringUtils.isEmpty(url) || StringUtils.isEmpty(mid)) {
            return false;
        }

        mBiUrl = url;
        mMid = mid;

        mCountry = NationUtil.getNationCode(context);
        if (StringUtils.isNotEmpty(mCountry)) {
            // Locale.US keeps the upper-casing independent of the device language, and a missing
            // code becomes "" rather than null.
            mCountry = mCountry.toUpperCase(Locale.US);
        } else {
            mCountry = "";
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        mGameVersion = packageinfo.versionName;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing SIM operator name is sent as "".
        mTelecom = manager.getSimOperatorName() != null ? manager.getSimOperatorName() : "";

        mNetType = HttpUtils.getNetType(context);

        return true;
    }

    public boolean startHeartBeat() {
        // Blocks a start that has no prior successful initHeartBeat.
        if (StringUtils.isEmpty(mBiUrl) || StringUtils.isEmpty(mMid)) {
            return false;
        }

        LogObjects.HEARTBEAT_LOG.debug("Send LoginLog!!!!");
        HeartBeatConnector.loginLogAsync(mBiUrl, mMid, mTelecom, mNetType, mGameVersion, mCountry, new HttpListener() {
            @Override
            public void onHttpLoadSuccess(HttpResultModel httpRes) {
                // Reset first so a null or unparseable reply, or one with a non-zero returnCode,
                // leaves 0; the first tick then fetches a session number instead.
                mSno = 0;

                if (httpRes != null) {
                    Gson gson = new Gson();
                    HeartBeatData data = null;
                    try {
                        data = gson.fromJson(httpRes.getResponseToString(), HeartBeatData.class);
                    } catch (JsonSyntaxException e) {
                        LogObjects.HEARTBEAT_LOG.error(e);
                    }

                    if (data != null && data.returnCode == 0) {
                        mSno = data.sNo;

                        LogObjects.HEARTBEAT_LOG.debug("Success loginLog!");
                    }
                }

                // Runs on both success and failure, so heartbeats start even when the login record
                // was not accepted.
                restartHeartBeat();
            }

            @Override
            public void onHttpLoadFailure(Exception e) {
                mSno = 0;

                LogObjects.HEARTBEAT_LOG.error(e);

                restartHeartBeat();
            }
        });

        return true;
    }

    /**
     * stopHeartBeat first ends any running ticker, so this path keeps at most one ticker thread.
     * When no ticker exists it does nothing, and only the new thread starts.
     */
    private void restartHeartBeat() {
        stopHeartBeat();

        if (mTicker == null) {
            // The ticker builds its Handler in its constructor, so ticks are delivered on the
            // thread calling this, which must have a Looper.
            mTicker = new HeartBeatTicker(HeartBeat.getInstance());

            Thread ticker = new Thread(mTicker);
            ticker.start();
            LogObjects.HEARTBEAT_LOG.debug("Start HeartBeat!!!!");
        }
    }

    public void stopHeartBeat() {
        if (mTicker != null) {
            LogObjects.HEARTBEAT_LOG.debug("Stop HeartBeat!!!!");

            // Setting the finish flag lets the ticker thread return after its current sleep;
            // dropping the reference lets the next restart create a fresh one.
            mTicker.onDestroy();
            mTicker = null;

            try {
                // The logout is sent only when a ticker was running; any failure building it is
                // logged and ignored.
                HeartBeatConnector.logoutLogAsync(mBiUrl, mSno);
            } catch (Exception e) {
                LogObjects.HEARTBEAT_LOG.debug(e);
            }
        }
    }

    @Override
    public void onHeartBeatTick() {
        try {
            if (mSno == 0) {
                LogObjects.HEARTBEAT_LOG.debug("Send getSno!!!!");
                try {
                    HeartBeatConnector.getSNOAsync(mBiUrl, mMid, mCountry, new HttpListener() {
                        @Override
                        public void onHttpLoadSuccess(HttpResultModel httpRes) {

                            // Cleared before parsing so a bad reply leaves 0 and the next tick
                            // retries getSno. On a good reply this tick's heartbeat is sent at
                            // once through heartBeatTick rather than two minutes later.
                            mSno = 0;

                            if (httpRes == null) {
                                LogObjects.HTTP_LOG.error("HeartBeat getSno Error");
                            } else {
                                Gson gson = new Gson();
                                HeartBeatData data = gson.fromJson(httpRes.getResponseToString(), HeartBeatData.class);

                                if (data != null && data.returnCode == 0) {
                                    mSno = data.sNo;
                                    LogObjects.HEARTBEAT_LOG.debug("Send HeartBeat!!!!");

                                    try {
                                        HeartBeatConnector.heartBeatTick(mBiUrl, mSno, mTelecom, mCountry,
                                                mGameVersion);
                                    } catch (Exception e) {
                                        LogObjects.HEARTBEAT_LOG.debug(e);
                                    }

                                } else {
                                    LogObjects.HTTP_LOG.error("HeartBeat getSno Error");
                                }
                            }
                        }

                        @Override
                        public void onHttpLoadFailure(Exception e) {
                            // A transport failure leaves mSno as it was, still 0, so the next tick
                            // tries again.
                            LogObjects.HEARTBEAT_LOG.debug(e);
                        }
                    });
                } catch (Exception e) {
                    LogObjects.HEARTBEAT_LOG.debug(e);
                }

            } else {
                LogObjects.HEARTBEAT_LOG.debug("Send HeartBeat!!!!");
                // While a session number is held, each tick is one heartbeat whose reply is
                // ignored and whose failures are only logged.
                HeartBeatConnector.heartBeatTickAsync(mBiUrl, mSno, mTelecom, mCountry, mGameVersion,
                        new HttpListener() {
                            @Override
                            public void onHttpLoadSuccess(HttpResultModel httpData) {

                            }

                            @Override
                            public void onHttpLoadFailure(Exception e) {
                                LogObjects.HEARTBEAT_LOG.debug(e);
                            }
                        });
            }
        } catch (Exception e) {
            LogObjects.HEARTBEAT_LOG.debug(e);
        }
    }
}
