/*
 * Static helpers that register and unregister with the push server through NPushMessaging, always
 * using the server type from OfflinePushConsts. They also check the saved registration state in
 * PushPreferences. The private constructor stops anyone from creating an instance.
 */
package com.linecorp.LGBUBBLEFB.push.core;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.LGBUBBLEFB.push.OfflinePushConsts;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.nhn.npush.NPushMessaging;

import jp.quatenex.android.commons.AppConfig;

public class LineBubblePushManager {

    /**
     * 로컬에 저장된 Push Token이 등록되어 있는지 확인한다.
     * 
     * @param context
     * @return
     */
    public static boolean hasPushTokenRegistered(Context context) {
        // Both conditions must hold. For example, after onUnregistered has cleared the token, the
        // flag alone still gives false. Nothing in this class sets the flag.
        boolean registered = PushPreferences.hasRegisteredToPushServer(context);
        boolean hasDeviceToken = !TextUtils.isEmpty(PushPreferences.getDeviceToken(context));
        return (registered && hasDeviceToken);
    }

    /**
     * Push Server로 serviceId를 전송한다.
     * 
     * @param context
     * @param serviceId
     * @param enableKeepAliveSercie
     */
    public static void registerToPushServer(Context context, String serviceId, boolean enableKeepAliveSercie) {
        boolean result = false;
        // In debug builds, checkManifest runs first, and register is attempted only when it
        // returns 0; otherwise result stays false. Release builds call register directly.
        if (AppConfig.isDebug()) {
            int errorCode = NPushMessaging.checkManifest(context, OfflinePushConsts.getPushServerType());
            if (errorCode == 0) {
                result = NPushMessaging.register(context, serviceId, OfflinePushConsts.getPushServerType());
            }
            LogObjects.PUSH_LOG.debug("register push server errorcode : " + errorCode);
        } else {
            result = NPushMessaging.register(context, serviceId, OfflinePushConsts.getPushServerType());
        }

        // The result is only logged. The token itself is saved by
        // AbstractPushReceiver.onRegistered, not here.
        LogObjects.PUSH_LOG.debug("register to push server result :" + result);

    }

    /**
     * Push Server로 token 해제를 요청한다.
     * 
     * @param context
     * @param serviceId
     */
    public static void unregisterFromPushServer(Context context, String serviceId) {
        // Unregisters by server type only; serviceId is not passed on.
        NPushMessaging.unregister(context, OfflinePushConsts.getPushServerType());

    }

    private LineBubblePushManager() {
    }
}
