/*
 * Shows a push message as a two-button PushDialog over a black window while the device is asleep
 * or locked. onCreate only creates a screen-waking wake lock and a keyguard lock; onResume
 * acquires both, reads the push data from the intent unless some is already held, and shows the
 * dialog; onPause releases both and dismisses the dialog. Either button dismisses the dialog,
 * whose dismiss listener finishes the activity; the right button first stores a
 * PushLauncherActivity intent in mStartIntent, which onStop starts once this activity is no longer
 * visible. A timer releases the wake lock after seven seconds so the screen can turn off again
 * while the dialog stays up.
 */
package com.linecorp.LGBUBBLEFB.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.util.PushLauncherActivity;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.Timer;
import java.util.TimerTask;

public class OffScreenPushShowingActivity extends Activity {
    /**
     * Delay before the timer task releases the wake lock: 7 * 1000 = 7000 ms after the dialog is
     * shown.
     */
    private static final int PUSH_SHOWING_MSECS = 7 * 1000; // 7sec

    /**
     * Extra key for the PushData; the value must be Parcelable because onResume and onNewIntent
     * read it with getParcelableExtra.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "pushShowingActivityPushData";

    private KeyguardManager.KeyguardLock mKeyguardLock;
    private PowerManager.WakeLock mWakeLock;

    private Dialog mDialog;
    private Timer mTimer;

    private PushData mPushData;
    /**
     * Set only by the dialog's right button; while it stays null, onStop starts nothing.
     */
    private Intent mStartIntent;

    public static Intent makeStartIntent(Context context, PushData pushData) {
        Intent intent = new Intent(context, OffScreenPushShowingActivity.class);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the translucent dialog theme a solid black backdrop instead of showing the lock
        // screen or home screen through it.
        getWindow().setBackgroundDrawableResource(android.R.color.black);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("INFO");
        // ACQUIRE_CAUSES_WAKEUP makes acquire() turn the screen on, not just keep it on; acquiring
        // happens in onResume, not here.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "INFO");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.disableKeyguard();
        }
        // onStop clears mPushData, so the next resume reads the data again from the current
        // intent.
        if (mPushData == null) {
            mPushData = getIntent().getParcelableExtra(INTENT_PARAM_PUSH_DATA);
        }

        showPushDialog(mPushData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the following onResume then
        // shows a dialog for the new data.
        setIntent(intent);

        mPushData = intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer may already have released the lock; isHeld keeps release from being called on
        // a lock that is not held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }

        // The dismiss listener is detached first, so a pause removes the dialog without finishing
        // the activity.
        dismissShowingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mStartIntent != null) {
            startActivity(mStartIntent);
        }

        // pushData를 초기화 해준다.
        mPushData = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Cancels the wake-lock timer and drops the dialog so the next onResume builds a fresh one;
     * clearing the dismiss listener before dismiss() keeps this path from calling finish().
     */
    private synchronized void dismissShowingDialog() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private synchronized void showPushDialog(final PushData pushData) {
        if (mDialog != null) {
            mDialog = null;
        }

        mDialog = new PushDialog(
                this,
                BubblePlayApplication.getContext().getResources().getString(R.string.push_dialog_title),
                pushData.getContent(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing via the left button fires the dismiss listener, which finishes
                        // the activity without starting anything.
                        if (dialog != null && mDialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null && mDialog.isShowing()) {
                            // The intent is only stored here; the activity finishes on dismiss and
                            // onStop starts it.
                            mStartIntent = PushLauncherActivity.makeStartIntent(OffScreenPushShowingActivity.this,
                                    pushData);
                            dialog.dismiss();
                        }
                    }
                });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                OffScreenPushShowingActivity.this.finish();
            }
        });

        mDialog.show();

        // TimerTask.run executes on the Timer's own background thread, not the UI thread.
        TimerTask timeTask = new TimerTask() {

            @Override
            public void run() {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                    LogObjects.MAIN_LOG.debug("WakeLock RELEASE DONE.");
                }
            }
        };

        // A new Timer per showing; the previous one was cancelled in dismissShowingDialog during
        // onPause.
        mTimer = new Timer();
        mTimer.schedule(timeTask, PUSH_SHOWING_MSECS);
    }

}
