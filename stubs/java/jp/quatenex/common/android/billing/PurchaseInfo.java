/* Stand-in for the billing library's purchase request (outside code). */
package jp.quatenex.common.android.billing;

import java.util.Locale;

public class PurchaseInfo {
    public String userHash;
    public String productId;
    public Locale locale;
    public String appstoreLocation;
    public PG pg;
}
