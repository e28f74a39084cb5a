/*
 * Turns calls from callers of its static methods into Android Handler messages. Each public sender
 * packs its key and value into a Cocos2dxRequestData and posts it, with its own message code, to
 * one shared handler. initHandler must run with the BubblePlay activity before any sender is used,
 * since mHandler starts out null and sendCocos2dxMessage dereferences it. The
 * Cocos2dxMessageHandler then receives the requests on its Looper's thread, one at a time, in the
 * order they were posted.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx;

import android.os.Handler;
import android.os.Message;

import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.Cocos2dxRequestData;

public class Cocos2dxToApp {
	
	/**
	 * Message codes carried in msg.what. The first three are fixed literals (1, 5, 2), and every
	 * later code is LOGIN plus an offset: SHOW_WEBVIEW is 1+9 = 10 and SEND_EVENT_TO_ADX is 1+42 =
	 * 43. That gives the contiguous range 10 to 43, which does not overlap 1, 2 or 5. Changing
	 * LOGIN shifts that whole range, so the receiving handler must agree on every value.
	 */
	public static final int HANDLE_COCOS2DX_CALLBACK_LOGIN = 1;
	public static final int HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN = 5;
	public static final int HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN = 2;
	/**
	 * Offsets start at 9, so 3, 4 and 6 to 9 stay unused between the literal login codes and this
	 * first derived code.
	 */
	public static final int HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW = HANDLE_COCOS2DX_CALLBACK_LOGIN+9;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_HTTP_CALL = HANDLE_COCOS2DX_CALLBACK_LOGIN+10;
	public static final int HANDLE_COCOS2DX_CALLBACK_RESOURCE_LOAD = HANDLE_COCOS2DX_CALLBACK_LOGIN+11;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD = HANDLE_COCOS2DX_CALLBACK_LOGIN+12;
	public static final int HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD = HANDLE_COCOS2DX_CALLBACK_LOGIN+13;
	public static final int HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD = HANDLE_COCOS2DX_CALLBACK_LOGIN+14;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR = HANDLE_COCOS2DX_CALLBACK_LOGIN+15;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK = HANDLE_COCOS2DX_CALLBACK_LOGIN+16;
	public static final int HANDLE_COCOS2DX_CALLBACK_ITEM_LIST = HANDLE_COCOS2DX_CALLBACK_LOGIN+17;
	public static final int HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE = HANDLE_COCOS2DX_CALLBACK_LOGIN+18;
	public static final int HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT = HANDLE_COCOS2DX_CALLBACK_LOGIN+19;
	public static final int HANDLE_COCOS2DX_CALLBACK_APPVERSION = HANDLE_COCOS2DX_CALLBACK_LOGIN+20;
	
	/**
	 * The terms-of-use results use the same numbering as the other codes, 22 and 23, despite the
	 * different prefix, so a new code must not reuse any value from 10 to 43.
	 */
	public static final int HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS = HANDLE_COCOS2DX_CALLBACK_LOGIN+21;
	public static final int HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL = HANDLE_COCOS2DX_CALLBACK_LOGIN+22;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL = HANDLE_COCOS2DX_CALLBACK_LOGIN+23;
	public static final int HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE = HANDLE_COCOS2DX_CALLBACK_LOGIN+24;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB = HANDLE_COCOS2DX_CALLBACK_LOGIN+25;
	public static final int HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE = HANDLE_COCOS2DX_CALLBACK_LOGIN+26;
	public static final int HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID = HANDLE_COCOS2DX_CALLBACK_LOGIN+27;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH = HANDLE_COCOS2DX_CALLBACK_LOGIN+28;
	public static final int HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH = HANDLE_COCOS2DX_CALLBACK_LOGIN+29;
	public static final int HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW = HANDLE_COCOS2DX_CALLBACK_LOGIN+30;
	public static final int HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED = HANDLE_COCOS2DX_CALLBACK_LOGIN+31;
	public static final int HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG = HANDLE_COCOS2DX_CALLBACK_LOGIN+32;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA = HANDLE_COCOS2DX_CALLBACK_LOGIN+33;
	public static final int HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA = HANDLE_COCOS2DX_CALLBACK_LOGIN+34;
	public static final int HANDLE_COCOS2DX_CALLBACK_IS_AUTH_PENDING = HANDLE_COCOS2DX_CALLBACK_LOGIN+35;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGIN = HANDLE_COCOS2DX_CALLBACK_LOGIN+36;
	public static final int HANDLE_COCOS2DX_CALLBACK_FACEBOOK_REQUEST = HANDLE_COCOS2DX_CALLBACK_LOGIN+37;
	public static final int HANDLE_COCOS2DX_CALLBACK_FACEBOOK_WRITE_PERMISSION = HANDLE_COCOS2DX_CALLBACK_LOGIN+38;
	public static final int HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGOUT = HANDLE_COCOS2DX_CALLBACK_LOGIN+39;
	
	public static final int HANDLE_COCOS2DX_CALLBACK_REPORT_APP_OPEN = HANDLE_COCOS2DX_CALLBACK_LOGIN+40;
	public static final int HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL = HANDLE_COCOS2DX_CALLBACK_LOGIN+41;
	public static final int HANDLE_COCOS2DX_CALLBACK_SEND_EVENT_TO_ADX = HANDLE_COCOS2DX_CALLBACK_LOGIN+42;
	
	/**
	 * Static, so one handler serves every sender; it is null until initHandler runs, and each
	 * later initHandler call replaces it.
	 */
	private static Handler mHandler;
	
	/**
	 * Created eagerly when the class loads; the instance only carries initHandler, while all
	 * senders are static and reach the handler through the static field.
	 */
	private static Cocos2dxToApp mInstance = new Cocos2dxToApp();
	private Cocos2dxToApp(){}
	
	public static Cocos2dxToApp getInstance() {
		return mInstance;
	}
	
	/**
	 * Binds the shared handler to the given activity. Messages already queued before a second call
	 * keep their old target handler and are delivered there; only messages sent afterwards reach
	 * the new one.
	 */
	public void initHandler(BubblePlay activity) {
		mHandler = new Cocos2dxMessageHandler(activity);
	}

	/**
	 * Each public sender below is a one-line wrapper that only picks the message code. Key and
	 * value pass through untouched, null included, because nothing here checks them.
	 */
	public static void login(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LOGIN, key, value);
	}
	
	public static void autoLogin(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN, key, value);
	}
	
	public static void guestLogin(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN, key, value);
	}

	public static void showWebView(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW, key, value);
	}

	public static void httpCall(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_HTTP_CALL, key, value);
	}

	/**
	 * Still posts code 12 to the handler; the annotation only warns Java callers at compile time.
	 */
	@Deprecated
	public static void resourceLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESOURCE_LOAD, key, value);
	}
	
	public static void profileLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD, key, value);
	}
	
	public static void bigProfileLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD, key, value);
	}
	
	public static void imageLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD, key, value);
	}
	
	public static void cacheClear(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR, key, value);
	}

	public static void noticeCheck(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK, key, value);
	}
	
	public static void itemList(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_LIST, key, value);
	}

	public static void itemPurchase(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE, key, value);
	}
	
	public static void itemPurchaseEvent(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT, key, value);
	}
	
	public static void appVersion(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_APPVERSION, key, value);
	}
	
	/**
	 * Success and cancel differ only in their code, 22 versus 23, so the receiving handler alone
	 * tells the two outcomes apart.
	 */
	public static void tearmsOfUseSuccess(String key, String value) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS, key, value);
	}
	public static void tearmsOfUseCancel(String key, String value) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL, key, value);
	}
	public static void linkExternal(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL, key, value);
	}
	
	public static void getCountryCode(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE, key, value);
	}
	
	public static void isEnableAdb(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB, key, value);
	}
	
	public static void isInstalledLine(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE, key, value);
	}
	
	public static void getTrackingId(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID, key, value);
	}
	
	public static void reserveLocalPush(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH, key, value);
	}
	
	public static void cancelLocalPush(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH, key, value);
	}
	
	public static void markPushAllow(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW, key, value);
	}
	
	public static void isPushAllowed(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED, key, value);
	}

	public static void saveDebugLog(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG, key, value);
	}
	
	public static void putFriendCacheData(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA, key, value);
	}

	public static void getFriendCacheData(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA, key, value);
	}
	
	public static void isAuthPending(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_AUTH_PENDING, key, value);
	}
	
	public static void facebookLogin(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGIN, key, value);
	}
	public static void facebookRequest(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_FACEBOOK_REQUEST, key, value);
	}
	public static void facebookWritePermission(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_FACEBOOK_WRITE_PERMISSION, key, value);
	}
	public static void facebookLogout(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGOUT, key, value);
	}
	
	public static void reportAppOpen(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_REPORT_APP_OPEN, key, value);
	}

	public static void lanApiCall(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL, key, value);
	}

	/**
	 * Last code in the table, 43; a new sender should take a constant above 43 so it cannot
	 * collide with an existing code.
	 */
	public static void sendEventToAdX(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SEND_EVENT_TO_ADX, key, value);
	}
	
	/**
	 * Shared by every sender. It tags the message with the code in msg.what and puts key and value
	 * together in one Cocos2dxRequestData as msg.obj. It then queues the message for the handler's
	 * thread and returns at once without waiting for any result. If initHandler has not run yet,
	 * mHandler is null and the caller gets a NullPointerException.
	 */
	private static void sendCocos2dxMessage(int messageKey, String key, String value) {
		Message msg = new Message();
		msg.what = messageKey;
		msg.obj = new Cocos2dxRequestData(key, value);
		// sendMessage returns false when the handler's Looper is quitting; the result is ignored,
		// so such a request is dropped with no signal to the caller.
		mHandler.sendMessage(msg);
		
	}
}
