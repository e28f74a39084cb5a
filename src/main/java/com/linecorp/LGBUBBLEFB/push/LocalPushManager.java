/*
 * Schedules and cancels a single wake-up alarm that later broadcasts the localized local-push
 * message to the app's own package. Both reserving and cancelling build the PendingIntent through
 * createLocalPushSender with the same action and request code, so cancel matches whatever reserve
 * set. A second reserve replaces the pending alarm instead of adding another.
 */
package com.linecorp.LGBUBBLEFB.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.Calendar;

public class LocalPushManager {
	private static final int LINEBUBBLE_LOCAL_NOTIFICATION_ID = 792235;

	public static void reserveLocalPush(Context context, int afterMinute) {
		if (context == null || afterMinute < 0) {
			return;
		}

		// Example: afterMinute 30 called at 10:00 fires at 10:30 wall-clock time, and RTC_WAKEUP
		// wakes the device if it is asleep.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, afterMinute);
		PendingIntent sender = createLocalPushSender(context);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		LogObjects.PUSH_LOG.debug("LocalPushManager.reserverLocalPush reserved local push " + afterMinute + " minute.");
	}
	
	public static void cancelLocalPush(Context context) {
		PendingIntent sender = createLocalPushSender(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		LogObjects.PUSH_LOG.debug("cancel local Push DONE!");
	}

	private static PendingIntent createLocalPushSender(Context context) {
		PushData pushData = new PushData();
		pushData.setContent(context.getResources().getString(R.string.local_push_msg));

		Intent intent = new Intent();
		intent.setAction(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushController.INTENT_PARAM_PUSH_DATA, pushData);

		// FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and refreshes its
		// extras, so the message string is resolved again on every call.
		PendingIntent sender = PendingIntent.getBroadcast(BubblePlayApplication.getContext(), LINEBUBBLE_LOCAL_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		LogObjects.PUSH_LOG.debug("push Data : " + pushData.toString());

		return sender;
	}
}
