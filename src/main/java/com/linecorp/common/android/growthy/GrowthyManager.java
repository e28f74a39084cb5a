package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.LGBUBBLEFB.LineBubbleConstants;
import com.linecorp.common.android.growthy.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;

/**
 * Reports a player's sessions to the growthy collector: a new account once per user, the time
 * since the last session at start, a heartbeat every two minutes while running, and the play time
 * at stop.
 */
public class GrowthyManager {

    public enum LoginType {
        GUEST_LOGIN, OTHER_LOGIN
    }

    private static final String TAG = GrowthyManager.class.getName();
    private static GrowthyManager sInstance = null;

    private Context mContext;
    private String mUserId;
    private LoginType mLoginType;
    private final ServerCommunicater mServerCommunicater;
    private final HBScheduler mHBScheduler = new HBScheduler();
    /**
     * Starts true, so isForceStop reports stopped until start is first called.
     */
    private boolean mIsForceStop = true;
    private long mPlayStartTime = 0;

    private GrowthyManager(Context context, String userId, LoginType loginType) {
        // Application context, so the long-lived singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mUserId = userId;
        mLoginType = loginType;
        // The server is chosen once, at first creation; later getInstance calls keep the same
        // communicator.
        String server = AppConfig.getPhase() == Phase.RELEASE ? Constants.API_URL_REAL : Constants.API_URL_ALPHA;
        mServerCommunicater = new ServerCommunicater(server, LineBubbleConstants.APP_ID);
        // Only the first initialize registers the receiver, so creating the manager again costs
        // nothing.
        NetworkReachability.initialize(mContext);
    }

    /**
     * The first call creates the manager; later calls switch it to the given user.
     */
    public static synchronized GrowthyManager getInstance(Context context, String userId, LoginType loginType) {
        if (sInstance == null) {
            sInstance = new GrowthyManager(context, userId, loginType);
        } else {
            // A user switch keeps the communicator and heartbeat scheduler; only context, user and
            // login type change.
            sInstance.mContext = context.getApplicationContext();
            sInstance.mUserId = userId;
            sInstance.mLoginType = loginType;
        }
        return sInstance;
    }

    public static synchronized GrowthyManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isForceStop() {
        return mIsForceStop;
    }

    public void start() {
        Log.d(TAG, "start user:" + mUserId);
        mIsForceStop = false;
        sendNewAccount();
        // Reads the finish time the previous stop wrote; start never writes it, so this order does
        // not matter for it.
        sendReturnTime();
        mPlayStartTime = System.currentTimeMillis();
        mHBScheduler.start(mContext);
    }

    public void stop() {
        Log.d(TAG, "stop user:" + mUserId);
        mIsForceStop = true;
        mHBScheduler.suspend(mContext);
        // 0 means no start since the last stop, so a second stop sends no play time.
        if (mPlayStartTime > 0) {
            // Whole seconds: 90,500 ms gives 90; a clock set back gives 0, not a negative value.
            long playTime = Math.max(0, (System.currentTimeMillis() - mPlayStartTime) / Constants.OneSecMilles);
            mServerCommunicater.sendPlayTime(playTime, getHeader(), logResult("play time"));
            mPlayStartTime = 0;
        }
        // Written even when no session ran; sendReturnTime measures from this time.
        playPrefs().edit().putLong(Constants.PREF_KEY_FINISH_TIME, System.currentTimeMillis()).commit();
    }

    public void expireHeartBeat() {
        mServerCommunicater.sendHeartbeat(getHeader(), logResult("heartbeat"));
    }

    /** Sent once per user: the user is stored when the collector has taken it. */
    private void sendNewAccount() {
        final SharedPreferences pref = mContext.getSharedPreferences(Constants.PREF_NAME_NEW_ACCOUNT, Context.MODE_PRIVATE);
        // Held in a local so the reply stores the user it was sent for, even after a user switch.
        final String userId = mUserId;
        // Already stored means already sent; a failed send stores nothing, so the next start tries
        // again.
        if (userId.equals(pref.getString(Constants.PREF_KEY_SAVED_ACCOUNT, ""))) {
            return;
        }
        mServerCommunicater.sendNewAccount(getHeader(), new ServerCommunicater.Listener() {
            public void onResultServer(InputStream data, int statusCode, Exception e) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    pref.edit().putString(Constants.PREF_KEY_SAVED_ACCOUNT, userId).commit();
                } else {
                    Log.e(TAG, "new account NG " + statusCode);
                }
            }
        });
    }

    /** Minutes since the last stop; 0 on the first session. */
    private void sendReturnTime() {
        long finishTime = playPrefs().getLong(Constants.PREF_KEY_FINISH_TIME, 0);
        long returnTime = 0;
        if (finishTime > 0) {
            // At least 1, so a quick return differs from a first session: 30 seconds gives 1, 150
            // minutes gives 150.
            returnTime = Math.max(1, (System.currentTimeMillis() - finishTime) / Constants.OneMinuteMilles);
        }
        mServerCommunicater.sendReturnTime(returnTime, getHeader(), logResult("return time"));
    }

    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put(Constants.HEADER_FIELD_APP_ID_V2, LineBubbleConstants.APP_ID);
        header.put(Constants.HEADER_FIELD_GROWTHY_UA_V2, DeviceInfos.getGrowthyUa(mContext, LineBubbleConstants.APP_ID,
                UUIDManager.get(mContext), mUserId, mLoginType == LoginType.GUEST_LOGIN ? 1 : 0, Constants.MARKET_CODE_GP));
        return header;
    }

    private SharedPreferences playPrefs() {
        return mContext.getSharedPreferences(Constants.PREF_NAME_PLAY, Context.MODE_PRIVATE);
    }

    private ServerCommunicater.Listener logResult(final String what) {
        return new ServerCommunicater.Listener() {
            public void onResultServer(InputStream data, int statusCode, Exception e) {
                Log.d(TAG, what + " result:" + statusCode);
            }
        };
    }
}
