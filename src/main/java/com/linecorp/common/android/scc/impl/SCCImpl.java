/*
 * Keeps a single usage-reporting instance that sends app activity to a server through
 * SCCServerCommunicater. createInstance builds and initializes it once, or updates its context,
 * server, app and user on later calls, and stores the user id only as an AES-encrypted hex token.
 * start and resume send a new-account message when the token differs from the last acknowledged
 * one, then a launch message with the minutes since the last saved finish time. suspend sends the
 * play seconds since the in-memory start time and saves a finish time, and expireHeartBeat sends a
 * heartbeat that retries every 5 seconds on failure until suspend sets isForceStop. The finish
 * time and the last acknowledged account persist in SharedPreferences.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.linecorp.common.android.scc.SCCConstants;
import com.linecorp.common.android.scc.SCCManager;
import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCDeviceInfos;
import com.linecorp.common.android.scc.util.SCCReachability;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SCCImpl implements SCCManager, ITimeCycleManager {
	private static final String TAG = SCCImpl.class.getName();

	/**
	 * Start of the current play session, set on each launch message and read on suspend; it stays
	 * null until the first start, so a suspend before that sends nothing.
	 */
	private Calendar mPlayStartTime = null; /* for offline */

	private Context mContext;
	private String mServerUrl;
	private String mAppId;
	/**
	 * The raw user id is never stored; this hex token is what every request carries and what
	 * send2RegistNewAccount compares with the saved account.
	 */
	private String mUserId; /* encrypted user info */
	private boolean mIsGuest;

	/**
	 * Created in initialize; on later createInstance calls only the channel id entry is replaced.
	 */
	private HashMap<String, String> mProperties; /* for HTTP_Header */
	private SCCUUIDManager mUUIDManager;

	/**
	 * Guards both creation and lookup of sInstance.
	 */
	private static final Object sInstanceLock = new Object[0];
	private static SCCImpl sInstance = null;

	private SCCTimeCycleManager mTimeCycleManager;

	private SCCServerCommunicater mServerCommunicater;

	private SCCImpl(Context context, String serverUrl, String appID,
			String userID, boolean isGuest) {

		Log.d(TAG, "is called. contenxt:" + context + ", serverUrl:" + serverUrl
				+ ", appId:" + appID + ", userId" + userID + ", isGuest:"
				+ isGuest);

		Log.i(TAG, "version:" + SCCConstants.getVersion());

		// Context
		mContext = context;

		// for server communicater
		mServerUrl = serverUrl;

		// for HTTP Header
		mAppId = appID;
		mUserId = getEncryptSccInfo(appID, userID);
		mIsGuest = isGuest;
		mUUIDManager = new SCCUUIDManager();
		// mContext must already be set because init takes it; initialize later reads the id from
		// get() into the headers.
		mUUIDManager.init(mContext);

		// for SCC timer
		mTimeCycleManager = new SCCTimeCycleManager();

		// for server communication
		mServerCommunicater = new SCCServerCommunicater(mServerUrl);

		// common info
		Log.d(TAG, "country code : "
				+ SCCDeviceInfos.getSimCountryIso(mContext));
		Log.d(TAG,
				"locale country code : " + SCCDeviceInfos.getLocaleCountryCode());

		Log.d(TAG, "is finished.");
	}

	/**
	 * The log level is applied on every call; an existing instance keeps its UUID manager, header
	 * map and time-cycle manager and only takes the new arguments.
	 */
	public final static SCCImpl createInstance(Context context,
			String serverUrl, String appID, String userID, boolean isGuest,
			String debugLevel) {
		setDebugLevel(debugLevel);
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				sInstance = new SCCImpl(context, serverUrl, appID, userID,
						isGuest);
				// initialize runs only on first creation, so the header map that
				// changeSCCManagerInfo updates already exists by the time that method can be
				// reached.
				sInstance.initialize();
				return sInstance;
			}

			sInstance.changeSCCManagerInfo(context, serverUrl, appID, userID,
					isGuest);
			return sInstance;
		}
	}

	private static void setDebugLevel(String debugLevel) {
		android.util.Log.i(TAG, "Set Debug Level: " + debugLevel);

		// Matching ignores case; any other string, including null, leaves the logging level as it
		// was.
		if ("HIGH".equalsIgnoreCase(debugLevel)) {
			Log.setLoggingLevel(android.util.Log.DEBUG);
		} else if ("MIDDLE".equalsIgnoreCase(debugLevel)) {
			Log.setLoggingLevel(android.util.Log.INFO);
		} else if ("LOW".equalsIgnoreCase(debugLevel)) {
			Log.setLoggingLevel(android.util.Log.ERROR);
		} else if ("NONE".equalsIgnoreCase(debugLevel)) {
			Log.setLoggingLevel(android.util.Log.ASSERT);
			android.util.Log.i(TAG,
					"DON'T DISPLAY DEBUG LOG. debugLevel: " + debugLevel);
		}
	}

	private void initialize() {
		Log.d(TAG, "is called.");

		// Must run before send2RegistRTA reads the current network type.
		SCCReachability.initialize(mContext);

		mProperties = new HashMap<String, String>();
		mProperties.put(SCCConstants.HEADER_FIELD_ID, mUUIDManager.get());
		mProperties.put(SCCConstants.HEADER_FIELD_CHANNEL_ID, mAppId);
		mProperties.put(SCCConstants.HEADER_FIELD_DEVICE_NAME,
				SCCDeviceInfos.replace2String(android.os.Build.MODEL));
		Log.i(TAG, "HTTP Request Header : " + mProperties.toString());

		Log.d(TAG, "is finished.");
	}

	private void changeSCCManagerInfo(Context context, String serverUrl,
			String appID, String userID, boolean isGuest) {

		Log.d(TAG, "is called. contenxt:" + context + ", serverUrl:" + serverUrl
				+ ", appId:" + appID + ", userId:" + userID + ", isGuest:"
				+ isGuest);

		Log.i(TAG, "version:" + SCCConstants.getVersion());

		// Context
		mContext = context;

		// for server communicater
		mServerUrl = serverUrl;

		// for HTTP Header
		mAppId = appID;
		mUserId = getEncryptSccInfo(appID, userID);
		mIsGuest = isGuest;
		// The device id and device model headers keep the values set in initialize.
		mProperties.put(SCCConstants.HEADER_FIELD_CHANNEL_ID, mAppId);
		// A new communicator is needed because the server URL is fixed when one is constructed.
		mServerCommunicater = new SCCServerCommunicater(mServerUrl);

		Log.d(TAG, "is finished.");
	}

	public final static SCCImpl getInstance() {
		Log.d(TAG, "is called.");
		synchronized (sInstanceLock) {
			return sInstance;
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Codes longer than two characters are cut to their first two, so "usa" becomes "us"; null,
	 * empty and short codes pass through unchanged.
	 */
	private String checkAndReplaceCountryCode(String countryCode) {
		String retCountryCode = countryCode;
		if (!TextUtils.isEmpty(countryCode) && countryCode.length() > 2) {
			Log.d(TAG, "invalid countryCode is comed in. countryCode:"
					+ countryCode);
			retCountryCode = countryCode.substring(0, 2);
		}
		return retCountryCode;
	}

	private void send2RegistRTA() {
		Log.d(TAG, "is called.");

		String countryCode = checkAndReplaceCountryCode(SCCDeviceInfos
				.getSimCountryIso(mContext.getApplicationContext()));

		String language = SCCDeviceInfos.getLanguage();
		int networkType = SCCReachability.getCurrentNetworkType();
		String appVer = SCCDeviceInfos.getApplicationVersion(mContext);
		String osVer = SCCDeviceInfos
				.replace2String(android.os.Build.VERSION.RELEASE);

		// Fields in order: token, country, language, network type, app version, guest flag as 1 or
		// 0, OS type, OS version, later appended as-is after ?q=.
		String urlParams = mUserId + "," + countryCode + "," + language + ","
				+ networkType + "," + appVer + ","
				+ (mIsGuest == true ? 1 : 0)
				+ "," + SCCConstants.OS_TYPE + "," + osVer;

		mServerCommunicater.send2R(urlParams, mAppId, mProperties,
				new SCCServerCommunicater.Listener() {

					@Override
					public void onResultServer(InputStream data, int code,
							Exception e) {
						if (code == HttpURLConnection.HTTP_OK) {
							Log.i(TAG, "send2RegistRTA OK");
						} else {
							Log.e(TAG, "send2RegistRTA NG");

							// isForceStop is set by suspend, so a failure reported after a suspend
							// schedules no retry.
							if (!isForceStop) {
								// retry
								TimerTask retryTimerTask = new TimerTask() {
									public void run() {
										Log.i(TAG, "retry send2RTA start");
										retrySend2RegistRTA();
									}
								};

								// Cancelling the earlier timer leaves at most one retry pending
								// and stops that timer's thread.
								if (retryTimer != null) {
									retryTimer.cancel();
								}
								retryTimer = new Timer();
								// A retry calls send2RegistRTA again, whose own failure schedules
								// the next one, so attempts repeat every 5000 ms until one returns
								// 200 or suspend intervenes.
								retryTimer.schedule(retryTimerTask, 5000L);
							} else {
								Log.i(TAG, "isForceStop:" + isForceStop);
							}
						}
					}
				});
		Log.d(TAG, "is finished.");
	}

	/**
	 * Runs on the Timer's thread rather than the thread that made the first request.
	 */
	protected void retrySend2RegistRTA() {
		Log.d(TAG, "is called.");
		this.send2RegistRTA();
		Log.d(TAG, "is finished.");
	}

	private void send2RegistNewAccount() {
		Log.d(TAG, "is called.");

		// The empty default makes any token count as new on the first run.
		String oldAccount = mContext.getSharedPreferences(
				SCCConstants.PREF_NAME_NEW_ACCOUNT, Context.MODE_PRIVATE).getString(SCCConstants.PREF_KEY_SAVED_ACCOUNT, "");

		if (mUserId.equals(oldAccount)) {
			Log.d(TAG, "Account is same as the previous account. old:"
					+ oldAccount + ", now:" + mUserId);
			Log.d(TAG, "Don't Send NewAccountMsg. isNotNewAccount : true");
		} else {
			Log.d(TAG, "Account is changed. old:" + oldAccount + ", now:"
					+ mUserId);
			Log.d(TAG, "Account is changed. Reset stored previous Finish time.");
			// start calls this before send2RegistPlayTime(false), so clearing here makes a changed
			// account's launch message report a return gap of 0.
			reset2LocalCachedFinishTime();

			String countryCode = checkAndReplaceCountryCode(SCCDeviceInfos
					.getSimCountryIso(mContext.getApplicationContext()));

			String language = SCCDeviceInfos.getLanguage();
			String appVer = SCCDeviceInfos.getApplicationVersion(mContext);
			String osVer = SCCDeviceInfos
					.replace2String(android.os.Build.VERSION.RELEASE);

			String urlParams = mUserId + "," + countryCode + "," + language
					+ "," + appVer + "," + SCCConstants.OS_TYPE
					+ "," + osVer;

			mServerCommunicater.send2A(urlParams, mProperties,
					new SCCServerCommunicater.Listener() {

						@Override
						public void onResultServer(InputStream data, int code,
								Exception e) {
							if (code == HttpURLConnection.HTTP_OK) {
								Log.i(TAG, "send2RegistNewAccount OK");
								Log.e(TAG, "send2RegistNewAccount mUserId:"
										+ mUserId);
								SharedPreferences pref = mContext
										.getSharedPreferences(
												SCCConstants.PREF_NAME_NEW_ACCOUNT,
												Context.MODE_PRIVATE);

								SharedPreferences.Editor editor = pref.edit();
								// The token is saved only after an HTTP 200, so a failed send is
								// tried again on the next start or resume.
								editor.putString(SCCConstants.PREF_KEY_SAVED_ACCOUNT,
										mUserId);
								editor.commit();
							} else {
								Log.e(TAG, "send2RegistNewAccount NG");
							}
						}
					});
			Log.d(TAG, "is finished.");
		}
	}

	/**
	 * true (from suspend) sends the elapsed play seconds with a return gap of 0; false (from start
	 * or resume) sends play 0 with the minutes since the saved finish time, e.g. finish saved at
	 * 10:00 and resumed at 10:30 gives 30.
	 */
	private void send2RegistPlayTime(boolean isSendPlayTime) {
		Log.d(TAG, "is called.");

		long currPlayTime = 0;
		long returnTimeInMin = 0;

		Calendar nowCal = Calendar.getInstance();
		Date nowDate = new Date();
		nowCal.setTime(nowDate);

		if (isSendPlayTime == true) {
			if (mPlayStartTime == null) {
				Log.d(TAG, "There isn't any saved playTime instance.");
				return;
			}

			// Integer division by OneSecMilles drops any partial second.
			long playtime = (nowCal.getTimeInMillis() - mPlayStartTime
					.getTimeInMillis()) / SCCConstants.OneSecMilles;
			Log.d(TAG, "PlayTime is " + playtime + "!!!!");

			// A clock set backwards gives a negative gap, which is sent as 0.
			if (playtime <= 0) {
				Log.d(TAG, "PlayTime is not under 0 seconds. playtime:"
						+ playtime);
				playtime = 0;
			}

			currPlayTime = playtime;
			returnTimeInMin = 0;

			Log.d(TAG, ">>> currPlayTime:" + currPlayTime
					+ ", returnTimeInMin:" + returnTimeInMin);

		} else {

			SharedPreferences pref = mContext.getSharedPreferences(
					SCCConstants.PREF_NAME_PLAY, Context.MODE_PRIVATE);
			String prevFinishTime = pref.getString(
					SCCConstants.PREF_KEY_FINISH_TIME, null);
			Log.d(TAG, "stored prevFinishTime : " + prevFinishTime);

			// A missing finish time (first run, a changed account, or a second launch without a
			// suspend between) leaves returnTimeInMin at 0.
			if (prevFinishTime == null) {
				Log.d(TAG, "prevFinishTime is null. First Time Play!");
			} else {
				Calendar prevCal = Calendar.getInstance();
				DateFormat df = DateFormat.getInstance();
				try {
					// The string was written with the same DateFormat.getInstance() SHORT style in
					// the default locale; if parsing fails prevCal keeps its own creation time,
					// just after nowCal, so the gap comes out 0 or negative and becomes 1.
					prevCal.setTime(df.parse(prevFinishTime));
				} catch (ParseException e) {
					e.printStackTrace();
					Log.e(TAG, "Date parse exception.", e);
				}
				returnTimeInMin = (nowCal.getTimeInMillis() - prevCal
						.getTimeInMillis()) / SCCConstants.OneMinuteMilles;
				Log.d(TAG, "returnTimeInMin:" + returnTimeInMin);
				// Any stored finish time reports at least 1, keeping a return under a minute
				// distinct from the 0 sent when none is stored.
				if (returnTimeInMin <= 0) {
					returnTimeInMin = 1;
				}
			}

			currPlayTime = 0;

			Log.d(TAG, ">>> currPlayTime:" + currPlayTime
					+ ", returnTimeInMin:" + returnTimeInMin);
		}

		String countryCode = checkAndReplaceCountryCode(SCCDeviceInfos
				.getSimCountryIso(mContext.getApplicationContext()));
		String appVer = SCCDeviceInfos.getApplicationVersion(mContext);
		String osVer = SCCDeviceInfos
				.replace2String(android.os.Build.VERSION.RELEASE);

		String urlParams = mUserId + "," + currPlayTime + "," + returnTimeInMin
				+ "," + countryCode + "," + appVer + ","
				+ SCCConstants.OS_TYPE + "," + osVer;

		mServerCommunicater.send2P(urlParams, mProperties,
				new SCCServerCommunicater.Listener() {

					@Override
					public void onResultServer(InputStream data, int code,
							Exception e) {
						if (code == HttpURLConnection.HTTP_OK) {
							Log.i(TAG, "send2RegistPlayTime OK");
						} else {
							Log.e(TAG, "send2RegistPlayTime NG");
						}
					}
				});

		/* Set start Time in memory and Reset the stored Finish Time */
		if (isSendPlayTime == false) {
			// The start time is taken after the launch message is queued, and clearing the finish
			// time keeps it from being counted by a later launch.
			setPlayStartTime();
			reset2LocalCachedFinishTime();
		} else {
			// This finish time is what the next launch message measures its return gap from.
			saveFinishTimeToLocalCache();
		}

		Log.d(TAG, "is finished.");
	}

	private void setPlayStartTime() {
		// The Calendar is created once and later launches overwrite its time in place.
		if (mPlayStartTime == null) {
			mPlayStartTime = Calendar.getInstance();
		}

		Date nowDate = new Date();
		mPlayStartTime.setTime(nowDate);

		Log.d(TAG,
				"mStartTime :" + mPlayStartTime.getTimeInMillis() + ", date:"
						+ new Date(mPlayStartTime.getTimeInMillis()));
	}

	private void saveFinishTimeToLocalCache() {
		Log.d(TAG, "is called.");

		/* Save the finish time to shared preference */

		SharedPreferences pref = mContext.getSharedPreferences(
				SCCConstants.PREF_NAME_PLAY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		Calendar nowCal = Calendar.getInstance();
		DateFormat df = DateFormat.getInstance();

		editor.putString(SCCConstants.PREF_KEY_FINISH_TIME,
				df.format(nowCal.getTime()));
		Log.d(TAG, "save finish time : " + df.format(nowCal.getTime()));

		editor.commit();

		Log.d(TAG, "is finished.");
	}

	private void reset2LocalCachedFinishTime() {
		Log.d(TAG, "is called.");

		SharedPreferences pref = mContext.getSharedPreferences(
				SCCConstants.PREF_NAME_PLAY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		// Putting null removes the key, so the next read with a null default returns null.
		editor.putString(SCCConstants.PREF_KEY_FINISH_TIME, null);
		editor.commit();

		Log.d(TAG, "is finished.");
	}

	/**
	 * Encrypts HASH_KEY and mid joined by a comma with AES under a 16-character key stretched from
	 * appId, using the provider's default mode and padding, and returns lowercase hex; any caught
	 * crypto exception leaves the bytes null, so the result is null.
	 */
	public String getEncryptSccInfo(String appId, String mid) {
		Log.d(TAG, "is called. appId:" + appId);
		String retUUID = null;

		/* 1. make encrypt info. string */
		String encryptInfo = SCCConstants.HASH_KEY + "," + mid;

		/* 2. make key */
		String key = generate16byteKey(appId);

		/* 3. encrypt encoding */
		byte[] encryptedMsg = null;
		try {
			SecretKeySpec skeySpec;

			// A 16-character ASCII appId gives a 16-byte, 128-bit key.
			skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher
					.getInstance("AES");
			if (cipher != null) {
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				encryptedMsg = cipher
						.doFinal(encryptInfo.getBytes("UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(TAG, "UnsupportedEncodingException. e:" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Log.e(TAG, "NoSuchAlgorithmException. e:" + e.toString());
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Log.e(TAG, "NoSuchPaddingException. e:" + e.toString());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalBlockSizeException. e:" + e.toString());
		} catch (BadPaddingException e) {
			e.printStackTrace();
			Log.e(TAG, "BadPaddingException. e:" + e.toString());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Log.e(TAG, "InvalidKeyException. e:" + e.toString());
		}

		retUUID = byteArrayToHex(encryptedMsg);
		Log.d(TAG, "is finished");
		return retUUID;

	}

	/* Repeats the key until it is exactly 16 characters long */
	private String generate16byteKey(String key) {
		// For "abcde": 16/5 = 3 copies give 15 characters, then the first 16%5 = 1 character,
		// giving "abcdeabcdeabcdea"; keys of 16 or more characters are cut to their first 16.
		if (key.length() < 16) {
			StringBuilder rtn = new StringBuilder();
			for (int i = 0; i < (16 / key.length()); i++) {
				rtn.append(key);
			}
			rtn.append(key.subSequence(0, (16 % key.length())));
			return rtn.toString();
		} else
			return key.substring(0, 16);
	}

	private String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++) {
			// The 0xff mask removes sign extension from negative bytes, and the added "0" plus
			// last-two-characters step pads single digits, e.g. 0x0a gives "0a" and 0xff gives
			// "ff".
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * Set by suspend and cleared by start or a resume; it makes resume act only after a suspend
	 * and stops heartbeat retries.
	 */
	private boolean isForceStop = false;
	/**
	 * Holds the one pending heartbeat retry; suspend cancels and clears it.
	 */
	private Timer retryTimer = null;

	@Override
	public void start() {
		Log.i(TAG, "is called.");

		isForceStop = false;

		/* call SCC schedule manager */
		if (mTimeCycleManager != null) {
			mTimeCycleManager.start(mContext);
		}

		send2RegistNewAccount();

		/* OFFLINE API */
		send2RegistPlayTime(false);

		Log.i(TAG, "is finished.");
	}

	@Override
	public void resume(Context context) {
		Log.d(TAG, "is called.");
		mContext = context;

		// A resume without a prior suspend only updates the context, so repeated resumes don't
		// resend the launch messages.
		if (isForceStop) {
			isForceStop = false;

			/* call SCC schedule manager */
			if (mTimeCycleManager != null) {
				mTimeCycleManager.resume(context);
			}

			send2RegistNewAccount();

			/* OFFLINE API */
			send2RegistPlayTime(false);
		} else {
			Log.d(TAG, "isForceStop is " + isForceStop
					+ ". So, just passed it");
		}

		Log.d(TAG, "is finished.");
	}

	@Override
	public void suspend(Context context) {
		Log.d(TAG, "is called.");

		// Set before the play-time send and the timer cancel so that a heartbeat failure arriving
		// meanwhile schedules no new retry.
		isForceStop = true;
		if (retryTimer != null) {
			// Nulling the field stops the failure callback from cancelling an already cancelled
			// timer.
			retryTimer.cancel();
			retryTimer = null;
		}

		/* OFFLINE API */
		send2RegistPlayTime(true);

		/* call SCC schedule manager */
		if (mTimeCycleManager != null) {
			mTimeCycleManager.suspend(context);
		}

		Log.d(TAG, "is finished.");
	}

	@Override
	public void expireHeartBeat() {
		Log.d(TAG, "is called.");

		/* ONLINE API */
		send2RegistRTA();

		Log.d(TAG, "is finished.");
	}

	@Deprecated
	@Override
	public void stop() {
		Log.d(TAG, "is called. -- DO NOTHING!!!!");

		Log.d(TAG, "is finished.");
	}
}
