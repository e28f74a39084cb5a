package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.linecorp.LGBUBBLEFB.push.OfflinePushConsts;
import com.linecorp.LGBUBBLEFB.push.core.LineBubblePushManager;
import com.linecorp.LGBUBBLEFB.push.core.PushPreferences;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.view.OffScreenPushShowingActivity;
import com.linecorp.LGBUBBLEFB.push.view.OfflinePushShowingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AppHost;

/** Push messages in and out of the game, the push switch, local pushes and the push token. */
public class PushTest extends HostedTest {

    /**
     * The application context, used for the system services and strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void push(String json) throws Exception {
        host.command("push " + json);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aPushWithTheGameInFrontShowsTheInGameBanner() throws Exception {
        // With the game in front a push shows only the in-game window, with no notification and no
        // new screen.
        push("{\"content\":\"hello\",\"msgid\":\"front1\"}");
        assertTrue(host.lines().contains("window [hello]"));
        assertTrue(notifications().isEmpty());
        assertEquals(game, host.top());
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationAndTheDialogOnce() throws Exception {
        host.command("home");
        // In the background a push shows a notification and the dialog screen.
        push("{\"content\":\"later\",\"msgid\":\"back1\",\"sound\":\"Bubble_Push_2.caf\"}");
        assertEquals(1, notifications().size());
        assertEquals("later", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(host.top() instanceof OfflinePushShowingActivity);
        assertTrue(host.lines().contains("dialog [Bubble Play, later, Close, Open]"));
        int lines = host.lines().size();
        // A repeated msgid is dropped, so nothing new is logged.
        push("{\"content\":\"later\",\"msgid\":\"back1\"}");
        assertEquals(lines, host.lines().size());
    }

    @Test
    public void thePushSoundsPlayerIsReleasedOnceItHasPlayed() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every player reports a 100 ms length, so one second of idling is enough for it to finish
        // and be released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.command("home");
        push("{\"content\":\"ring\",\"msgid\":\"snd1\",\"sound\":\"Bubble_Push_2.caf\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    private static PushData pushData(String content) {
        PushData data = new PushData();
        data.setContent(content);
        return data;
    }

    private static String dialogText() {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void aPushDialogShownAgainShowsTheNewestPush() throws Exception {
        ActivityController<OfflinePushShowingActivity> offline = Robolectric.buildActivity(OfflinePushShowingActivity.class,
                OfflinePushShowingActivity.makeStartIntent(app, pushData("first"))).setup();
        // The second push arrives while the first dialog is still up. After the restart the dialog
        // must show the newest push.
        offline.newIntent(OfflinePushShowingActivity.makeStartIntent(app, pushData("second")));
        host.click("push_dlg_button_right");
        offline.pause().stop().restart().resume();
        assertTrue(dialogText().contains("second"));
        ActivityController<OffScreenPushShowingActivity> offScreen = Robolectric.buildActivity(OffScreenPushShowingActivity.class,
                OffScreenPushShowingActivity.makeStartIntent(app, pushData("dark1"))).setup();
        offScreen.newIntent(OffScreenPushShowingActivity.makeStartIntent(app, pushData("dark2")));
        offScreen.pause().stop().restart().resume();
        assertTrue(dialogText().contains("dark2"));
    }

    @Test
    public void theDialogsRightButtonBringsTheGameBackAndTheLeftOneCloses() throws Exception {
        host.command("home");
        push("{\"content\":\"later\",\"msgid\":\"back2\"}");
        // The right button brings the game back and removes the notification.
        host.command("click push_dlg_button_right");
        assertEquals(game, host.top());
        assertTrue(notifications().isEmpty());
        host.command("home");
        push("{\"content\":\"again\",\"msgid\":\"back3\"}");
        host.command("click push_dlg_button_left");
        assertTrue(host.lines().contains("finished OfflinePushShowingActivity"));
    }

    @Test
    public void aPushOnALockedScreenOpensTheOffScreenDialog() throws Exception {
        // On a locked screen the off-screen dialog opens instead of the normal one.
        host.command("lock");
        push("{\"content\":\"dark\",\"msgid\":\"lock1\"}");
        assertTrue(host.top() instanceof OffScreenPushShowingActivity);
        assertTrue(host.lines().contains("dialog [Bubble Play, dark, Close, Open]"));
    }

    @Test
    public void markPushAllowDenyDropsPushesAndBlankAllows() throws Exception {
        // "0" denies push. A denied push leaves no notification.
        assertEquals("{\"result\":false}", host.call("markPushAllow", "k1", "0"));
        assertEquals("{\"result\":false}", host.call("isPushAllowed", "k2", "{}"));
        host.command("home");
        push("{\"content\":\"nothing\",\"msgid\":\"deny1\"}");
        assertTrue(notifications().isEmpty());
        // A blank value allows push again.
        assertEquals("{\"result\":true}", host.call("markPushAllow", "k3", ""));
        assertEquals("{\"result\":true}", host.call("isPushAllowed", "k4", "{}"));
    }

    @Test
    public void reserveLocalPushSetsAnAlarmWhoseBroadcastShowsTheLocalPush() throws Exception {
        long now = System.currentTimeMillis();
        // 30 sets the alarm 30 minutes ahead, 1,800,000 ms, with a minute of slack for the time
        // the call takes.
        host.call("reserveLocalPush", "r1", "30");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - now - 30 * 60000L) < 60000L);
        host.command("home");
        // The alarm is fired by hand with the game in the background, so a notification is
        // expected.
        alarm.operation.send();
        host.pump();
        assertEquals(app.getString(R.string.local_push_msg), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        host.call("cancelLocalPush", "c1", "{}");
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void noLocalPushIsReservedWhenPushIsDenied() throws Exception {
        // "2" also denies, and then no alarm is set.
        host.call("markPushAllow", "k1", "2");
        host.call("reserveLocalPush", "r1", "30");
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void unregisteringClearsTheStoredPushToken() throws Exception {
        // A guest login registers and stores a push token. Unregistering must clear it.
        host.call("guestLogin", "g1_guestLogin", "{}");
        host.command("click tearmsOfUse_allow");
        assertTrue(PushPreferences.getDeviceToken(app) != null);
        LineBubblePushManager.unregisterFromPushServer(app, OfflinePushConsts.getServiceId());
        host.pump();
        assertNull(PushPreferences.getDeviceToken(app));
    }
}
