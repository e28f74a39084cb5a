/*
 * Caches friend profiles (id, name and profile URL) as one JSON string per user id in a private
 * SharedPreferences file, with the user id as the key. Writes and batch reads run as AsyncTaskEx
 * tasks. putProfileInfoToCache queues a CacheWriteAsync that stores each entry.
 * getCachedProfileList queues a CacheLoadAsync that parses the requested ids and hands the entries
 * to a listener in onPostExecute. getProfileJsonString reads a single entry directly on the
 * calling thread.
 */
package com.linecorp.LGBUBBLEFB.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.http.AsyncTaskEx;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.StringUtils;

/**
 * 
 * 친구 프로필의 cache용 clazz.
 *
 */
public class ProfileCachePreferences {

    private static final String PREF_PROFILE = "pref_friend_profile";

    /**
     * Returns before anything is stored. Entries with a blank id or name are dropped later, during
     * the write.
     */
    public static void putProfileInfoToCache(Context context, CachedData cachedData) {
        CacheWriteAsync cacheWriteAsync = new CacheWriteAsync(context);
        cacheWriteAsync.execute(cachedData);
    }
    
    /**
     * A blank id or name skips the entry silently. A blank URL is stored as "", so Gson, which
     * omits null fields, still writes the U key.
     */
    private static void putProfileInfoToCache(Context context, String userId, String userName, String userProfileUrl) {
        
        if (StringUtils.isBlank(userId) || StringUtils.isBlank(userName)) {
            return;
        }
        
        CachedData cachedData = CachedData.create(userId, userName, StringUtils.isBlank(userProfileUrl) ? "" : userProfileUrl);
        
        SharedPreferences.Editor editor = getEditor(context);
        String writeJsonStr = new Gson().toJson(cachedData);
        // The user id is the preference key, so writing the same id again replaces its earlier
        // entry.
        editor.putString(userId, writeJsonStr);
        // commit writes synchronously, which suits its only caller,
        // CacheWriteAsync.doInBackground.
        editor.commit();
        LogObjects.CACHE_LOG.debug("write profile cache [" + userId + "] :" + writeJsonStr);
    }
    
    /**
     * Ids with no stored entry are skipped, so the list keeps the order of userIdList but may be
     * shorter or empty.
     */
    public static void getCachedProfileList(Context context, String[] userIdList, CacheLoadAsyncListener listener) {
        CacheLoadAsync cacheLoadAsync = new CacheLoadAsync(context, listener);
        cacheLoadAsync.execute(userIdList);
    }

    /**
     * Returns "" for a blank id and null for an id with no entry; CacheLoadAsync skips both.
     */
    public static String getProfileJsonString(Context context, String userId) {
        return StringUtils.isBlank(userId) ? "" : getSp(context).getString(userId, null);
    }

    // -----------------------
    // PRIVATE
    // -----------------------
    private ProfileCachePreferences() {
        // block
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSp(context).edit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREF_PROFILE, Context.MODE_PRIVATE);
    }

    /**
     * Gson stores instances under their field names, so renaming I, N or U would leave already
     * stored entries unreadable into these fields.
     */
    public static class CachedData {
        // field names are the JSON keys of the stored cache entries
        private String I;
        private String N;
        private String U;

        /**
         * The write path passes "" here in place of a blank URL.
         */
        public static CachedData create(String userId, String userName, String userProfileUrl) {
            CachedData cachedData = new CachedData();
            cachedData.setI(userId);
            cachedData.setN(userName);
            cachedData.setU(userProfileUrl);
            return cachedData;
        }

        public String getI() {
            return I;
        }

        public void setI(String i) {
            this.I = i;
        }

        public String getN() {
            return N;
        }

        public void setN(String n) {
            this.N = n;
        }

        public String getU() {
            return U;
        }

        public void setU(String u) {
            this.U = u;
        }
        
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(getClass().getSimpleName());
            sb.append(", id : " + I);
            sb.append(", name : " + N);
            sb.append(", profileurl : " + U);
            return sb.toString();
        }
    }

    public interface CacheLoadAsyncListener {
        public void onLoad(List<CachedData> cachedDataList);
    }
    
    /**
     * Keeps the Context for as long as the task lives. doInBackground stores the passed entries in
     * the order given.
     */
    public static class CacheWriteAsync extends AsyncTaskEx<CachedData, Void, Void> {
        private Context mContext;

        public CacheWriteAsync(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(CachedData... datas) {
            for (CachedData data : datas) {
                putProfileInfoToCache(mContext, data.getI(), data.getN(), data.getU());
            }
            
            return null;
        }
    }
    
    /**
     * Collects parsed entries in mResultList during doInBackground and passes that same list to
     * the listener in onPostExecute.
     */
    public static class CacheLoadAsync extends AsyncTaskEx<String, Void, Void> {
        private Context mContext;
        private List<CachedData> mResultList;
        
        private CacheLoadAsyncListener listener;
        
        public CacheLoadAsync(Context context, CacheLoadAsyncListener listener) {
            this.mContext = context;
            this.listener = listener;
            
            mResultList = new ArrayList<ProfileCachePreferences.CachedData>();
        }

        @Override
        protected Void doInBackground(String... keys) {
            for(String key : keys) {
                String cachedJsonStr = ProfileCachePreferences.getProfileJsonString(mContext, key);
                if(StringUtils.isBlank(cachedJsonStr)) {
                    continue;
                }
                
                // Gson returns null for JSON that parses to nothing, and such entries are skipped.
                // Malformed JSON throws instead.
                CachedData cachedData = new Gson().fromJson(cachedJsonStr, CachedData.class);
                
                if (cachedData != null) {
                    LogObjects.CACHE_LOG.debug("cache load in background success : " + cachedData);
                    mResultList.add(cachedData);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no listener, the loaded list is discarded.
            if(listener != null) {
                listener.onLoad(mResultList);
            }
        }
    }
}
