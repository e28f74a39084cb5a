/*
 * Stand-in for the notice SDK (outside code): a small working replacement that fetches notices,
 * app info, board lists, documents and new counts as JSON over HTTP from the notice host, shows
 * notices (banners through the listener, the others as dialogs over the activity in front),
 * records read results and polls on request.
 */
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.res.NoticeLanguage;

public class LineNotice {
    private static final String PREFS = "line_notice";

    private static Application application;
    private static Activity current;
    private static AbstractLineNoticeListener listener;
    private static UnifiedNotices lastNotices;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Runnable polling;

    private interface Call<T> {
        T run() throws Exception;
    }

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            public void onActivityPaused(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setNoticeListener(AbstractLineNoticeListener noticeListener) {
        listener = noticeListener;
    }

    public static boolean isWhitelistUser() {
        return lastNotices != null && lastNotices.appInfo != null && lastNotices.appInfo.whitelist;
    }

    public static void getNotices(boolean remote, final NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
        if (!remote && lastNotices != null) {
            callback.onResult(true, new NoticeCallbackResult<UnifiedNotices>(filter(lastNotices, option), null));
            return;
        }
        async(new Call<UnifiedNotices>() {
            public UnifiedNotices run() throws Exception {
                return filter(fetchNotices(), option);
            }
        }, callback);
    }

    public static void showNotices(boolean remote, NoticeOption option, final LineNoticeCallback<UnifiedNotices> callback) {
        getNotices(remote, option, new LineNoticeCallback<UnifiedNotices>() {
            public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                callback.onResult(isSuccess, result);
                if (isSuccess) {
                    show(new LinkedList<NotificationData>(result.getData().notifications));
                }
            }
        });
    }

    public static void onReadNotification(final long id, final NotificationReadResult readResult) {
        if (readResult == NotificationReadResult.DONT_SHOW_AGAIN) {
            prefs().edit().putBoolean("read_" + id, true).commit();
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    request("POST", "/api/notices/read", "id=" + id + "&result=" + readResult);
                } catch (Exception e) {
                    // a read report that does not arrive is not retried
                }
            }
        }).start();
    }

    public static void startNoticePolling(final long minutes) {
        stopNoticePolling();
        polling = new Runnable() {
            public void run() {
                showNotices(true, new NoticeOption(), new LineNoticeCallback<UnifiedNotices>() {
                    public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                    }
                });
                main.postDelayed(this, minutes * 60000L);
            }
        };
        main.postDelayed(polling, minutes * 60000L);
    }

    public static void stopNoticePolling() {
        if (polling != null) {
            main.removeCallbacks(polling);
            polling = null;
        }
    }

    public static void showBoard(String category) {
        openBoard(category, null);
    }

    public static void showBoardContent(String category, String documentId) {
        openBoard(category, documentId);
    }

    public static void getBoardList(final String category, final int page, LineNoticeCallback<DocumentList> callback) {
        async(new Call<DocumentList>() {
            public DocumentList run() throws Exception {
                return get("/api/board/list", DocumentList.class, "category=" + enc(category) + "&page=" + page);
            }
        }, callback);
    }

    public static void getBoardContent(final String category, final String documentId, LineNoticeCallback<DocumentContent> callback) {
        async(new Call<DocumentContent>() {
            public DocumentContent run() throws Exception {
                return get("/api/board/content", DocumentContent.class, "category=" + enc(category) + "&id=" + enc(documentId));
            }
        }, callback);
    }

    public static void getBoardNewCount(final String category, LineNoticeCallback<BoardNewCount> callback) {
        async(new Call<BoardNewCount>() {
            public BoardNewCount run() throws Exception {
                return get("/api/board/newcount", BoardNewCount.class, "category=" + enc(category));
            }
        }, callback);
    }

    public static void getAppInfo(LineNoticeCallback<AppInfoData> callback) {
        async(new Call<AppInfoData>() {
            public AppInfoData run() throws Exception {
                return get("/api/appinfo", AppInfoData.class, "");
            }
        }, callback);
    }

    public static BoardInfo getBoardInfo(String category) {
        BoardInfo info = LineNoticeConfig.boards.get(category);
        if (info == null) {
            info = new BoardInfo();
            info.category = category;
            info.headerTitle = category;
        }
        return info;
    }

    public static String getBoardUrl(String category, String documentId) {
        return LineNoticeConfig.getBaseUrl() + "/board/" + category + (documentId == null ? "" : "/" + documentId)
                + "?" + commonQuery();
    }

    private static void openBoard(String category, String documentId) {
        Context context = current != null ? current : application;
        Class<? extends Activity> target = LineNoticeConfig.boardActivity != null ? LineNoticeConfig.boardActivity : NoticeBoardActivity.class;
        Intent intent = new Intent(context, target);
        intent.putExtra(NoticeBoardActivity.EXTRA_CATEGORY, category);
        intent.putExtra(NoticeBoardActivity.EXTRA_DOCUMENT_ID, documentId);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static UnifiedNotices fetchNotices() {
        UnifiedNotices notices = new UnifiedNotices();
        try {
            NotificationData[] list = get("/api/notices", NotificationData[].class, "startup=" + LineNoticeConfig.startup);
            for (NotificationData data : list) {
                notices.notifications.add(data);
            }
            notices.notificationResult = true;
        } catch (Exception e) {
            notices.notificationError = new NoticeException("notifications: " + e.getMessage(), e);
        }
        try {
            notices.appInfo = get("/api/appinfo", AppInfoData.class, "");
            notices.appInfoResult = true;
        } catch (Exception e) {
            notices.appInfoError = new NoticeException("appInfo: " + e.getMessage(), e);
        }
        try {
            notices.newCount = get("/api/board/newcount", BoardNewCount.class, "category=notice");
            notices.newCountResult = true;
        } catch (Exception e) {
            notices.newCountError = new NoticeException("newCount: " + e.getMessage(), e);
        }
        lastNotices = notices;
        return notices;
    }

    /** The notices the option asks for, less those read with "don't show again". */
    private static UnifiedNotices filter(UnifiedNotices all, NoticeOption option) {
        UnifiedNotices copy = new Gson().fromJson(new Gson().toJson(all), UnifiedNotices.class);
        copy.notificationError = all.notificationError;
        copy.appInfoError = all.appInfoError;
        copy.newCountError = all.newCountError;
        List<NotificationData> kept = new ArrayList<NotificationData>();
        for (NotificationData data : all.notifications) {
            NotificationType type = data.type == null ? NotificationType.undefined : data.type;
            if (option.accepts(type) && !prefs().getBoolean("read_" + data.id, false)) {
                kept.add(data);
            }
        }
        copy.notifications = kept;
        return copy;
    }

    private static void show(final LinkedList<NotificationData> queue) {
        if (queue.isEmpty()) {
            if (listener != null) {
                listener.onFinishShowNotifications();
            }
            return;
        }
        final NotificationData data = queue.removeFirst();
        if (data.type == NotificationType.banner || current == null) {
            if (data.type == NotificationType.banner && listener != null) {
                listener.onShowBanner(data);
            }
            show(queue);
            return;
        }
        new AlertDialog.Builder(current).setTitle(data.title).setMessage(data.body).setCancelable(false)
                .setPositiveButton(NoticeLanguage.getString("close"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onReadNotification(data.id, NotificationReadResult.LATER);
                        show(queue);
                    }
                }).create().show();
    }

    private static <T> void async(final Call<T> call, final LineNoticeCallback<T> callback) {
        new Thread(new Runnable() {
            public void run() {
                T data = null;
                NoticeException error = null;
                try {
                    data = call.run();
                } catch (Exception e) {
                    error = new NoticeException(e.getMessage(), e);
                }
                final boolean success = error == null;
                final NoticeCallbackResult<T> result = new NoticeCallbackResult<T>(data, error);
                main.post(new Runnable() {
                    public void run() {
                        callback.onResult(success, result);
                    }
                });
            }
        }, "LineNotice").start();
    }

    private static <T> T get(String path, Class<T> type, String query) throws Exception {
        return new Gson().fromJson(request("GET", path, query), type);
    }

    private static String request(String method, String path, String query) throws Exception {
        String url = LineNoticeConfig.getBaseUrl() + path + "?" + commonQuery() + (query.isEmpty() ? "" : "&" + query);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(LineNoticeConfig.connectionTimeout);
        connection.setReadTimeout(LineNoticeConfig.connectionTimeout);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.close();
        }
        int status = connection.getResponseCode();
        if (status != 200) {
            throw new Exception("HTTP " + status + " for " + path);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    private static String commonQuery() {
        StringBuilder query = new StringBuilder();
        query.append("appId=").append(enc(LineNoticeConfig.appId))
                .append("&lang=").append(enc(LineNoticeConfig.language))
                .append("&country=").append(enc(LineNoticeConfig.country))
                .append("&market=").append(enc(LineNoticeConfig.marketCode))
                .append("&userId=").append(enc(LineNoticeConfig.userId))
                .append("&newly=").append(LineNoticeConfig.newly);
        for (Map.Entry<String, String> extra : LineNoticeConfig.extras.entrySet()) {
            query.append("&").append(enc(extra.getKey())).append("=").append(enc(extra.getValue()));
        }
        return query.toString();
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
