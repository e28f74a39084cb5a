/* Stand-in for the billing library's purchase listener (outside code). */
package jp.quatenex.common.android.billing;

public interface BillingListener {
    void onPurchaseResult(BillingResult billingResult);
}
