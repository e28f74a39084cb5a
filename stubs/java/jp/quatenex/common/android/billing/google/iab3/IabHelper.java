/* Stand-in for the store helper (outside code). */
package jp.quatenex.common.android.billing.google.iab3;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }
}
