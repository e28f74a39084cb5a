/* Stand-in for the billing library's payment gateways (outside code). */
package jp.quatenex.common.android.billing;

import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;

public enum PG {
    GOOGLE;

    public Object getPlugin() {
        return BillingManagerGooglePlugin.getInstance();
    }
}
