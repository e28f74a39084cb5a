package com.linecorp.LGBUBBLEFB;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.CookieSyncManager;

import com.linecorp.LGBUBBLEFB.billing.RubyBillingManager;
import com.linecorp.LGBUBBLEFB.cache.FileCacheManager;
import com.linecorp.LGBUBBLEFB.conf.BubbleConfig;
import com.linecorp.LGBUBBLEFB.conf.BubbleConfigLoader;
import com.linecorp.LGBUBBLEFB.http.HttpRequestFactory;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.ArrayList;
import java.util.HashMap;

import jp.quatenex.android.commons.AppConfigLoader;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.res.NoticeLanguage;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Application subclass that sets up config, remote logging, cache, cookies, billing, default HTTP
 * headers and the notice boards once per process.
 */
public class BubblePlayApplication extends Application {

    /**
     * Set in the constructor, so it is available before onCreate runs; getContext relies on it
     * being non-null.
     */
    private static BubblePlayApplication instance;
    private FileCacheManager mCacheManager;

    /**
     * The framework creates the Application before any component, which makes this the earliest
     * point to publish the singleton.
     */
    public BubblePlayApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Config loading comes first because later steps read the nation and phase from it.
        BubbleConfigLoader.initBubbleConfig();

        AppConfigLoader.initAppConfig();

        /* Nelo Log Init */
        String appVersion = "";
        // On failure appVersion stays empty and logging init still proceeds.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogObjects.MAIN_LOG.debug(e);
        }

        try {
            NeloLog.init(this, HostUrl.getNeloServerUrl(), HostUrl.getNeloServerPort(), HostUrl.getNeloAppId(), appVersion);
        } catch (Exception e) {
            LogObjects.MAIN_LOG.debug(e);
        }

        // Each init step is wrapped separately so one failure does not skip the remaining steps;
        // mCacheManager stays null if this one fails.
        try {
            mCacheManager = new FileCacheManager(this);
        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("cache", "FileCacheManager init error", "LineBubbleApplication.onCreate()");
        }

        /* WebSync init */
        try {
            CookieSyncManager.createInstance(getContext());
        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("cookie", "CookieSyncManager init error", "LineBubbleApplication.onCreate()");
        }


        /* Billing Init */
        try {
            // Shop billing is only initialized for the GLOBAL nation.
            if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.GLOBAL) {
                RubyBillingManager.initShop(this);
            }
        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("billing", "RubyBillingManager init error", "LineBubbleApplication.onCreate()");
        }
        // Headers depend on the nation config loaded above, so this must run after
        // BubbleConfigLoader.
        setDefaultHeaders();

        initNotice();
    }

    private void initNotice() {
        LogObjects.LAN.debug("initNotice()");
        LineNotice.init(this);

        LineNoticeConfig.setDebug(false);
        LineNoticeConfig.setAppId("YOUR_NOTICE_APP_ID");
        LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);
        LineNoticeConfig.setLanguage(NationUtil.getCurrentLanguage());
        LogObjects.LAN.debug("setLanguage()" + NationUtil.getCurrentLanguage());
        LineNoticeConfig.setDefaultLanguage("en");
        LineNoticeConfig.setCountry(NationUtil.getUserLocaleNationCode(getContext()));
        LogObjects.LAN.debug("setCountry()" + NationUtil.getUserLocaleNationCode(getContext()));
        LineNoticeConfig.setMarketCode("googleplay");
        LineNoticeConfig.setIsNewly(false);
        LineNoticeConfig.setExtras(new HashMap<String, String>());
        // Only the current phase's host is registered as a valid user host.
        LineNoticeConfig.addValidUserHost(HostUrl.getHostUrl());

        //Notice
        BoardInfo noticeInfo = new BoardInfo();
        noticeInfo.category = "notice";
        noticeInfo.headerTitle = NoticeLanguage.getString("board_title_notice");
        LineNoticeConfig.setBoardInfo(noticeInfo);

        //Help
        BoardInfo HelpInfo = new BoardInfo();
        HelpInfo.category = "help";
        HelpInfo.headerTitle = NoticeLanguage.getString("board_title_help");
        LineNoticeConfig.setBoardInfo(HelpInfo);

        //Terms
        BoardInfo TermsInfo = new BoardInfo();
        TermsInfo.category = "terms";
        TermsInfo.headerTitle = NoticeLanguage.getString("board_title_terms_service");
        LineNoticeConfig.setBoardInfo(TermsInfo);

    }


    /**
     * Builds the headers every request from HttpRequestFactory carries; CHINA and NOKIA builds add
     * one extra nation header, other nations add none.
     */
    private void setDefaultHeaders() {

        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Cache-Control", "no-cache"));
        headers.add(new BasicHeader("Accept", "application/json"));
        headers.add(new BasicHeader("Content-Type", "application/json"));
        headers.add(new BasicHeader("Accept-Charset", "UTF-8"));
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA) {
            headers.add(new BasicHeader(LineBubbleConstants.HEADER_N_KEY, LineBubbleConstants.HEADER_VALUE_NATION_CHINA));
        } else if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA) {
            headers.add(new BasicHeader(LineBubbleConstants.HEADER_N_KEY, LineBubbleConstants.HEADER_VALUE_NATION_NOKIA));
        }
        headers.add(new BasicHeader("ML-Line-Bubble", NationUtil.getNationCode(this)));
        HttpRequestFactory.setDefaultHeaders(headers);
    }

    public static BubblePlayApplication getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before the Application has been constructed.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * May return null when the cache manager failed to initialize.
     */
    public FileCacheManager getCacheManager() {
        return mCacheManager;
    }


    /**
     * Plays a raw resource once on the notification stream; any failure is only logged.
     */
    public void playNotiFxSound(final int fxSoundId) {
        AssetFileDescriptor afd = null;
        MediaPlayer mp = null;
        try {

            Resources res = getResources();
            afd = res.openRawResourceFd(fxSoundId);

            // A new player is created on every call and is released when it has played.
            mp = new MediaPlayer();
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.setLooping(false);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.prepare();
            mp.start();

        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error("can't play effect res id : " + fxSoundId);
            if (mp != null) {
                mp.release();
            }
        } finally {
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e) {
                LogObjects.MAIN_LOG.error("can't close effect res id : " + fxSoundId);
            }
        }
    }

    /**
     * Checks whether the WebView cache database can be opened.
     *
     * @param context
     * @return true if the database could not be opened
     */
    public static final boolean webViewIsProbablyCorrupt(final Context context) {

        boolean bvalret = true;

        try {
            SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
                bvalret = false;
            }
        } catch (Throwable thr) {
            LogObjects.CACHE_LOG.warn(thr.getMessage(), thr);
        }

        return bvalret;
    }
}
