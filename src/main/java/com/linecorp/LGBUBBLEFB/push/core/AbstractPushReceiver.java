/*
 * Takes the callbacks of the NPush base intent service and hands each one, as a Runnable, to
 * SingleQueueWorkThread under one shared ID. Subclasses get the results through the abstract
 * hooks. Message extras are turned into a single string: the "message" extra if it is set,
 * otherwise a JSON object that wraps "content". The device token kept in PushPreferences is the
 * state shared across callbacks. A new token is saved only after the subclass accepts it, and
 * unregistering clears the saved token.
 */
package com.linecorp.LGBUBBLEFB.push.core;

import android.content.Context;
import android.content.Intent;

import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.SingleQueueWorkThread;
import com.nhn.npush.NPushBaseIntentService;

import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPushReceiver extends NPushBaseIntentService {

    /**
     * onMessage, onError, onRegistered and onUnregistered all pass this same ID, so all their work
     * goes through one queue entry point.
     */
    private static final String RECEIVE_THREAD_ID = "push_receive_thread";

    @Override
    protected void onMessage(final Context context, final Intent intent, final String payload, int pushType) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            @Override
            public void run() {
                LogObjects.PUSH_LOG.debug("onMessage intent : " + String.valueOf(intent));
                LogObjects.PUSH_LOG.debug("onMessage payload: " + payload);
                LogObjects.PUSH_LOG.debug("onMessage intent getExtras : " + intent.getExtras().toString());

                // A blank or missing "message" extra falls back to "content". For example,
                // content="hi" becomes {"content":"hi"}, which PushData.parse reads back as the
                // content. If "content" is also missing, org.json's put with a null value stores
                // nothing, so msgStr becomes "{}" and parse yields empty content.
                String msgStr = intent.getStringExtra("message");
                if (StringUtils.isBlank(msgStr)) {
                    // No "message" extra: wrap the "content" extra into a JSON object
                    msgStr = intent.getStringExtra("content");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("content", msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msgStr = json.toString();
                }

                // The subclass gets either the raw "message" string or the wrapped JSON, never a
                // blank string from the first branch.
                onPushReceivePush(context, intent, msgStr);
            }
        });
    }

    public abstract void onPushReceivePush(Context context, Intent intent, String message);

    @Override
    protected void onError(final Context context, final String errorMessage, int pushType) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            @Override
            public void run() {
                onPushRegistrationError(context, errorMessage);
            }
        });
    }

    public abstract void onPushRegistrationError(Context context, String errorMessage);

    @Override
    protected void onRegistered(final Context context, final String registrationId, int pushType) {

        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            @Override
            public void run() {
                // With "xyz" arriving and "abc" stored, the hook runs. With "abc" arriving again,
                // nothing happens. The token is saved only when the hook returns true, so after a
                // failed hook the next identical callback tries again.
                if (!registrationId.isEmpty() && !registrationId.equals(PushPreferences.getDeviceToken(context))) {
                    boolean result = onPushRegistratered(context, registrationId);
                    if (result) {
                        PushPreferences.setDeviceToken(context, registrationId);
                    }
                }
            }
        });
    }

    public abstract boolean onPushRegistratered(Context context, String registrationId);

    @Override
    protected void onUnregistered(final Context context, final String registrationId, int pushType) {

        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            @Override
            public void run() {
                onPushUnRegistratered(context, registrationId);
                // The token is cleared after the hook, so the hook can still read the old value.
                // Afterwards LineBubblePushManager.hasPushTokenRegistered returns false.
                PushPreferences.setDeviceToken(context, null);
            }
        });
    }

    public abstract void onPushUnRegistratered(Context context, String registrationId);

    /**
     * Keeps a context and an intent until run is called, then drops both references. A second call
     * to run therefore passes nulls to the subclass.
     */
    public abstract class EventReceiveRunnable implements Runnable {
        private Context mContext;
        private Intent mIntent;

        public EventReceiveRunnable(Context context, Intent intent) {
            this.mContext = context;
            this.mIntent = intent;
        }

        /**
         * Final, so that subclasses cannot skip the clearing after their own run.
         */
        @Override
        public final void run() {
            run(mContext, mIntent);

            mContext = null;
            mIntent = null;
        }

        public abstract void run(Context context, Intent intent);
    }

}
