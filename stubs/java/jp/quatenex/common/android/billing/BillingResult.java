/* Stand-in for the billing library's purchase result (outside code). */
package jp.quatenex.common.android.billing;

public class BillingResult {
    public boolean result;
    public BillingError error = new BillingError();

    public static class BillingError {
        public int status;
        public String statusMessage;
    }
}
