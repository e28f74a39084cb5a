/* Stand-in for the billing library's store settings (outside code). */
package jp.quatenex.common.android.billing.google;

public class GoogleConfig {
    public static int requestCodePurchase = 10001;
}
