/*
 * Ignores intents with any other action and pushes whose content is empty. Otherwise it hands the
 * PushData to PushController, which then applies the allow-push and foreground checks.
 */
package com.linecorp.LGBUBBLEFB.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import jp.quatenex.android.commons.lang.StringUtils;

/**
 * Receives the local push broadcast scheduled by LocalPushManager and forwards it to the push listeners.
 */
public class LocalPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent param) {
		if (!param.getAction().equals(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL)) {
			return;
		}
		
		// The class loader has to be set before getParcelableExtra so the extras can unmarshal
		// PushData from the alarm's broadcast.
		param.setExtrasClassLoader(PushData.class.getClassLoader());
		final PushData pushData = param.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);
		if (pushData == null || StringUtils.isNotEmpty(pushData.getContent()) == false) {
			return;
		}
		
		LogObjects.PUSH_LOG.info("pushData : " + pushData.toString());
		PushController.broadcastPushMessageToListeners(context, pushData);
	}
}
