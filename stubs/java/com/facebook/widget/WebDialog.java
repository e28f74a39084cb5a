/*
 * Stand-in for the sign-in service's request dialog (outside code): shows the request with Send and
 * Cancel; Send completes it with the request id and recipients, Cancel with an error.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener completeListener) {
            listener = completeListener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(this);
        }
    }

    private final RequestsDialogBuilder builder;

    private WebDialog(RequestsDialogBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        final Bundle params = builder.params;
        new AlertDialog.Builder(builder.context).setTitle(params.getString("title"))
                .setMessage(params.getString("message") + " -> " + params.getString("to"))
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle values = new Bundle();
                        values.putString("request", String.valueOf(System.currentTimeMillis()));
                        values.putString("to[0]", params.getString("to"));
                        builder.listener.onComplete(values, null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onComplete(null, new FacebookException("User canceled request"));
                    }
                }).create().show();
    }
}
