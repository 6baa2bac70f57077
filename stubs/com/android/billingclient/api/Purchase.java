// Stand-in for Google Play Billing's Purchase (com.android.billingclient.api), not the real
// library: a purchase the user owns in the stand-in store (made by a paid flow or by a test).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    volatile boolean acknowledged;

    Purchase(String productId, String purchaseToken, String orderId, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always PURCHASED here, so no purchase is ever pending, unlike Play Billing, where a
        // purchase can still be PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", order " + orderId + ", token " + purchaseToken
                + ", acknowledged " + acknowledged + "}";
    }
}
