/*
 * Stand-in for the store plugin (outside code; billing is not rebuilt): the store answers every
 * purchase unpaid, as a store cancel (302). Only a test's own call to payNextPurchase() makes the
 * next purchase pay.
 */
package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;

public class BillingManagerGooglePlugin {
    public static final int STATUS_STORE_CANCEL = 302;

    private static BillingManagerGooglePlugin instance;
    private boolean setUp;
    private boolean payNext;

    public static synchronized void create() {
        if (instance == null) {
            instance = new BillingManagerGooglePlugin();
        }
    }

    public static synchronized BillingManagerGooglePlugin getInstance() {
        create();
        return instance;
    }

    public void setupIAB(Activity activity, IabHelper.OnIabSetupFinishedListener listener) {
        setUp = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return setUp && requestCode == GoogleConfig.requestCodePurchase;
    }

    public void disposeIab() {
        setUp = false;
    }

    /** For a test: the next purchase is paid. */
    public synchronized void payNextPurchase() {
        payNext = true;
    }

    public synchronized void purchase(PurchaseInfo info, ReservationResult reservation, BillingResult result) {
        result.result = payNext;
        if (!payNext) {
            result.error.status = STATUS_STORE_CANCEL;
            result.error.statusMessage = ErrorMsgHandler.getMessage(info.locale, STATUS_STORE_CANCEL);
        }
        payNext = false;
    }
}
