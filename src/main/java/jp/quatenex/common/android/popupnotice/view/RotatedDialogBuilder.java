package jp.quatenex.common.android.popupnotice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice dialog drawn in a RotatedFrameView, for a screen turned away from the activity's
 * orientation: title, message and up to three buttons (neutral, negative, positive).
 */
public class RotatedDialogBuilder implements DialogBuilder {

    private final Context mContext;
    private final int mRotation;
    private String mTitle;
    private String mMessage;
    private boolean mCancelable = true;
    /**
     * Index 0 neutral, 1 negative, 2 positive, matching setButton and the order drawn.
     */
    private final String[] mButtonTexts = new String[3];
    private final DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];
    /**
     * Maps each index to the button id passed to the listener, so this order must match
     * mButtonTexts.
     */
    private static final int[] WHICH = { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_POSITIVE };
    private DialogInterface.OnCancelListener mCancelListener;

    public RotatedDialogBuilder(Context context, int rotation) {
        mContext = context;
        mRotation = rotation;
    }

    public DialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(2, text, listener);
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(1, text, listener);
    }

    public DialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(0, text, listener);
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    public Dialog create() {
        // Translucent, no title bar, so only the rotated frame shows over the activity.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // Padding is in raw pixels, not dip, so it looks smaller on denser screens.
        box.setPadding(24, 24, 24, 24);
        addText(box, mTitle, 20);
        addText(box, mMessage, 16);
        LinearLayout buttons = new LinearLayout(mContext);
        for (int i = 0; i < 3; i++) {
            // A button with no text is left out; the rest keep neutral, negative, positive order.
            if (mButtonTexts[i] == null) {
                continue;
            }
            final int index = i;
            Button button = new Button(mContext);
            button.setText(mButtonTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A button with no listener just dismisses; with one, the listener must
                    // dismiss the dialog itself if it should close.
                    if (mListeners[index] != null) {
                        mListeners[index].onClick(dialog, WHICH[index]);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 makes the shown buttons share the row equally.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        box.addView(buttons);
        RotatedFrameView frame = new RotatedFrameView(mContext, mRotation);
        frame.addView(box);
        dialog.setContentView(frame);
        // Not cancelable means back and outside touches leave it open, so the cancel listener does
        // not run.
        dialog.setCancelable(mCancelable);
        dialog.setOnCancelListener(mCancelListener);
        return dialog;
    }

    /**
     * Setting the same button again replaces its text and listener.
     */
    private DialogBuilder setButton(int index, String text, DialogInterface.OnClickListener listener) {
        mButtonTexts[index] = text;
        mListeners[index] = listener;
        return this;
    }

    private void addText(LinearLayout box, String text, int size) {
        // A null title or message adds no view, so no empty row is left.
        if (text != null) {
            TextView view = new TextView(mContext);
            view.setText(text);
            // Sizes are in sp: 20 for the title, 16 for the message.
            view.setTextSize(size);
            view.setTextColor(Color.BLACK);
            box.addView(view);
        }
    }
}
