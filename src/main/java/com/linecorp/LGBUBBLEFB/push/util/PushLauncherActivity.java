/*
 * Started from the notification: reads the PushData extra, cancels the app's notification, opens
 * BubblePlay unless the push is a NOTICE, and always finishes. makeStartIntent puts the Parcelable
 * under the key that onCreate reads.
 */
package com.linecorp.LGBUBBLEFB.push.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.data.PushType;

public class PushLauncherActivity extends Activity {
    private static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.data";

    public static Intent makeStartIntent(Context context, PushData push) {
        Intent i = new Intent(context, PushLauncherActivity.class);
        i.putExtra(INTENT_PARAM_PUSH_DATA, push);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        PushData push = intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
        // Cancelled before the null check, so even an intent without push data clears the
        // notification.
        SystemNotificationManager.removeNotification(this);
        
        if (push == null) {
            finish();

        } else {
            startActivityByPush(push);
            finish();
        }
    }

    private void startActivityByPush(PushData push) {
        if (push == null) {
            return;
        }

        PushType type = push.getPushType();

        // NOTICE opens nothing. Every other type, NONE included, brings BubblePlay forward.
        switch (type) {
        case NOTICE:
            break;
            default:
                Intent intent = new Intent(this, BubblePlay.class);
                // CLEAR_TOP with SINGLE_TOP makes an existing BubblePlay in the task close the
                // activities above it and receive the intent, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
        }
    }

}
