package com.linecorp.LGBUBBLEFB;

import android.content.Context;
import android.content.Intent;

import com.linecorp.LGBUBBLEFB.push.OfflinePushManager;
import com.linecorp.LGBUBBLEFB.push.OfflinePushRegistrationManager;
import com.linecorp.LGBUBBLEFB.push.PushController;
import com.linecorp.LGBUBBLEFB.push.core.AbstractPushReceiver;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.utils.DeviceUUIDUtil;
import com.linecorp.LGBUBBLEFB.utils.FileUtils;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;

/**
 * Handles push registration results and incoming messages.
 */
public class NPushIntentService extends AbstractPushReceiver {

    @Override
    public boolean onPushRegistratered(Context context, String deviceToken) {
        LogObjects.PUSH_LOG.debug("onPushRegistratered(): " + deviceToken);

        // A false return reports that service-server registration failed.
        boolean success = true;
        try {
            OfflinePushRegistrationManager.registerToServiceServer(deviceToken);
            PushController.broadcastRegisteredEvent(context, deviceToken);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void onPushRegistrationError(Context context, String errorMsg) {
        LogObjects.PUSH_LOG.debug("onPushRegistrationError(): " + errorMsg);
        // A registration error triggers a new registration attempt.
        OfflinePushManager.register(context);
    }

    @Override
    public void onPushUnRegistratered(Context context, String oldDeviceToken) {
        LogObjects.PUSH_LOG.debug("onPushUnRegistratered(): " + oldDeviceToken);
    }

    @Override
    public void onPushReceivePush(Context context, Intent intent, String message) {
        LogObjects.PUSH_LOG.debug("onPushReceivePush(): " + message);

        // Blank messages are dropped before parsing.
        if (StringUtils.isBlank(message)) {
            LogObjects.PUSH_LOG.debug("message was blank or empty ....");
            return;
        }

        // Non-release builds keep a local copy of every push payload.
        if (AppConfig.getPhase() != Phase.RELEASE) {
            writePushLog(message);
        }

        // Malformed JSON is logged and the message is skipped.
        try {
            PushData pushData = PushData.parse(message);
            PushController.broadcastPushMessageToListeners(context, pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one tab-separated line per push to a daily file, e.g. push_2024-01-31.log.
     */
    private void writePushLog(String pushMessage) {
        LogObjects.PUSH_LOG.debug("try write pushLog  message: " + pushMessage);

        long now = System.currentTimeMillis();

        File pushLogDir = FileUtils.getExternalFolder(BubblePlayApplication.getContext(), "pushlog");
        FileOutputStream out = null;

        // Nothing is written when the external folder is unavailable.
        if (pushLogDir != null) {
            try {
                Date today = new Date(now);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String filename = df.format(today);
                // Opened in append mode so each day's pushes accumulate in one file.
                out = new FileOutputStream(pushLogDir.getAbsolutePath() + "/push_" + filename + ".log", true);

                String logMessage = today.toString() + "\t" + pushMessage + "\t" + DeviceUUIDUtil.getDeviceUUID() + "\n";
                out.write(logMessage.getBytes());
            } catch (Exception e) {
                // write failures are ignored
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

}
