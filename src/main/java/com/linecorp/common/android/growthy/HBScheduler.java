/*
 * Fires a heartbeat about every two minutes by calling GrowthyManager.expireHeartBeat. It pauses
 * while the network is down or after suspend, and resumes on start or when connectivity returns.
 * Network changes arrive through the ConnectionListener callback and are applied on the main
 * thread. mNextExipreTime keeps the schedule across pauses, so a resume either fires at once when
 * the due time has passed or waits only the remaining time. HBTimer runs each wait as a one-shot
 * Timer and hands the expiry to the main looper.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Handler;

import com.linecorp.common.android.growthy.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ハートビートスケジューラ。<br>
 * インターバル毎にハートビート満了を通知する。
 * 
 */
class HBScheduler implements NetworkReachability.ConnectionListener {

    /** log tag. */
    private static final String TAG = HBScheduler.class.getName();

    /** タイマーインターバル。ミリ秒。 */
    private static final long INTERVAL_MILLSECOND = 2 * 60 * 1000;

    /**
     * ハートビート管理用タイマー。
     */
    private HBTimer mHBTimer = null;

    /** 次回満了の予測時刻（ミリ秒）を保持する。 */
    private long mNextExipreTime = 0;

    /**
     * コンストラクタ。
     */
    HBScheduler() {
        Log.d(TAG, "Create HBScheduler");
        mHBTimer = new HBTimer();
    }

    /**
     * ハートビートスケジューリングを開始する
     * 
     * @param _context
     *            アプリケーションコンテキスト
     */
    public void start(Context _context) {
        // Tries to resume before registering for network changes. If offline now, the later
        // connect callback resumes instead.
        wakeupHeartBeat();
        beginWatchNwStat(_context);
    }

    /**
     * ハートビートスケジューリングを停止する。
     */
    public void suspend(Context _context) {
        endWatchNwStat(_context);
        sleepHeartBeat();
    }

    /**
     * ハートビートが動作しているかについて確認する。<br>
     * 
     * @return ハートビートが動作していればtrue
     */
    public boolean isRunning() {
        return null != mHBTimer && mHBTimer.isRunning();
    }

    private void changeCurrentNwStatus(boolean _isConnect) {
        Log.d(TAG, "changeCurrentNwStatus :[" + _isConnect + "]");
        if (_isConnect) {
            GrowthyManager tm = GrowthyManager.getInstance();
            if (null != tm) {
            	if(false == tm.isForceStop())
            	{
                	// 動作再開
                	Log.d(TAG, "Do try to WakeupHeartBeat.");
                	wakeupHeartBeat();
            	}
            }
        } else {
            // スリープ
            Log.d(TAG, "Do sleepHeartBeat.");
            sleepHeartBeat();
        }
    }

    private void wakeupHeartBeat() {
        if (!NetworkReachability.isNetworkConnected()) {
            // do nothing.
            // wait...
            // ネットワークが復活したら、 changeCurrentNwStatusでハートビートが開始される。
            return;
        }
        // When past due, or never run (mNextExipreTime is 0), fires immediately; doExpire also
        // schedules the next timer.
        if (mNextExipreTime < System.currentTimeMillis()) {
            // 現在時刻が過ぎっちゃってるなら、すぐ実行する。
            Log.d(TAG, "nextExipreTime:" + mNextExipreTime + ", current:" + System.currentTimeMillis());
            if (!isRunning()) {
                // Run task.
                Log.d(TAG, "Timer is NOT running now. - Calls doExpire()");
                doExpire();
            } else {
                // already running.
                Log.d(TAG, "Timer is running now[1].");
            }
        } else {
        	Log.d(TAG, "nextExipreTime:" + mNextExipreTime + ", current:" + System.currentTimeMillis());
            // 時刻が過ぎていないなら、現在時刻と到達時刻との差分でタイマが起動したことにする。
            if (!isRunning()) {
                Log.d(TAG, "Timer is NOT running now. - Calls setTimer");
                // Waits only the remaining time. If the due time is 90000 ms away at resume, the
                // one-shot timer is set for 90000 ms.
                mHBTimer.setTimer(mNextExipreTime - System.currentTimeMillis(), "ModuleHeartBeat",
                        createTimerRunnable());
            } else {
                Log.d(TAG, "Timer is running now[2].");
            }
        }
    }

    private void sleepHeartBeat() {
        Log.d(TAG, "is called.");
        mHBTimer.cancelTimer();
    }

    static class HBTimer {
        /** タイマー。 */
        private Timer mTimer = null;
        TimerTask mTimerTask = null;

        private HBTimer() {
        	
        }
        
        public boolean isRunning() {
            // Needs both fields set. Once the Timer has fired, mTimer is null while the task still
            // waits on the main thread, so this reports false in that window.
            return null != mTimer && null != mTimerTask;
        }

        /**
         * Synchronized with the task callbacks. Each call cancels the previous timer and starts a
         * new Timer thread for one run after _interval ms.
         */
        public synchronized void setTimer(long _interval, String _name, final Runnable _run) {
            // 既に走っているタイマを解除する。
            cancelTimer();
            mTimer = new Timer(_name);
            mTimerTask = new HBTimerTask(_run);
            mTimer.schedule(mTimerTask, _interval);
        }

        public synchronized void cancelTimer() {
            if (isRunning()) {
                // cancelする。
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            // 満了済みで実行待ちのタスクも解除する。
            if (null != mTimerTask) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }

        class HBTimerTask extends TimerTask {
            Runnable runnable;

            HBTimerTask(Runnable _r) {
                runnable = _r;
            }

            @Override
            public void run() {
                synchronized (HBTimer.this) {
                    // A stale task, one replaced or cancelled after it fired, does nothing.
                    if (mTimerTask != this) {
                        return;
                    }
                    // Cancelling the Timer ends its background thread, since each Timer serves
                    // only this one task.
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }

                GrowthyManager tm = GrowthyManager.getInstance();
                if (null != tm) {
					Handler handler = new Handler(tm.getContext().getMainLooper());

					// メインスレッドでタスクを解除してから処理を実行する。
					handler.post(new Runnable() {
						public void run() {
							synchronized (HBTimer.this) {
								// Checked again on the main thread, because cancelTimer may have
								// cleared mTimerTask between posting and running.
								if (mTimerTask != HBTimerTask.this) {
									return;
								}
								mTimerTask.cancel();
								mTimerTask = null;
							}
							// Runs after the lock is released and after mTimerTask is cleared, so
							// the callback can schedule a fresh timer.
							runnable.run();
						}
					});
				} else {
	                // Without a manager there is no looper to post to, so the schedule is dropped.
	                cancelTimer();
				}
            }
        }

    }

    private Runnable createTimerRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                doExpire();
            }
        };
    };

    /**
     * Notifies first, then restarts the two-minute timer, then advances mNextExipreTime. On a
     * first run at 1000000 it becomes 1000000, then 1120000. On a resume at 1500000 with it at
     * 1120000, 1240000 < 1500000, so it restarts from now and becomes 1620000.
     */
    private void doExpire() {
        Log.d(TAG, "is called.");
        // 各モジュールのハートビート満了を通知する。
        expireHeartBeat();
        Log.d(TAG, "Calls setTimer");
        // タイマを再起動する。
        mHBTimer.setTimer(INTERVAL_MILLSECOND, "ModuleHeartBeat", createTimerRunnable());

        // 次回実行時間を算出する。
        if (0 == mNextExipreTime) {
            // 初回
            mNextExipreTime = System.currentTimeMillis();
        }

        if ((mNextExipreTime + INTERVAL_MILLSECOND) < System.currentTimeMillis()) {
            // 現在時刻の方が大きければ、これがおかしい。今の時刻に合わせる。
            mNextExipreTime = System.currentTimeMillis();
        }
        mNextExipreTime += INTERVAL_MILLSECOND;
        Log.d(TAG, "timer next expire:" + mNextExipreTime);
        Log.d(TAG, "expire");
    }

    private void expireHeartBeat() {
        Log.d(TAG, "is called.");

        GrowthyManager gm = GrowthyManager.getInstance();
        if (null != gm) {
			gm.expireHeartBeat();
		}
    }

    /**
     * ネットワークの変化監視を開始する。
     * 
     * @param _context
     *            アプリケーションコンテキスト
     */
    private void beginWatchNwStat(Context _context) {
        Log.d(TAG, "is called.");
        NetworkReachability.registNwChangeListener(this);
    }

    /**
     * ネットワークの変化監視を停止する。
     * 
     * @param _context
     *            アプリケーションコンテキスト
     */
    private void endWatchNwStat(Context _context) {
        Log.d(TAG, "is called.");
        NetworkReachability.unregistNwChangeListener(this);
    }

    @Override
    public void onChangeCurNwStat(final boolean online) {
        Log.d(TAG,"is called.");
        Context ctx = null;
        // ネットワーク状態の変化をメインスレッドで反映する。
        GrowthyManager tm = GrowthyManager.getInstance();
        if (null != tm) {
            ctx = tm.getContext();
        }
        if (null != ctx) {
            Handler handler = new Handler(ctx.getMainLooper());

            handler.post(new Runnable() {
                public void run() {
                    changeCurrentNwStatus(online);
                }
            });
        }
    }

}
