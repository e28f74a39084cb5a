/*
 * Runs network tasks on one static thread pool: up to 128 core threads, then a 20-slot queue, then
 * up to 256 threads. Once all are full, CallerRunsPolicy runs the task on the submitting thread
 * instead of rejecting it.
 */
package com.linecorp.LGBUBBLEFB.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkThreadPoolExecutor {
	private static int poolSize = 128;
	private static int maxPoolSize = 256;
	private static long keepAliveTime = 100;

	private static final BlockingQueue<Runnable> QUEUE = new ArrayBlockingQueue<Runnable>(20);

	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, QUEUE);

	static {
		threadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public static void runTask(Runnable task) {

		threadPool.execute(task);
	}

	public void shutDown() {
		threadPool.shutdown();
	}

	public static void clear() {
		// Drops only queued tasks that have not started.
		QUEUE.clear();
	}
}
