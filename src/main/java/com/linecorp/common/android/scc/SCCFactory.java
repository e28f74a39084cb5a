package com.linecorp.common.android.scc;

import android.content.Context;

import com.linecorp.common.android.scc.impl.SCCImpl;

/**
 * factory for creating a SCC manager instance
 */
public class SCCFactory {
    /**
     * return the SCC manager instance that is already created. <br>
     * you must call createInstance method before calling getInstance method
     * if return null, you have to call createInstance method.
     * 
     * @return SCC manager instance that is already created.
     */
    public static SCCManager getInstance() {
        // Returns whatever SCCImpl currently holds, so this can be null until createInstance has
        // run.
        return SCCImpl.getInstance();
    }

    /**
     * create SCC manager instance.
     * 
     * @param context
     *            application context
     * @param serverUrl
     *            server URL
     * @param appId
     *            application id
     * @param userId
     *            user id
     * @param isGuest
     *            guest user flag
     * @param logLevel
     *            E : Error log on, I : All log on, N : All log off.
     * @return SCC Interface
     * @throws ClassNotFoundException
     *             no plugins
     */
    public static SCCManager createInstance(Context context, String serverUrl, String appId, String userId,
            boolean isGuest, String logLevel) throws ClassNotFoundException {
        // Creation is delegated to SCCImpl, so the instance later returned by getInstance comes
        // from the same place.
        return SCCImpl.createInstance(context, serverUrl, appId, userId, isGuest, logLevel);
    }
}
