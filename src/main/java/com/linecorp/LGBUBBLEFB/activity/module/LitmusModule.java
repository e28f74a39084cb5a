/*
 * Runs the LitmusLine security checks in the background and reports findings through
 * LitmusDetectListener. onCreate starts initialization on a new thread, which runs an integrity
 * check and a BlueStacks check. It then either succeeds, or registers a retry timer that calls
 * asyncUpdateLitmus up to three times, or forces an exit if the library never updated. After
 * success, the root check runs; its reply arrives on the WeakRefHandler as message 11001, which
 * starts the cheat check, whose reply arrives as 11000. Init status and game info are static and
 * shared by all instances, and game info set before success is held until then.
 */
package com.linecorp.LGBUBBLEFB.activity.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.cocos2dx.handler.ForceExitListener;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.PreferenceUtil;
import com.linecorp.LGBUBBLEFB.utils.WeakRefHandler;
import com.linecorp.mobilesec.litmus.IntegrityCheckError;
import com.linecorp.mobilesec.litmus.LitmusLine;

import java.util.Timer;
import java.util.TimerTask;

public class LitmusModule implements LineCocos2dxModule, WeakRefHandler.WeakRefHandlerMessage {
    public static final String TAG = LitmusModule.class.getName();
    // 5초 후 시작, 5초 간격으로 총 3회
    private static final int UPDATE_DELAY_IN_MS = 5000;
    private static final int MAX_UPDATE_CHECK = 3;
    private static final int UPDATE_PERIOD_IN_MS = 5000;
    /**
     * ORs seven flag bits into 0x7F; it is passed to setFuncLogOpt after each successful init or
     * update.
     */
    private static long FUNC_LOG_OPT = (0x01 | 0x02 | 0x04 | 0x08 | 0x10 | 0x20 | 0x40);
    private static boolean mIsLitmusInitSuccess = false;
    private static Context mContext = null;
    /**
     * Set when setGameInfo arrives before init succeeds; the stored user id, UDID and version are
     * pushed once init or an update succeeds, and then the flag is cleared.
     */
    private static boolean mIsGameInfoIsWaitingForSetting = false;
    private static String mGameUserId = "";
    private static String mGameUDID = "";
    private static String mGameVersion = "";

    private LitmusLine mLitmus = null;
    private LitmusDetectListener mDetectListener;
    /**
     * Only ever set to true, so onResume starts init only when onCreate has not already done so.
     */
    private boolean mIsInitializingStarted = false;
    private WeakRefHandler mHandler = new WeakRefHandler(this);
    /**
     * Counts timer ticks that launched an update attempt; the timer task caps it at
     * MAX_UPDATE_CHECK.
     */
    private int retryLitmusUpdateCnt = 0;
    /**
     * Counts update attempts that have finished; reaching MAX_UPDATE_CHECK without success stops
     * the timer and may force an exit.
     */
    private int retryLitmusUpdateReplyCnt = 0;
    private Timer mRetryTimer = null;
    private ForceExitListener mForceExitListener = null;

    public interface LitmusDetectListener {
        public void onDetectRooting();

        public void onDetectBluestacks();

        public void onDetectCheating();

        public void onDetectModified();
    }

    /**
     * With this constructor mLitmus stays null, so initLitmus ends in its catch block and no
     * checks run.
     */
    public LitmusModule() {
    }

    public LitmusModule(ForceExitListener forceExitListener) {
        mLitmus = new LitmusLine();
        mForceExitListener = forceExitListener;
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        initLitmusAsync(mContext);
    }

    @Override
    public void onResume() {
        // Before success, starts init only if it was never started; after success, each resume
        // reruns the root check, which in turn leads to the cheat check.
        if (!mIsLitmusInitSuccess) {
            if (!mIsInitializingStarted) {
                initLitmusAsync(mContext);
            }
        } else {
            detectRootingAsync();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        stopRetryTimer();
    }

    public void setListener(LitmusDetectListener listener) {
        mDetectListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle resultBundle = null;
        switch (msg.what) {
            // A non-null result bundle under LITMUS_KEY is reported as cheating; when the bundle
            // is absent, nothing is reported.
            case 11000: {
                resultBundle = msg.getData().getBundle(LitmusLine.LITMUS_KEY);
                if (resultBundle != null) {
                    mDetectListener.onDetectCheating();
                }
            }
                break;
            // After the root result, whether true or false, the cheat check is started, so one
            // root check leads to both checks in order.
            case 11001:
                if (msg.getData().getBoolean(LitmusLine.LITMUS_KEY)) {
                    mDetectListener.onDetectRooting();
                }
                detectCheatingAsync();
                break;
        }
    }

    private void initLitmusAsync(final Context context) {
        // The flag is set before the thread runs, so an onResume in between does not start a
        // second init.
        mIsInitializingStarted = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Written on the worker thread and read by onResume, setGameInfo and
                // asyncUpdateLitmus.
                mIsLitmusInitSuccess = initLitmus(context);
                if (mIsLitmusInitSuccess) {
                    detectRootingAsync();
                }
            }
        });
        thread.start();
    }

    private boolean initLitmus(Context context) {
        boolean isSuccess = true;
        try {
            // 리트머스 초기화:
            // 리트머스 업데이트가 안 되었을음 경우 -1 -> 시작금지
            // 업데이트 초기화된 경우 0 -> 업데이트 재시도
            // 그 외에는 기능 오픈
            int nLitmusStatus = mLitmus.LitmusInit(context);
            // 리트머스 무결성 검사
            if (!checkIntegrity()) {
                // mDetectListener must be set through setListener before onCreate, since every
                // callback calls it directly; an exception thrown here lands in the catch below.
                mDetectListener.onDetectModified();
                // 조작된 경우 엔진 종료
                isSuccess = false;
            } else {
                // 무결성 검사에 성공할 경우 블루스택 검사 시작
                if (mLitmus.CheckBlueStacks()) {
                    mDetectListener.onDetectBluestacks();
                }
                if (nLitmusStatus == 0) {
                    // Litmus 업데이트를 진행해야 하는 상황인 경우

                    // 재시도 타이머는 한 번만 등록한다
                    if (retryLitmusUpdateCnt == 0 && mRetryTimer == null) {
                        // Trace: the first tick runs after 5000 ms and then every 5000 ms; ticks 1
                        // to 3 each start an update thread, raising the counter to 1, 2 and 3, and
                        // later ticks do nothing until stopRetryTimer cancels the timer.
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                if (retryLitmusUpdateCnt < MAX_UPDATE_CHECK) {
                                    retryLitmusUpdateCnt++;
                                    asyncUpdateLitmus();
                                }
                            }
                        };
                        retryLitmusUpdateReplyCnt = 0;
                        mRetryTimer = new Timer();
                        mRetryTimer.schedule(task, UPDATE_DELAY_IN_MS, UPDATE_PERIOD_IN_MS);
                    }
                    // Returning false here leaves init unsuccessful until asyncUpdateLitmus
                    // reports success.
                    return false;
                } else if (nLitmusStatus == -1) {
                    // 리트머스 업데이트 실패 -> 플레이를 막아야할 수도 있음
                    forceExitIfNeverSucceed();
                    return false;
                }
                // Litmus 업데이트 성공
                LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);
                if (mIsGameInfoIsWaitingForSetting) {
                    setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
                    mIsGameInfoIsWaitingForSetting = false;
                }
                // Recorded in preferences so that later failed updates do not force an exit.
                PreferenceUtil.setLitmusUpdated(true);
            }
        } catch (Throwable e) {
            // Any throwable marks init as failed and drops the LitmusLine object.
            mLitmus = null;
            isSuccess = false;
        }
        return isSuccess;
    }

    public void asyncUpdateLitmus() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Skips the call once init has succeeded, for example through an earlier tick.
                if (!mIsLitmusInitSuccess) {
                    int result = mLitmus.LitmusUpdate(mContext);
                    retryLitmusUpdateReplyCnt++;
                    // Only a result of 2 counts as success: it flushes pending game info, sets the
                    // log options, stops the timer and starts the root check.
                    if (result == 2) {
                        if (mIsGameInfoIsWaitingForSetting) {
                            setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
                            mIsGameInfoIsWaitingForSetting = false;
                        }
                        LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);
                        stopRetryTimer();
                        mIsLitmusInitSuccess = true;
                        detectRootingAsync();
                    } else if (retryLitmusUpdateReplyCnt >= MAX_UPDATE_CHECK && !mIsLitmusInitSuccess) {
                        stopRetryTimer();
                        forceExitIfNeverSucceed();
                    }
                }
            }
        });
        thread.start();
    }

    private void detectRootingAsync() {
        mLitmus.CheckRoot(mHandler);
    }

    private void detectCheatingAsync() {
        mLitmus.CheckGameCheat(mHandler);
    }

    private void forceExitIfNeverSucceed() {
        boolean bUpdated = PreferenceUtil.getLitmusUpdated();
        // 한 번도 업데이트에 성공한 적이 없으면 강퇴
        if (!bUpdated && mForceExitListener != null) {
            // The message comes from resources, so mContext must already be set by onCreate.
            mForceExitListener.onForceExit("Notification", mContext.getString(R.string.security_update_error),
                    null);
        }
    }

    /**
     * Synchronized because an update thread and onDestroy can both call it. Setting the field to
     * null lets a later init register a new timer, but only while retryLitmusUpdateCnt is still 0.
     */
    private synchronized void stopRetryTimer() {
        if (mRetryTimer != null) {
            mRetryTimer.cancel();
            mRetryTimer.purge();
            mRetryTimer = null;
        }
    }

    /**
     * Static, so callers need no instance; before success only the last values given are kept,
     * each call overwriting the one before.
     */
    public static void setGameInfo(String mid, String appId, String version) {
        if (mIsLitmusInitSuccess) {
            setGameInfoToLitmus(mid, appId, version);
        } else {
            mGameUserId = mid;
            mGameUDID = appId;
            mGameVersion = version;
            mIsGameInfoIsWaitingForSetting = true;
        }
    }

    private static void setGameInfoToLitmus(String mid, String appId, String version) {
        // Without a context the user id is skipped, while the UDID and version are still set.
        if (mContext != null) {
            LitmusLine.setGameUserID(mContext, mid);
        }
        LitmusLine.setGameUDID(appId);
        LitmusLine.setGameVersion(version);
        LogObjects.LITMUS_LOG.debug("setGameInfoToLitmus completed");
    }

    /**
     * Returns false when mLitmus is null or when CheckIntegrity throws IntegrityCheckError; other
     * exceptions propagate to the catch block in initLitmus.
     */
    private boolean checkIntegrity() {
        try {
            if (mLitmus != null) {
                mLitmus.CheckIntegrity();
            } else {
                return false;
            }
        } catch (IntegrityCheckError e) {
            return false;
        }
        return true;
    }
}
