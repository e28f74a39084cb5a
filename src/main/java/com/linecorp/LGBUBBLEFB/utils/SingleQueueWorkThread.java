/*
 * Runs queued Runnables one at a time for each string tag, with at most one registered worker
 * thread per tag. Static maps keyed by tag hold the thread, its WorkRunner and its queue, all
 * guarded by sLock; the works themselves run outside the lock. A worker drains its queue, and when
 * it finds the queue empty while still registered, it tears the tag down so that the next
 * runQueuedWorks starts a fresh thread.
 */
package com.linecorp.LGBUBBLEFB.utils;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SingleQueueWorkThread {

	private static HashMap<String, Thread> sWorkThreads = new HashMap<String, Thread>();
	private static HashMap<String, WorkRunner> sWorkRunners = new HashMap<String, WorkRunner>();
	private static ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>> sWorkLists = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>>();

	private static Object sLock = new Object();

	public static void runQueuedWorks(String tag) {
		synchronized (sLock) {
			Thread th = sWorkThreads.get(tag);
			if (th == null) {
				WorkRunner runner = new WorkRunner(tag);
				sWorkRunners.put(tag, runner);

				th = new Thread(runner, tag);
				th.setName(tag);
				sWorkThreads.put(tag, th);
				th.start();
			}
		}
	}

	/**
	 * Detaches the current worker so that the next runQueuedWorks starts a new thread. The old
	 * worker finishes the work it is running and exits at its next check.
	 */
	public static void waitNextWorking(String tag) {
		synchronized (sLock) {
			sWorkThreads.remove(tag);
			WorkRunner runner = sWorkRunners.remove(tag);
			runner.stopWorking();
		}
	}

	public static void addWork(String tag, Runnable work) {
		synchronized (sLock) {
			ConcurrentLinkedQueue<Runnable> queue = sWorkLists.get(tag);
			if (queue == null) {
				queue = new ConcurrentLinkedQueue<Runnable>();
				sWorkLists.put(tag, queue);
			}
			queue.add(work);
		}
	}

	public static void addWorkAndRun(String tag, Runnable work) {
		synchronized (sLock) {
			// sLock is reentrant, so the nested synchronized blocks in addWork and runQueuedWorks
			// do not block, and enqueueing and starting happen as one step under the lock.
			addWork(tag, work);
			runQueuedWorks(tag);
		}
	}

	public static void removeWorksAll(String tag) {
		synchronized (sLock) {
			Thread th = sWorkThreads.get(tag);
			if (th != null) {
				th.interrupt();
			}
			sWorkThreads.remove(tag);
			sWorkRunners.remove(tag);
			ConcurrentLinkedQueue<Runnable> queue = sWorkLists.get(tag);
			if (queue != null) {
				queue.clear();
			}
			sWorkLists.remove(tag);
		}
	}

	private static class WorkRunner implements Runnable {

		private String mThreadId;
		private boolean mStopFlag = false;

		public WorkRunner(String id) {
			mThreadId = id;
		}

		public void stopWorking() {
			synchronized (SingleQueueWorkThread.sLock) {
				mStopFlag = true;
			}
		}

		@Override
		public void run() {

			while (true) {

				Runnable runnable = null;
				synchronized (SingleQueueWorkThread.sLock) {

					// Thread.interrupted clears the flag, so an interrupt from removeWorksAll ends
					// the loop only here, after any running work returns.
					if (mStopFlag || Thread.interrupted()) {
						break;
					}

					Queue<Runnable> queue = sWorkLists.get(mThreadId);
					if (queue == null) {
						removeWorksAll(mThreadId);
						break;
					}
					runnable = queue.poll();
					if (runnable == null) {
						// 登録中のスレッドが自分自身の場合のみ後片付けする
						Thread th = sWorkThreads.get(mThreadId);
						// A runner detached by waitNextWorking sees another thread registered
						// here, so it leaves the tag's state to that thread.
						if (th != Thread.currentThread()) {
							break;
						}
						removeWorksAll(mThreadId);
						break;
					}
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		}
	}

}
