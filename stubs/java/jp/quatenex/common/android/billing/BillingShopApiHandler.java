/* Stand-in for the billing library's shop-server hook (outside code): the app reserves an order. */
package jp.quatenex.common.android.billing;

public interface BillingShopApiHandler {
    ReservationResult reservePurchase(PurchaseInfo purchaseInfo);
}
