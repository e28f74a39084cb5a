/* Stand-in for the billing library's reservation answer (outside code); status 0 is a reserved order. */
package jp.quatenex.common.android.billing;

public class ReservationResult {
    public int status;
    public String nhnOrderId;
    public String confirmUrl;
    public String message;
}
