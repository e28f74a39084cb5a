/*
 * Stand-in for the sign-in service's graph request (outside code): "/me" answers the user that the
 * session's token belongs to, on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Answers from the session's token without any network call, unlike the Facebook SDK, which
     * calls the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!session.isOpened()) {
                    callback.onCompleted(null, new Response(new FacebookException("session is not open")));
                    return;
                }
                final String id = session.getUserId();
                callback.onCompleted(new GraphUser() {
                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return "User " + id;
                    }

                    @Override
                    public String toString() {
                        return "GraphUser{id=" + id + "}";
                    }
                }, new Response(null));
            }
        });
    }
}
