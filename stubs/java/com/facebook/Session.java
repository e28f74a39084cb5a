/*
 * Stand-in for the sign-in service's session (outside code; sign-in is not rebuilt). Opening with
 * the login UI signs in at once with a token it makes; opening without it reuses the token kept
 * from the last sign-in until closeAndClearTokenInformation. Asked permissions are granted.
 * Callbacks run on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }

    private static final String PREFS = "facebook_session";
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static Session active;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private String token;
    private Date expiration;
    private final List<String> permissions = new ArrayList<String>();

    private Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActiveSession(activity, allowLoginUI, new ArrayList<String>(), callback);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        final Session session = new Session(activity);
        SharedPreferences prefs = session.prefs();
        String cached = prefs.getString("token", null);
        if (cached != null) {
            session.token = cached;
            session.expiration = new Date(prefs.getLong("expires", 0));
            session.permissions.addAll(Arrays.asList(prefs.getString("permissions", "").split(",")));
        } else if (allowLoginUI) {
            session.token = "EAAB" + UUID.randomUUID().toString().replace("-", "");
            session.expiration = new Date(System.currentTimeMillis() + LIFETIME_MS);
        } else {
            return null;
        }
        session.grant(permissions);
        session.state = SessionState.OPENED;
        session.save();
        active = session;
        session.post(callback, SessionState.OPENED);
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public String getAccessToken() {
        return token;
    }

    public Date getExpirationDate() {
        return expiration;
    }

    /** The account the token belongs to: the same token always gives the same id. */
    String getUserId() {
        return String.valueOf(Math.abs((long) token.hashCode()) + 100000000000L);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        grant(request.permissions);
        state = SessionState.OPENED_TOKEN_UPDATED;
        save();
        post(request.callback, state);
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        token = null;
        permissions.clear();
        prefs().edit().clear().commit();
        if (active == this) {
            active = null;
        }
    }

    /**
     * Always returns false and ignores the result, unlike the Facebook SDK, where the session
     * completes a pending login here and reports it handled.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void grant(List<String> asked) {
        HashSet<String> all = new HashSet<String>(permissions);
        all.addAll(asked);
        all.remove("");
        permissions.clear();
        permissions.addAll(all);
    }

    private void save() {
        StringBuilder joined = new StringBuilder();
        for (String permission : permissions) {
            joined.append(joined.length() == 0 ? "" : ",").append(permission);
        }
        prefs().edit().putString("token", token).putLong("expires", expiration.getTime())
                .putString("permissions", joined.toString()).commit();
    }

    private void post(final StatusCallback callback, final SessionState reported) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.call(Session.this, reported, null);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
