/*
 * Base receiver that PushController registers per activity. Subclasses override onReceivePush and
 * onDeviceRegistered, while the final onReceive dispatches by action and ignores any other action.
 * pushData is null when the extra is absent.
 */
package com.linecorp.LGBUBBLEFB.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.LGBUBBLEFB.push.data.PushData;

public class PushReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent param) {
		String action = param.getAction();
		if (action.equals(PushController.INTENT_ACTION_PUSH_RECEIVE)) {
			PushData pushData = param.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);
			onReceivePush(pushData);
		} else if (action.equals(PushController.INTENT_ACTION_DEVICE_REGISTERED)) {
			String pushToken = param.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN);
			onDeviceRegistered(pushToken);
		}
	}
	
	public void onReceivePush(PushData pushData) {}
	
	public void onDeviceRegistered(String pushToken) {}
}
