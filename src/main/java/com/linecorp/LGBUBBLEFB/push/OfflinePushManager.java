/*
 * Registers with or unregisters from the push server, using the nation-specific service id from
 * OfflinePushConsts.
 */
package com.linecorp.LGBUBBLEFB.push;

import android.content.Context;

import com.linecorp.LGBUBBLEFB.UserData;
import com.linecorp.LGBUBBLEFB.push.core.LineBubblePushManager;

import jp.quatenex.android.commons.lang.StringUtils;

public class OfflinePushManager {

	public static void register(Context context) {
		String bId = UserData.bid;

		// When UserData.bid is empty, register unregisters instead, so calling it after the bid is
		// cleared removes the device.
		if (!StringUtils.isEmpty(bId)) {
			LineBubblePushManager.registerToPushServer(context, OfflinePushConsts.getServiceId(), true);
		} else {
			LineBubblePushManager.unregisterFromPushServer(context, OfflinePushConsts.getServiceId());
		}
	}
	
	public static void unregister(Context context) {
		LineBubblePushManager.unregisterFromPushServer(context, OfflinePushConsts.getServiceId());
	}
}
