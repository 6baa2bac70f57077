// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api), not the real library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
