/*
 * Shows a push message in a PushDialog inside a plain activity, with no wake-lock or keyguard
 * handling. onResume reads the push data from the intent when none is held and shows the dialog;
 * onPause dismisses it without finishing. The left button dismisses the dialog, whose dismiss
 * listener finishes the activity. The right button starts PushLauncherActivity at once and clears
 * mPushData without dismissing, so the dialog goes away when this activity is paused.
 */
package com.linecorp.LGBUBBLEFB.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.util.PushLauncherActivity;

public class OfflinePushShowingActivity extends Activity {

    /**
     * Same extra key string as OffScreenPushShowingActivity uses; the PushData is read back with
     * getParcelableExtra.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "pushShowingActivityPushData";

    private Dialog mDialog;
    private PushData mPushData;

    public static Intent makeStartIntent(Context context, PushData pushData) {
        Intent intent = new Intent(context, OfflinePushShowingActivity.class);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The right button sets mPushData to null, so a later resume reads the data again from the
        // current intent.
        if (mPushData == null) {
            mPushData = getIntent().getParcelableExtra(INTENT_PARAM_PUSH_DATA);
        }

        showPushDialog(mPushData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent in onResume sees it; onResume then shows the new
        // data.
        setIntent(intent);

        mPushData = intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses without finishing because dismissShowingDialog detaches the dismiss listener
        // first.
        dismissShowingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing the listener before dismiss() keeps a pause from calling finish(); dropping the
     * reference lets the next onResume build a new dialog.
     */
    private synchronized void dismissShowingDialog() {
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
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is not dismissed here; it is removed by onPause once this
                        // activity is paused.
                        Intent intent = PushLauncherActivity.makeStartIntent(OfflinePushShowingActivity.this,
                                pushData);
                        startActivity(intent);
                        mPushData = null;
                    }
                });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                OfflinePushShowingActivity.this.finish();
            }
        });
        mDialog.show();
    }
}
