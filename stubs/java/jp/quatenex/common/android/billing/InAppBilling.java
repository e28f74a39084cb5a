/*
 * Stand-in for the billing library (outside code; billing is not rebuilt): a purchase is reserved
 * through the app's registered shop handler for real, then the store plugin answers; a paid order is
 * confirmed at the reservation's confirm URL. The result reaches the listener on the main thread.
 */
package jp.quatenex.common.android.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;

public class InAppBilling {
    /** A reservation that did not come back with a reserved order. */
    public static final int STATUS_RESERVATION_FAILED = 291;

    private static final Map<String, BillingShopApiHandler> shops = new HashMap<String, BillingShopApiHandler>();
    private static String failLogUrl;

    /** The stand-in keeps nothing per context. */
    public static void initBilling(Context appContext) {
    }

    public static void setShopServer(String shopId, BillingShopApiHandler handler) {
        shops.put(shopId, handler);
    }

    public static void setFailLog(Context appContext, String url) {
        failLogUrl = url;
    }

    public static void onDestroyContext() {
    }

    public static void purchaseItem(final Activity activity, final BillingListener listener, final String shopId, final PurchaseInfo info) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final BillingResult result = new BillingResult();
                BillingShopApiHandler handler = shops.get(shopId);
                ReservationResult reservation = handler == null ? null : handler.reservePurchase(info);
                if (reservation == null || reservation.status != 0) {
                    result.error.status = reservation == null ? STATUS_RESERVATION_FAILED : reservation.status;
                    result.error.statusMessage = reservation == null ? "no shop " + shopId : reservation.message;
                    Log.w("InAppBilling", "reservation failed " + result.error.status + ", fail log " + failLogUrl);
                } else {
                    BillingManagerGooglePlugin.getInstance().purchase(info, reservation, result);
                    if (result.result) {
                        confirm(reservation.confirmUrl);
                    }
                }
                main.post(new Runnable() {
                    public void run() {
                        listener.onPurchaseResult(result);
                    }
                });
            }
        }, "InAppBilling").start();
    }

    private static void confirm(String confirmUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(confirmUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().close();
            Log.i("InAppBilling", "confirmed " + confirmUrl + ": " + connection.getResponseCode());
        } catch (Exception e) {
            Log.w("InAppBilling", "confirm failed " + confirmUrl, e);
        }
    }
}
