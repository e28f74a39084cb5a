/*
 * The host's part of Android under Robolectric, shared by the console and the tests: starts the
 * stand-in server and points the JVM's proxy at it, launches the game screen as Android does
 * (GL ES 2.0 reported, declared permissions granted, running tasks kept in step), builds each
 * activity and service the app starts, hands results back, and reports what comes out. For the
 * console it keeps Robolectric's clock in step with the wall clock; tests drive the clock themselves.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.LGBUBBLEFB.NPushIntentService;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.cocos2dx.Cocos2dxToApp;
import com.nhn.npush.NPushBaseIntentService;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

public class AppHost {

    /** An activity the host built, and who started it for which result. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        final Intent intent;
        /** 0 resumed, 1 paused, 2 stopped. */
        int state;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final PrintStream out;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private final List<Screen> stack = new ArrayList<Screen>();
    private final List<Intent> externalIntents = new ArrayList<Intent>();
    private final Map<Object, Boolean> reported = new IdentityHashMap<Object, Boolean>();
    private StandInServer server;
    private Application app;
    private boolean inFront = true;
    private boolean locked = false;
    private int toastCount = 0;
    private String alarms = "";
    private String frontViews = "";
    /** The wall-clock time up to which Robolectric's clock has been moved; 0 while tests drive it. */
    private long wallClock = 0;

    /** The stream the first host was given; later hosts print there too, not through earlier hosts. */
    private static PrintStream console;

    /** Everything printed goes to the given stream and is kept for lines(). */
    public AppHost(PrintStream stream) {
        if (console == null) {
            console = stream;
        }
        this.out = new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                console.write(b);
                if (b == '\n') {
                    lines.add(line.toString().replace("\r", ""));
                    line.reset();
                } else {
                    line.write(b);
                }
            }

            @Override
            public void flush() {
                console.flush();
            }
        }, true);
        System.setOut(out);
    }

    public StandInServer server() {
        return server;
    }

    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    public List<Intent> externalIntents() {
        return externalIntents;
    }

    /** Starts the server and the game screen. */
    public BubblePlay start() throws Exception {
        server = new StandInServer(out);
        server.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, BubblePlay.class));
        ActivityController<BubblePlay> controller = Robolectric.buildActivity(BubblePlay.class, launch);
        stack.add(new Screen(controller, null, -1, launch));
        controller.setup();
        report(controller.get());
        updateTasks();
        pump();
        return controller.get();
    }

    /** The console's clock: from now on Robolectric's clock follows the wall clock. */
    public void followWallClock() {
        wallClock = Clock.systemUTC().millis();
    }

    /** Moves Robolectric's clock on by the real time passed since the last move, running what came due, alarms included. */
    private void catchUp() {
        if (wallClock != 0) {
            long now = Clock.systemUTC().millis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - wallClock));
            wallClock = now;
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                if (alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Runs one console command; false for quit. */
    public boolean command(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 3);
        String verb = parts[0];
        String arg = parts.length > 1 ? line.trim().substring(verb.length()).trim() : "";
        catchUp();
        switch (verb) {
            case "":
                return true;
            case "quit":
                return false;
            case "click":
                click(arg);
                break;
            case "button":
                button(arg);
                break;
            case "back":
                back();
                break;
            case "menu":
                top().openOptionsMenu();
                break;
            case "open":
                open(arg);
                break;
            case "push":
                push(arg);
                break;
            case "home":
                home();
                break;
            case "lock":
                lock(true);
                break;
            case "unlock":
                lock(false);
                break;
            case "type":
                type(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "shot":
                shot(arg);
                break;
            case "wait":
                for (long end = Clock.systemUTC().millis() + (long) (Double.parseDouble(arg) * 1000); Clock.systemUTC().millis() < end;) {
                    pump();
                }
                break;
            default:
                bridge(verb, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
        pump();
        return true;
    }

    /** A bridge call as the native game makes it, then the reply sent back under its key (null if none). */
    public String call(String method, String key, String value) throws Exception {
        bridge(method, key, value);
        pump();
        return response(key);
    }

    /** The last reply the native side got under the key, or null. */
    public String response(String key) {
        String prefix = "nativeResponse " + key + " ";
        String found = null;
        for (String line : lines()) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    /** Calls Cocos2dxToApp as the native game does. */
    public void bridge(String method, String key, String value) throws Exception {
        Method call = Cocos2dxToApp.class.getMethod(method, String.class, String.class);
        call.invoke(null, key, value);
    }

    /** Clicks the view with that id name, or else with that text, on the dialog shown or the activity in front. */
    public void click(String idName) {
        // performClick runs the listener even on a disabled or hidden view, where a touch on a
        // device would do nothing.
        view(idName).performClick();
    }

    /** Sets the text of the view with that id name, found as click finds it. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            view = find(dialog.getWindow().getDecorView(), id, idName);
        }
        if (view == null) {
            view = find(top().getWindow().getDecorView(), id, idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    private static View find(View root, int id, String text) {
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), 0, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void button(String which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int button = "positive".equals(which) ? DialogInterface.BUTTON_POSITIVE
                : "negative".equals(which) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
        dialog.getButton(button).performClick();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        } else {
            top().onBackPressed();
        }
    }

    public void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(new ComponentName(app, BubblePlay.class));
        Screen game = stack.get(0);
        if (top() == game.activity() && inFront) {
            ((ActivityController<BubblePlay>) game.controller).newIntent(intent);
        } else {
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The push service delivering a message to the app's receiving service. */
    public void push(String json) {
        Intent intent = new Intent(NPushBaseIntentService.ACTION_MESSAGE).setComponent(new ComponentName(app, NPushIntentService.class));
        intent.putExtra("message", json);
        intent.putExtra(NPushBaseIntentService.EXTRA_PAYLOAD, json);
        // The intent is handled here on the calling thread; an IntentService runs it on its own
        // worker thread.
        Robolectric.buildIntentService(NPushIntentService.class, intent).create().handleIntent();
    }

    public void home() {
        // Unlike Android, neither onUserLeaveHint nor onSaveInstanceState is called before the
        // stop.
        if (inFront && !stack.isEmpty()) {
            stop(stack.get(stack.size() - 1));
        }
        inFront = false;
        updateTasks();
    }

    /** Screen off and locked; or screen on (the activity in front resumes under the keyguard), then unlocked. */
    public void lock(boolean lock) {
        locked = lock;
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Android sends ACTION_SCREEN_OFF and ACTION_SCREEN_ON to registered receivers; neither is
        // sent here, only ACTION_USER_PRESENT on unlock.
        if (lock) {
            shadowOf(power).setIsInteractive(false);
            shadowOf(keyguard).setinRestrictedInputMode(true);
            shadowOf(keyguard).setKeyguardLocked(true);
            if (inFront && !stack.isEmpty()) {
                pause(stack.get(stack.size() - 1));
            }
        } else {
            shadowOf(power).setIsInteractive(true);
            if (inFront && !stack.isEmpty()) {
                resume(stack.get(stack.size() - 1));
            }
            shadowOf(keyguard).setinRestrictedInputMode(false);
            shadowOf(keyguard).setKeyguardLocked(false);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        }
    }

    /** Draws what the user sees into a PNG. */
    public void shot(String file) throws Exception {
        Bitmap bitmap = frame(windows());
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The windows the user sees, bottom first: the activity in front, then its dialogs and the views added to its window manager, in order. */
    private List<View> windows() {
        View root = top().getWindow().getDecorView();
        IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
        List<View> windows = new ArrayList<View>(Collections.singletonList(root));
        ShadowWindowManagerImpl manager = Shadow.extract(top().getWindowManager());
        for (View window : manager.getViews()) {
            if (window != root && window.getVisibility() == View.VISIBLE && ((WindowManager.LayoutParams) window.getLayoutParams()).token == token) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** Draws one frame of the screen as the display does (animations start and move on with the clock), a dialog dimming what is below. */
    private static Bitmap frame(List<View> windows) {
        int width = Math.max(windows.get(0).getWidth(), 1);
        int height = Math.max(windows.get(0).getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), params.x, params.y, frame);
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null) {
                // the frame's time, which the view root sets on a device and animations read
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** Whether an animation under the view has yet to end. */
    private static boolean animating(View view) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (animating(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and the background work until nothing more happens. */
    public void pump() throws Exception {
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 20000;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            int before = server.getRequestCount() + lines.size();
            catchUp();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            busy |= handleStarts();
            busy |= handleServices();
            busy |= handleFinished();
            reportWindows();
            if (wallClock != 0 && !stack.isEmpty()) {
                List<View> windows = windows();
                frame(windows);
                for (View window : windows) {
                    busy |= animating(window);
                }
            }
            Thread.sleep(50);
            busy |= backgroundBusy() || server.getRequestCount() + lines.size() != before;
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Whether a thread is running the app's (or the server's) code, not parked between tasks. */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            if (entry.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.linecorp.") || name.startsWith("jp.quatenex.") || name.startsWith("com.nhn")
                        || name.startsWith("com.facebook.") || name.startsWith("standin.StandInServer")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleStarts() {
        boolean any = false;
        Map<Intent, Object[]> forResult = new IdentityHashMap<Intent, Object[]>();
        for (Screen screen : new ArrayList<Screen>(stack)) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(screen.activity()).getNextStartedActivityForResult()) != null) {
                forResult.put(started.intent, new Object[] { screen.activity(), started.requestCode });
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                externalIntents.add(intent);
                out.println("startActivity " + intent.getAction() + " " + intent.getData());
                continue;
            }
            Object[] result = forResult.get(intent);
            launch(intent, result == null ? null : (Activity) result[0], result == null ? -1 : (Integer) result[1]);
        }
        return any;
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Screen game = stack.get(0);
            // Any start of the game screen clears the screens above it and hands the intent to the
            // existing one, whatever the intent's flags. Android decides this by launch mode and
            // flags, and builds a new instance for a standard activity started without them.
            if (type == BubblePlay.class) {
                while (stack.size() > 1) {
                    destroy(stack.remove(stack.size() - 1));
                }
                ((ActivityController<BubblePlay>) game.controller).newIntent(intent);
                inFront = true;
                if (!locked) {
                    resume(game);
                }
                out.println("activity BubblePlay in front");
                updateTasks();
                return;
            }
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                pause(below);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(new Screen(controller, caller, requestCode, intent));
            controller.setup();
            if (below != null) {
                stop(below);
            }
            inFront = true;
            out.println("activity " + type.getSimpleName() + " " + controller.get().getTitle());
            report(controller.get());
            updateTasks();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause(Screen screen) {
        if (screen.state == 0) {
            screen.controller.pause();
            screen.state = 1;
        }
    }

    private static void stop(Screen screen) {
        pause(screen);
        if (screen.state == 1) {
            screen.controller.stop();
            screen.state = 2;
        }
    }

    private static void resume(Screen screen) {
        if (screen.state == 2) {
            screen.controller.restart();
        }
        if (screen.state != 0) {
            screen.controller.resume();
            screen.state = 0;
        }
    }

    private static void destroy(Screen screen) {
        stop(screen);
        screen.controller.destroy();
    }

    private boolean handleServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (NPushBaseIntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(NPushBaseIntentService.class), intent).create().handleIntent();
                } else {
                    // Each start builds and creates a new service with start id 1, and none is
                    // destroyed. Android reuses a running service, calling only onStartCommand
                    // with a new id.
                    Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return any;
    }

    private boolean handleFinished() {
        boolean any = false;
        // The game screen at index 0 is never taken off here, even when it is finishing; Android
        // would destroy it.
        for (int i = stack.size() - 1; i >= 1; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            any = true;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(screen.activity());
            boolean wasTop = i == stack.size();
            destroy(screen);
            out.println("finished " + screen.activity().getClass().getSimpleName());
            if (screen.caller != null && screen.requestCode >= 0) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && inFront && !locked) {
                resume(stack.get(stack.size() - 1));
            }
        }
        if (any) {
            updateTasks();
        }
        return any;
    }

    /** Keeps the running tasks in step with the activity in front, none after home. */
    private void updateTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        Activity top = top();
        if (inFront && top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, top.getClass());
            task.baseActivity = new ComponentName(app, BubblePlay.class);
            task.numActivities = stack.size();
            task.numRunning = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Prints each new dialog, toast and notification once, and the front screen's text when it changes. */
    private void reportWindows() {
        if (!stack.isEmpty()) {
            String views = texts(top().getWindow().getDecorView()).toString();
            if (!views.equals(frontViews)) {
                frontViews = views;
                out.println("  views " + views);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && reported.put(dialog, Boolean.TRUE) == null) {
            StringBuilder text = new StringBuilder("dialog");
            if (dialog instanceof AlertDialog) {
                org.robolectric.shadows.ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
                text.append(" title=").append(alert.getTitle()).append(" message=").append(alert.getMessage());
                for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
                    android.widget.Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                        text.append(" [").append(button.getText()).append("]");
                    }
                }
            } else if (dialog.getWindow() != null) {
                text.append(" ").append(texts(dialog.getWindow().getDecorView()));
            }
            if (dialog.getWindow() != null) {
                reported.put(dialog.getWindow().getDecorView(), Boolean.TRUE);
            }
            out.println(text);
        }
        for (Screen screen : stack) {
            reported.put(screen.activity().getWindow().getDecorView(), Boolean.TRUE);
        }
        for (Screen screen : stack) {
            ShadowWindowManagerImpl windows = Shadow.extract(screen.activity().getWindowManager());
            for (View view : windows.getViews()) {
                if (!texts(view).isEmpty() && reported.put(view, Boolean.TRUE) == null) {
                    out.println("window " + texts(view));
                }
            }
        }
        StringBuilder scheduled = new StringBuilder();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            scheduled.append(" in ").append((alarm.triggerAtTime - System.currentTimeMillis() + 30000) / 60000).append(" min");
        }
        if (!scheduled.toString().equals(alarms)) {
            alarms = scheduled.toString();
            out.println("alarms" + (alarms.isEmpty() ? " none" : alarms));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastCount < toasts.size(); toastCount++) {
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (reported.put(notification, Boolean.TRUE) == null) {
                out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void report(Activity activity) {
        frontViews = texts(activity.getWindow().getDecorView()).toString();
        out.println("  views " + frontViews);
    }

    /** The text of every text view under the root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
