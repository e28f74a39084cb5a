/*
 * Shows the app's single system notification for a push, opening PushLauncherActivity on tap. It
 * plays a sound chosen from the push's sound field and picks the icon by SDK level and screen
 * density. Every push uses the fixed LINEBUBBLE_NOTIFICATION_ID, so a new one replaces the one
 * shown before, and removeNotification cancels that same ID.
 */
package com.linecorp.LGBUBBLEFB.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.push.data.PushData;

import jp.quatenex.android.commons.lang.StringUtils;

public class SystemNotificationManager {
    private static final int LINEBUBBLE_NOTIFICATION_ID = 792234;

    public static void attatchNotification(Context context, PushData pushData) {

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = PushLauncherActivity.makeStartIntent(context, pushData);
        // Needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // activity, so a tap delivers the latest PushData.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        String notiTitle = context.getString(R.string.app_name);
        String notiSpecificMessage = pushData.getContent();

        Notification noti = new Notification(getPushIconRes(context), notiSpecificMessage, System.currentTimeMillis());
        noti.setLatestEventInfo(context, notiTitle, notiSpecificMessage, contentIntent);
        // Android vibration pattern: wait 100 ms, vibrate 250 ms, pause 100 ms, vibrate 300 ms.
        noti.vibrate = new long[] { 100, 250, 100, 300 };

        nm.notify(LINEBUBBLE_NOTIFICATION_ID, noti);

        String sound = pushData.getSound();
        // The match is on a lowercase prefix. For example, "Bubble_Push_2.mp3" becomes
        // "bubble_push_2.mp3" and picks bubble_push_2. A blank or unmatched value keeps
        // bubble_push_4.
        int pushSoundResId = R.raw.bubble_push_4;

        if (StringUtils.isNotBlank(sound)) {
            sound = sound.toLowerCase();

            if (sound.startsWith("bubble_push_1")) {
                pushSoundResId = R.raw.bubble_push_1;

            } else if (sound.startsWith("bubble_push_2")) {
                pushSoundResId = R.raw.bubble_push_2;

            } else if (sound.startsWith("bubble_push_3")) {
                pushSoundResId = R.raw.bubble_push_3;

            } else {
                pushSoundResId = R.raw.bubble_push_4;
            }
        }

        BubblePlayApplication.getInstance().playNotiFxSound(pushSoundResId);
    }

    public static void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(LINEBUBBLE_NOTIFICATION_ID);
    }

    private static int getPushIconRes(Context context) {
        int iconRes = R.drawable.push_icon_24;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int dpi = metrics.densityDpi;

        // Above FROYO and not exactly GINGERBREAD, high density gets the 36 icon and any other
        // density the 48 icon. On FROYO or below, or exactly GINGERBREAD, the 24 icon stays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD) {
            switch (dpi) {
            case DisplayMetrics.DENSITY_HIGH:
                iconRes = R.drawable.push_icon_36;
                break;
            default:
                iconRes = R.drawable.push_icon_48;
                break;
            }
        }

        return iconRes;
    }
}
