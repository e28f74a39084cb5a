/*
 * Runs on its own thread and every two minutes posts a tick to the Handler made in its
 * constructor, so listener calls run on the constructing thread's Looper. onPause, onResume and
 * onDestroy coordinate with the loop through mPauseLock.
 */
package com.linecorp.LGBUBBLEFB.HSP;

import android.os.Handler;
import android.os.SystemClock;

public class HeartBeatTicker implements Runnable {
	/**
	 * 1000 * 60 * 2 = 120000 ms between ticks; the first tick is posted at once.
	 */
	private long mIntervalMilli = 1000 * 60 * 2;
	private HeartBeatTickListener mListener = null;
	private Handler mHandler = null;
	private boolean mPaused = false;
	/**
	 * volatile so the loop sees onDestroy's flag when it reads it outside the lock.
	 */
	private volatile boolean mFinished = false;
	private Object mPauseLock;

	public interface HeartBeatTickListener {
		public void onHeartBeatTick();
	}

	public HeartBeatTicker(HeartBeatTickListener listener) {
		mListener = listener;
		mHandler = new Handler();
		mPauseLock = new Object();
		mPaused = false;
		mFinished = false;
	}

	public void run() {
		while (true) {
			// onDestroy takes effect after the current sleep, so one more tick can be posted.
			if (mFinished) {
				return;
			}

			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.onHeartBeatTick();
					}
				}
			});

			SystemClock.sleep(mIntervalMilli);

			// If the Ticker is paused, the ticker will wait here
			synchronized (mPauseLock) {
				// onDestroy also wakes this wait, so a paused ticker still stops.
				while (mPaused && !mFinished) {
					try {
						mPauseLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public void onPause() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	public void onResume() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	public void onDestroy() {
		synchronized (mPauseLock) {
			mFinished = true;
			mPauseLock.notifyAll();
		}
	}

	public void setHeartBeatListener(HeartBeatTickListener listener) {
		mListener = listener;
	}

}
