package jp.quatenex.common.android.popupnotice.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice dialog drawn as the system's alert dialog.
 */
public class SystemDialogBuilder implements DialogBuilder {

    /**
     * Every setter forwards to this builder and returns this so calls can be chained.
     */
    private final AlertDialog.Builder mBuilder;

    public SystemDialogBuilder(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public DialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mBuilder.setOnCancelListener(listener);
        return this;
    }

    /**
     * Each call builds a new dialog from the settings given so far. Showing it is left to the
     * caller.
     */
    public Dialog create() {
        return mBuilder.create();
    }
}
