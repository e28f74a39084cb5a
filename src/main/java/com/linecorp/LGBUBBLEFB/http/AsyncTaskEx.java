package com.linecorp.LGBUBBLEFB.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on the network thread pool and hands its result to onPostExecute on the
 * main looper.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	/**
	 * Bound to the main looper, so results reach the UI thread whichever thread calls execute.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		NetworkThreadPoolExecutor.runTask(new Runnable() {
			@Override
			public void run() {
				// If doInBackground throws, nothing is posted and onPostExecute is not called.
				final Result result = doInBackground(params);
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
