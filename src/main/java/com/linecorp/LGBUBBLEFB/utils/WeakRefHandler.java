package com.linecorp.LGBUBBLEFB.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper handler that holds its target weakly, so a queued message does not keep it alive;
 * messages for a collected target are dropped.
 */
public class WeakRefHandler extends Handler {

	public interface WeakRefHandlerMessage {
		void handleMessage(Message msg);
	}

	private final WeakReference<WeakRefHandlerMessage> mTarget;

	public WeakRefHandler(WeakRefHandlerMessage target) {
		// Always the main looper, so messages are handled on the UI thread whichever thread
		// creates the handler.
		super(Looper.getMainLooper());
		mTarget = new WeakReference<WeakRefHandlerMessage>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		WeakRefHandlerMessage target = mTarget.get();
		// A collected target means the message is dropped without notice.
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
