package com.linecorp.LGBUBBLEFB.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user unlocks the screen (ACTION_USER_PRESENT).
 */
public class ScreenReceiver extends BroadcastReceiver {

	public interface ScreenListener {
		void onScreen();
	}

	private final ScreenListener mListener;

	public ScreenReceiver(ScreenListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and a null listener makes every broadcast a no-op.
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && mListener != null) {
			mListener.onScreen();
		}
	}
}
