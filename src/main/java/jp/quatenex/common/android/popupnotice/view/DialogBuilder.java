package jp.quatenex.common.android.popupnotice.view;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * What the showing activity sets on a notice dialog, whichever way it is drawn.
 */
public interface DialogBuilder {

    /**
     * Every setter returns the builder so calls chain; create comes last and uses whatever was set
     * before it.
     */
    DialogBuilder setTitle(String title);

    DialogBuilder setMessage(String message);

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener);

    DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener);

    DialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * Builds the dialog without showing it; the caller decides when to show it.
     */
    Dialog create();
}
