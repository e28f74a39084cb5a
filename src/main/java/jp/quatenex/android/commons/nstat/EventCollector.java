/*
 * Queues statistics events per session and sends them over HTTP from a background worker thread,
 * keeping the last ten events in memory. Static entry points reach a shared collector through
 * getInstance(), which stamps the time of the latest call. put() queues an item only while sending
 * is enabled, and records it in history either way. The worker sleeps, drains the queue, retries
 * failed items, and exits once checkActive() finds sending disabled or thirty idle minutes;
 * checkActive() then clears the singleton so the next call builds a fresh collector and worker.
 */
package jp.quatenex.android.commons.nstat;

import android.app.Application;
import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.PrivateConst;
import jp.quatenex.android.commons.annotation.ThreadSafe;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.HeaderList;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

@ThreadSafe
public final class EventCollector {
    private static final LogObject log = PrivateConst.COMMONS_CORE_LOG_OBJECT;

    private static final NStatLogObject nStatLog = new NStatLogObject();

    /**
     * Idle limit in milliseconds: 30 × 60 × 1000 = 1,800,000, so the worker stops thirty minutes
     * after the last entry-point call.
     */
    private final static long TIMEOUT = 30L * 60L * 1000L;

    private static final Object lock = new Object();

    /**
     * Time of the last getInstance() call, read by checkActive(); only written or read under lock.
     */
    private static long timestamp;

    private static EventCollector singleton;

    /**
     * Every public entry point goes through here, so each call refreshes timestamp and keeps the
     * worker alive. Creates a new collector, and with it a new worker, if checkActive() cleared
     * the old one, or if the old one was built while sending was disabled and sending is now
     * enabled.
     */
    private static EventCollector getInstance() {
        synchronized (lock) {
            timestamp = System.currentTimeMillis();
            if (singleton == null || (singleton.worker == null && AppConfig.isNstatSendable()))
                singleton = new EventCollector();
            return singleton;
        }
    }

    public static void setContext(final Context context) {
        final EventCollector collector = getInstance();
        // Keeps the application context rather than an activity context, because the collector can
        // outlive activities; the worker later reads it to build the NNB cookie.
        collector.appContext = context instanceof Application ? context : context.getApplicationContext();
    }

    public static void appStart(final Context context, final Session session, final EventFactory eventFactory) {
        if (context == null || session == null || eventFactory == null) {
            log.warn("EventCollector.appStart() : context or session or eventFactory are null.");
            return;
        }

        if (AppConfig.isDebug())
            nStatLog.verbose("EventCollector.appStart() : nstatSendable = " + AppConfig.isNstatSendable() + ", nstatPhase = " + AppConfig.getNstatPhase());

        final EventCollector collector = getInstance();
        collector.appContext = context instanceof Application ? context : context.getApplicationContext();
        // The stored status decides which extra event goes ahead of launch: INITIALIZED adds an
        // initialize event and UPDATED adds an update event. Any other status adds only launch.
        NstatDB.AppStatus status = NstatDB.getAppStatus(collector.appContext, session);
        switch (status) {
            case INITIALIZED:
                collector.put(session, eventFactory.newEvent("bas", "initialize"));
                break;
            case UPDATED:
                collector.put(session, eventFactory.newEvent("bas", "update"));
                break;
        }
        final Event launchEvent = eventFactory.newEvent("bas", "launch");
        collector.put(session, launchEvent);
        // The launch event also goes to LCSSender, which sends it on its own thread, so this call
        // does not wait on the network.
        LCSSender.sendLCS(context, session, launchEvent);
    }

    @Deprecated
    public static void initialize(final Session session, final InitializeEvent event) {
        final EventCollector collector = getInstance();
        collector.put(session, event);
    }

    @Deprecated
    public static void launch(final Session session, final LaunchEvent event) {
        final EventCollector collector = getInstance();
        collector.put(session, event);
    }

    public static void click(final Session session, final Event event) {
        final EventCollector collector = getInstance();
        collector.put(session, event);
    }

    /**
     * Pending sends shared by callers of put() and the worker; a concurrent queue lets both add
     * and remove without holding workerLock.
     */
    private final ConcurrentLinkedQueue<Item> itemQueue = new ConcurrentLinkedQueue<Item>();

    /**
     * Null when sending was disabled at construction; getInstance() replaces such a collector once
     * sending becomes enabled.
     */
    private final Worker worker;

    /**
     * Volatile because caller threads write it and the worker thread reads it.
     */
    private volatile Context appContext;

    /**
     * The most recent events, oldest first; guarded by historyLock.
     */
    private final LinkedList<Event> history = new LinkedList<Event>();

    private final Object historyLock = new Object();

    private EventCollector() {
        if (AppConfig.isNstatSendable()) {
            worker = new Worker();
            worker.start();
        } else
            worker = null;
    }

    private void put(final Session session, final Event event) {
        if (session == null || event == null) {
            log.warn("EventCollector.put() : session or event are null.");
            return;
        }

        // When sending is disabled, the event is still recorded in history but never queued.
        if (AppConfig.isNstatSendable())
            itemQueue.add(new Item(session, event));

        record(event);

        if (AppConfig.isDebug()) {
            log.verbose("# EventCollector.put()\n " + session + "\n " + event);
            nStatLog.nstatRegistered(event);
        }
    }

    private void record(final Event event) {
        synchronized (historyLock) {
            history.add(event);
            // Caps history at ten: adding the eleventh event drops the oldest.
            if (10 < history.size())
                history.poll();
        }
    }

    /**
     * The worker calls this before each cycle. When it returns false it also clears singleton, so
     * the running worker ends and the next entry-point call creates a new collector. Example: last
     * call at time t and now at t + 1,800,000 ms gives false.
     */
    private static boolean checkActive() {
        synchronized (lock) {
            boolean active = AppConfig.isNstatSendable() && System.currentTimeMillis() - timestamp < TIMEOUT;

            if (!active) {
                singleton = null;
            }

            return active;
        }
    }

    private class Worker extends Thread {
        private final Object workerLock = new Object();

        private final String host;

        private final String url;

        /**
         * Milliseconds between send passes: 10,000 in the release phase, 1,000 otherwise.
         */
        private final int sleepInterval;

        /**
         * Built from the first sent item's session and then reused for every later item.
         */
        private List<Header> headers;

        private Worker() {
            if (AppConfig.getNstatPhase() == Phase.RELEASE) {
                host = "cc.stats.example";
                sleepInterval = 10000;
            } else {
                host = "alpha-cc.stats.example";
                sleepInterval = 1000;
            }
            url = "http://" + host + "/cc";

            if (AppConfig.isDebug())
                nStatLog.verbose("EventCollector.Worker : url = " + url);
        }

        @Override
        public void run() {
            // An interrupted sleep is ignored; the loop ends only through checkActive().
            while (checkActive()) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (Exception e) {
                }
                send();
            }
        }

        private void send() {
            // workerLock serializes the worker's own passes with sendEvents() calls from other
            // threads, so two passes never poll the same head item.
            synchronized (workerLock) {
                if (itemQueue.isEmpty())
                    return;

                SimpleHttpClient httpClient = null;
                Cookie nnb = null;
                // i counts only items that were kept after a failure; such an item moves to the
                // tail. Success or a third failure removes the head item instead, so the loop
                // stops once every remaining item has failed once in this pass.
                for (int i = 0; i < itemQueue.size(); ) {
                    Item item = itemQueue.peek();

                    // One client is created lazily per pass and is recreated after a socket
                    // timeout.
                    if (httpClient == null)
                        httpClient = new SimpleHttpClient("", false, false);

                    // nstat call 시에 NNB cookie 를 추가함.
                    if (nnb == null)
                        nnb = LCSSender.makeNNBCookie(appContext, host);

                    try {
                        if (AppConfig.isDebug())
                            log.verbose("# Worker.send() :\n " + item);

                        if (nnb != null)
                            httpClient.getCookieStore().addCookie(nnb);

                        // poll() is reached only after a completed request; any exception skips it
                        // and goes to the retry handling below.
                        httpClient.getAndConsume(url, headers(item), params(item));
                        itemQueue.poll();

                        if (AppConfig.isDebug()) {
                            nStatLog.nstatSended(item.event);
                            log.verbose("# Worker.send() sended :\n " + item);
                        }
                    } catch (Exception e) {
                        if (AppConfig.isDebug())
                            log.info("failed to send nStat event : " + e);
                        else
                            log.warn("failed to send nStat event.", e);

                        // A timed-out client is closed and dropped, so the next item gets a new
                        // one; other failures reuse the same client.
                        if (e instanceof SocketTimeoutException) {
                            httpClient.close();
                            httpClient = null;
                        }

                        // errorCount stays on the item across passes: the first two failures move
                        // the item to the tail, and the third failure discards it.
                        if (3 <= ++item.errorCount)
                            itemQueue.poll();
                        else {
                            itemQueue.add(itemQueue.poll());
                            ++i;
                        }
                    }
                }

                // Closes the client still held at the end of the pass; a timed-out client was
                // already closed.
                if (httpClient != null)
                    httpClient.close();
            }
        }

        private List<Header> headers(Item item) {
            if (headers != null)
                return headers;

            final Session session = item.session;
            // Referer and User-Agent carry the app id and version, and Host names the statistics
            // host chosen for the phase.
            final HeaderList headerList = new HeaderList(3);
            headerList.add("Referer", "client://" + session.appId);
            headerList.add("User-Agent", session.appId + "/" + session.appVer);
            headerList.add("Host", host);
            headers = headerList;
            return headers;
        }

        private NameValuePairList params(final Item item) {
            final Event event = item.event;
            final NameValuePairList params = new NameValuePairList(5);
            params.add("nsc", event.pageType);
            // Example: area bas and item launch give a=bas.launch. The i parameter is added only
            // when the event has a non-empty docId.
            params.add("a", event.areaCode + "." + event.itemCode);
            params.add("m", "0");
            params.add("u", "about:blank");
            if (StringUtils.isNotEmpty(event.docId))
                params.add("i", event.docId);
            return params;
        }
    }

    /**
     * One queued event, the session it belongs to, and the number of failed send attempts so far.
     */
    private static class Item {
        private final Session session;

        private final Event event;

        private int errorCount;

        private Item(Session session, Event event) {
            this.session = session;
            this.event = event;
        }
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder(300);
            sb.append(getClass().getSimpleName());
            sb.append('{').append("session").append('=').append(session);
            sb.append("\n ,").append("event").append('=').append(event);
            sb.append("\n ,").append("errorCount").append('=').append(errorCount);
            sb.append('}');
            return sb.toString();
        }
    }

    public static Queue<Event> getHistory() {
        final EventCollector collector = getInstance();
        synchronized (collector.historyLock) {
            // Returns a copy taken under historyLock, so callers can iterate over it while put()
            // keeps recording.
            return (Queue<Event>) collector.history.clone();
        }
    }

    /**
     * Runs a send pass on the caller's thread. It does nothing when the collector has no worker
     * because sending was disabled.
     */
    public static void sendEvents() {
        EventCollector instance = getInstance();
        Worker worker = instance.worker;
        if (worker != null) {
            worker.send();
        }
    }
}
