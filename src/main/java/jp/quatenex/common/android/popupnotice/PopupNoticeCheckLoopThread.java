/*
 * Runs one background thread that, once per interval or at once on request, asks the notice server
 * for popup notices while the app is in the foreground. It filters the reply into shared static
 * lists and then, on the Handler's thread, starts the notice activity or closes it. getInstance
 * creates and starts the thread, and setRequestParam must then supply a context and activity class
 * before any round does work. requestImmediately wakes the thread and makes its next round keep
 * all notices; periodic rounds keep only maintenance and forced-update notices. The thread ends
 * once no task of the package has a running activity, and it clears sInstance so a later
 * getInstance starts a new one.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.popupnotice.control.PopupNoticeGetter;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.res.PopupNoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNotiListSpliter;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

public class PopupNoticeCheckLoopThread extends Thread {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600,000.
     */
    private static final long DEFAULT_INTERVAL = 10 * 60 * 1000;
    /**
     * Created lazily by getInstance and reset to null under the class lock when the thread exits.
     */
    private static PopupNoticeCheckLoopThread sInstance = null;
    private static long sInterval = DEFAULT_INTERVAL;
    /**
     * Replaced as a whole, never edited in place, by filterNoticeList; volatile so other threads
     * see the newest reference.
     */
    private static volatile ArrayList<PopupNoticeData> sNoticeList = new ArrayList<PopupNoticeData>();
    private static volatile ArrayList<PopupNoticeData> sRemovedUpdateNoticeList = new ArrayList<PopupNoticeData>();
    /**
     * A Handler built with no Looper argument binds to the thread that constructs this object,
     * which is the first caller of getInstance; posted runnables run there, so that caller needs a
     * Looper, such as the main thread.
     */
    private Handler mHandler = new Handler();
    private static LogObject log = new LogObject(Const.TAG);

    private Context mContext;
    private Class<? extends PopupNoticeShowingActivity> mNoticeShowingActivity;
    private String mAppName;
    private String mLanguageCode;
    private String mHostUrl;
    /**
     * Set by requestImmediately and read-and-cleared at the start of the next round; while set,
     * the loop skips its wait.
     */
    private boolean mHasPendingRequest = false;

    /**
     * 마지막으로 읽어들인 공지 목록을 리턴한다.
     * 서버에 읽으러 가는 시간이 걸리므로, 목록을 읽을 때는 wait()을 걸지 않고 리턴하도록 한다.
     */
    protected synchronized static ArrayList<PopupNoticeData> getLastNoticeList() {
        // Returns the shared list itself, not a copy, without waiting for any fetch in progress.
        return sNoticeList;
    }
    
    /**
     * Uses the class lock, the same lock filterNoticeList holds while it swaps both lists.
     */
    protected synchronized static ArrayList<PopupNoticeData> getRemovedUpdateNoticeList() {
        return sRemovedUpdateNoticeList;
    }

    /**
     * Not synchronized; the new value applies from the next wait onward.
     */
    protected static void setLoopInterval(long interval) {
        sInterval = interval;
    }

    protected static long getLoopInterval() {
        return sInterval;
    }

    protected synchronized void setRequestParam(Context context, String appName, String languageCode, String hostUrl,
            Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
        // Keeps the application context, so this long-lived thread holds no Activity.
        mContext = context.getApplicationContext();
        mAppName = appName;
        mLanguageCode = languageCode;
        mHostUrl = hostUrl;
        mNoticeShowingActivity = noticeShowingActivity;
    }

    protected synchronized void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    /**
     * The thread starts at once; until setRequestParam runs, its rounds skip all work.
     */
    protected synchronized static PopupNoticeCheckLoopThread getInstance() {
        if(sInstance == null) {
            sInstance = new PopupNoticeCheckLoopThread();
            sInstance.start();
        }
        return sInstance;
    }

    protected synchronized void requestImmediately() {
        mHasPendingRequest = true;
        // Wakes a pending wait(sInterval); if the thread is not waiting, the flag makes it skip
        // the next wait instead.
        notifyAll();
    }

    protected synchronized void justWakeUp()
    {
        // Wakes the loop without the flag, so the round runs as a periodic, filtered one.
        notifyAll();
    }

    @Override
    public void run() {
        while(true) {

            // The flag check and the wait share one monitor, so a requestImmediately cannot fall
            // between them and be missed for a whole interval; wait releases the monitor so
            // setters can run meanwhile.
            synchronized(this) {
                //즉시 목록 받기 요청이 sInterval동안의 sleep 중에 끼어드는 것을 위해 sleep을 syncronized로 감싼다.
                if(!mHasPendingRequest) {
                    //sInterval시간 동안 sleep한다.
                    try {
                        // Returns after sInterval ms, on notifyAll, or spuriously; each of these
                        // leads into one round.
                        wait(sInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized(this) {

                if(mContext == null || mNoticeShowingActivity == null) {
                    continue;
                }

                //이번 라운드가 즉시 목록 받기였는지 아닌지를 판단한다.
                boolean takeAllNotice = mHasPendingRequest;
                // Cleared under the lock, so a request made during this round's fetch sets it
                // again and starts another full round.
                mHasPendingRequest = false;

                //스레드를 끝낼지 말지를 판단한다.
                //앱에서 모든 Activity를 Finish하면 끝낸다.
                if(!isRunningTask()) {
                    // Cleared under the class lock that getInstance also holds, so a later
                    // getInstance sees null and starts a fresh thread.
                    synchronized(PopupNoticeCheckLoopThread.class) {
                        sInstance = null;
                    }
                    return;
                }

                //패키지가 Foreground인지 아닌지를 판단한다.
                if(isForegroundPackage()) {
                    // The host URL is pushed to the getter before every fetch, so the value from
                    // the latest setRequestParam is used.
                    PopupNoticeGetter.setHostUrl(mHostUrl);
                    // The listener captures this round's mode and language, because both fields
                    // may change before the reply arrives.
                    PopupNoticeGetter.getNoticeList(new NoticeReceiveListener(takeAllNotice, mLanguageCode), mAppName, mLanguageCode);
                }
            }
        }
    }

    private boolean isRunningTask() {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; one counts only if its top activity belongs to this package
        // and numRunning is above zero.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);

        String pkName = mContext.getPackageName();
        boolean isRunning = false;

        for(ActivityManager.RunningTaskInfo task:tasks) {
            if(task.topActivity.getPackageName().equals(pkName) && task.numRunning > 0) {
                //적어도 하나의 Activity라도 Running상태에 있으면 Running상태
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private boolean isForegroundPackage() {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();

        boolean isForegroundPackage = false;
        String pkName = mContext.getPackageName();

        for(ActivityManager.RunningAppProcessInfo task:tasks) {
            // startsWith also matches processes named with a suffix, such as "pkg:remote"; only
            // IMPORTANCE_FOREGROUND counts.
            if(task.processName.startsWith(pkName) && task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForegroundPackage = true;
                break;
            }
        }
        return isForegroundPackage;
    }

    private class NoticeReceiveListener implements PopupNoticeGetter.OnReceiveNoticeListListener {
        private boolean mTakeAllNotice = true;
        private String mLngCode;

        public NoticeReceiveListener(boolean takeAllNotice, String languageCode) {
            mTakeAllNotice = takeAllNotice;
            mLngCode = languageCode;
        }

        @Override
        public void onReceiveNoticeList(PopupNoticeResult result, ArrayList<PopupNoticeData> noticeList) {

            PopupNoticeResources.LOG.debug("PopupNotice response: " + result.code + "  " + result.message);

            //응답 코드에 따라 다르게 처리를 한다.
            if(result.code == PopupNoticeResult.ResultCode.SUCCESS) {
                //읽어온 noticeList를 이번 라운드 목록 받기가 전체 목록인지 아닌지에 따라 필터링하고 읽어온 목록에 따라 분기해서 처리를 한다.
                filterNoticeList(noticeList);
                //로컬 필터링을 거친 후에 결과가 있다면, 공지 처리를 시작한다.
                if(sNoticeList != null && sNoticeList.size() > 0) {
                    // Checked again because the app may have left the foreground while the request
                    // was in flight.
                    if(isForegroundPackage()) {
                        //화면을 띄워준다.
                        //이 작업은 UI Thread에서 해야 하므로, Handler를 활용한다.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized(this) {
                                    //PopupNoticeShowingActivity가 아직 Running상태가 아닐 때만 띄운다.
                                    if(!PopupNoticeShowingActivity.isRunning()) {
                                        // Marked running before startActivity, so a second post on
                                        // the same Looper does not launch a second screen before
                                        // the first starts.
                                        PopupNoticeShowingActivity.setRunning(true);

                                        // mContext is the application context, and starting an
                                        // activity from a non-activity context needs
                                        // FLAG_ACTIVITY_NEW_TASK.
                                        Intent i = new Intent(mContext, mNoticeShowingActivity);
                                        i.putExtra(PopupNoticeShowingActivity.INTENT_PARAM_LNG_CODE, mLngCode);

                                        //공지가 떠야 하므로, 새 태스크로 띄운다.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(i);
                                    }
                                }
                            }
                        });
                    }
                } else { //읽어온 공지의 수가 0개라면
                    //최근에 이미 공지가 떠있지만 (readable 공지, mandatory 업데이트와 무관하게) 본 공지가 없어졌다면, 해당 화면을 닫아준다.
                    synchronized(this) {
                        // An empty filtered list closes an open notice screen; getInstance may
                        // still return null if the activity is not set up.
                        if(PopupNoticeShowingActivity.isRunning()) {
                            PopupNoticeShowingActivity a = PopupNoticeShowingActivity.getInstance();

                            //NullPointer exception 방지
                            if(a != null) {
                                a.finish();
                            }
                        }
                    }
                }
            }
            //응답 코드가 실패일 때는 아무런 동작을 하지 않는다.

        }

        private void filterNoticeList(ArrayList<PopupNoticeData> noticeList) {
            log.debug("filterNoticeList notice count: " + noticeList.size() + " mTakeAllNotice:" + mTakeAllNotice);
            // The class lock keeps the swap of both lists atomic relative to the synchronized
            // getters.
            synchronized(PopupNoticeCheckLoopThread.class) {
                // Example: a periodic round that receives one readable notice and one optional
                // update keeps neither, so sNoticeList is empty and an open notice screen is
                // closed.
                if(mTakeAllNotice) {
                    sNoticeList = PopupNoticeUtil.filterNoticeList(mContext, noticeList);
                } else {
                    //mandatory 업데이트 또는 점검 공지만 필터링하는 필터 옵션
                    PopupNoticeUtil.AdditionalPopupNoticeFilter filter = new PopupNoticeUtil.AdditionalPopupNoticeFilter() {
                        @Override
                        public boolean isAvailable(PopupNoticeData notice) {
                            PopupNoticeType type = notice.getType();
                            // Only MAINTENANCE notices and UPDATE notices with force update pass
                            // this extra filter.
                            return type == PopupNoticeType.MAINTENANCE
                                    || (type == PopupNoticeType.UPDATE && notice.isForceUpdate());
                        }
                    };
                    //추가로, mandatory 업데이트 또는 점검 공지만 필터링
                    sNoticeList = PopupNoticeUtil.filterNoticeList(mContext, noticeList, filter);
                }
                PopupNotiListSpliter spliter = new PopupNotiListSpliter(sNoticeList);
                // sNoticeList becomes the splitter's reordered list, and the split-off entries go
                // to sRemovedUpdateNoticeList.
                sNoticeList = spliter.getReOrderList();
                sRemovedUpdateNoticeList = spliter.getRemoveList();
                log.debug("filterNoticeList filtered count: " + sNoticeList.size());
            }
        }
    };
}
