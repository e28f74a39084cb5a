/*
 * Routes push events inside the app. Activities subscribe PushReceivers through addPushReceiver
 * and removePushReceiver, which keep a static map keyed by the activity's simple name and register
 * each receiver at runtime for the receive and registered actions. broadcastPushMessageToListeners
 * first checks the allow-push preference. It then either shows the push itself when BubblePlay is
 * not in front, using a system notification plus one of two display activities, or re-broadcasts
 * it to the subscribed receivers. The allow-push flag lives in a private SharedPreferences file
 * and defaults to true.
 */
package com.linecorp.LGBUBBLEFB.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.util.PushFilter;
import com.linecorp.LGBUBBLEFB.push.util.SystemNotificationManager;
import com.linecorp.LGBUBBLEFB.push.view.OffScreenPushShowingActivity;
import com.linecorp.LGBUBBLEFB.push.view.OfflinePushShowingActivity;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.commons.lang.StringUtils;

public final class PushController {

	/**
	 * Action and extra names are package-private, shared within this package with PushReceiver,
	 * LocalPushReceiver and LocalPushManager.
	 */
	static final String INTENT_ACTION_DEVICE_REGISTERED = "com.linecorp.LGBUBBLEFB.push.action.registered";
	static final String INTENT_PARAM_PUSH_TOKEN = "com.linecorp.LGBUBBLEFB.push.param.token";
	
	static final String INTENT_ACTION_PUSH_RECEIVE = "com.linecorp.LGBUBBLEFB.push.action.receive";
	static final String INTENT_PARAM_PUSH_DATA = "com.linecorp.LGBUBBLEFB.push.param.data";
	
	static final String INTENT_ACTION_PUSH_RECEIVE_LOCAL = "com.linecorp.LGBUBBLEFB.push.action.receive.local";

	private static final String KEY_IS_ALLOW_PUSH = "key_is_allow_push";
	private static final String PREF_BUBBLE_PUSH = "pref_bubble_push";
	
	/**
	 * Holds the two actions PushReceiver.onReceive dispatches on; the local action is left out,
	 * since LocalPushReceiver handles it.
	 */
	private static final IntentFilter PUSH_INTENT_FILTER = new IntentFilter();
	static {
		PUSH_INTENT_FILTER.addAction(PushController.INTENT_ACTION_PUSH_RECEIVE);
		PUSH_INTENT_FILTER.addAction(PushController.INTENT_ACTION_DEVICE_REGISTERED);
	}
	
	/**
	 * Keyed by Activity simple name and guarded by the class lock in the synchronized add and
	 * remove methods.
	 */
	private static HashMap<String, ArrayList<PushReceiver>> sListenerMap = new HashMap<String, ArrayList<PushReceiver>>();
	
	public static final boolean LOCAL_PUSH_FUNCTIONAL_ON = false;
	
	/**
	 * Called again with a receiver already in the list, the receiver is unregistered and then
	 * registered again, so it is never registered twice.
	 */
	public static synchronized void addPushReceiver(Activity activity, PushReceiver receiver) {
		String activityName = activity.getClass().getSimpleName();
		
		ArrayList<PushReceiver> activityReceivers = sListenerMap.get(activityName);
		try{
			if (activityReceivers == null) {
				activityReceivers = new ArrayList<PushReceiver>();
				activityReceivers.add(receiver);
				sListenerMap.put(activityName, activityReceivers);
				
				activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
			} else {
				if(activityReceivers.contains(receiver)) {
					activity.unregisterReceiver(receiver);
				} else {
					activityReceivers.add(receiver);
				}
				activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
			}
		} catch(Throwable e) {
			LogObjects.PUSH_LOG.error(e.getMessage(), e);
		}
	}
	
	public static synchronized void removePushReceiver(Activity activity, PushReceiver receiver) {
		String activityName = activity.getClass().getSimpleName();
		
		ArrayList<PushReceiver> activityReceivers = sListenerMap.get(activityName);
		if (activityReceivers != null) {
			// The list stays in the map even when it becomes empty, so a later add for the same
			// activity takes the else branch.
			activityReceivers.remove(receiver);
			
			try{
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is logged and swallowed here.
				activity.unregisterReceiver(receiver);
			} catch(Throwable e) {
				LogObjects.PUSH_LOG.error(e.getMessage(), e);
			}
		}
	}
	
	public static void broadcastPushMessageToListeners(Context context, PushData pushData) {
		// A null push or a user opt-out stops everything here, including the system notification.
		if (pushData == null || isPushAllow(context) == false) {
			LogObjects.PUSH_LOG.debug("push ignored. pushData Emptry or push not allowed.");
			return;
		}

		LogObjects.PUSH_LOG.debug("isForgroundPackage : " + isForegroundPackage(BubblePlayApplication.getContext()));
		LogObjects.PUSH_LOG.debug("pushData : " + pushData);
		LogObjects.PUSH_LOG.debug("=============");
		// In the background the app shows the push itself; in the foreground it only
		// re-broadcasts, and the default PushReceiver.onReceivePush does nothing.
		if(isForegroundPackage(context) == false) {
			// Only the background path drops pushes with empty content or ones PushFilter rejects;
			// the foreground path checks neither.
			if(StringUtils.isEmpty(pushData.getContent())) {
				return;
			}
			
			if (PushFilter.isAvailableOfflinePush(pushData)) {
				LogObjects.PUSH_LOG.debug("offline broadcastPushMessageToListeners");
			} else {
				return;
			}
			
			SystemNotificationManager.attatchNotification(context, pushData);
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

			// Screen on and unlocked opens OfflinePushShowingActivity, while screen off or
			// keyguard showing opens OffScreenPushShowingActivity. NEW_TASK is needed because
			// context can be a receiver's context rather than an Activity.
			if (pm.isScreenOn() && km.inKeyguardRestrictedInputMode() == false) {
				Intent intent = OfflinePushShowingActivity.makeStartIntent(context, pushData);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} else {
				Intent intent = OffScreenPushShowingActivity.makeStartIntent(context, pushData);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		} else {
			LogObjects.PUSH_LOG.debug("running broadcastPushMessageToListeners");
			
			try{
				Intent intent = new Intent(INTENT_ACTION_PUSH_RECEIVE);
				// setPackage limits delivery to this app's own receivers.
				intent.setPackage(context.getPackageName());
				intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
				context.sendBroadcast(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delivered to the app's receivers for the registered action, such as those added by
	 * addPushReceiver, which call onDeviceRegistered.
	 */
	public static void broadcastRegisteredEvent(Context context, String pushToken) {
		Intent intent = new Intent(INTENT_ACTION_DEVICE_REGISTERED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(INTENT_PARAM_PUSH_TOKEN, pushToken);
		context.sendBroadcast(intent);
	}
	
	public static void setIsPushAllow(Context context, boolean b) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(KEY_IS_ALLOW_PUSH, b);
		// commit writes to disk on the calling thread before returning.
		editor.commit();
	}
	
	public static boolean isPushAllow(Context context) {
		// Defaults to true, so pushes are allowed until setIsPushAllow(false) is called.
		return getSp(context).getBoolean(KEY_IS_ALLOW_PUSH, true);
	}
	
	private PushController() {}
	
	/**
	 * Counts as foreground only when the screen is on and the top task's top activity is the app's
	 * game screen, BubblePlay. Any other screen of the app counts as background.
	 */
	private static boolean isForegroundPackage(Context context) {
		boolean result = false;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		if(pm.isScreenOn()) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the top task, so the loop checks only that task's
			// top activity; newer Android versions may report only the caller's own tasks.
			List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
			
			LogObjects.PUSH_LOG.debug("context.getPackageName() : " + context.getPackageName() + ".activity.BubblePlay");
			// Example: package com.linecorp.LGBUBBLEFB gives
			// com.linecorp.LGBUBBLEFB.activity.BubblePlay.
			String gameActivityName = context.getPackageName() + ".activity.BubblePlay";
			
			for (ActivityManager.RunningTaskInfo task : taskList) {
				LogObjects.PUSH_LOG.debug("current topActivity" + task.topActivity);
				if(task.topActivity.getClassName().equals(gameActivityName)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSp(context).edit();
	}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREF_BUBBLE_PUSH, Context.MODE_PRIVATE);
	}
}
