/*
 * Stand-in for the push service's client base class (outside code): the push service starts the
 * app's subclass with one of the actions below, and this hands the intent to its callbacks.
 */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class NPushBaseIntentService extends IntentService {
    public static final String ACTION_REGISTERED = "com.nhn.npush.action.REGISTERED";
    public static final String ACTION_UNREGISTERED = "com.nhn.npush.action.UNREGISTERED";
    public static final String ACTION_MESSAGE = "com.nhn.npush.action.MESSAGE";
    public static final String ACTION_ERROR = "com.nhn.npush.action.ERROR";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_PUSH_TYPE = "push_type";

    public NPushBaseIntentService() {
        super("NPushBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        int pushType = intent.getIntExtra(EXTRA_PUSH_TYPE, 0);
        String action = intent.getAction();
        if (ACTION_REGISTERED.equals(action)) {
            onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID), pushType);
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID), pushType);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent, intent.getStringExtra(EXTRA_PAYLOAD), pushType);
        } else if (ACTION_ERROR.equals(action)) {
            onError(context, intent.getStringExtra(EXTRA_ERROR), pushType);
        }
    }

    protected abstract void onMessage(Context context, Intent intent, String payload, int pushType);

    protected abstract void onError(Context context, String errorMessage, int pushType);

    protected abstract void onRegistered(Context context, String registrationId, int pushType);

    protected abstract void onUnregistered(Context context, String registrationId, int pushType);
}
