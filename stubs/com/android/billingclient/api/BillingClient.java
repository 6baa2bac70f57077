// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, the 5-7 style
// API as GooglePayment calls it), not the real library: a store that answers unpaid. It connects,
// knows no products and no purchases until a test adds them, and a billing flow on an unknown or
// unpaid product ends in onPurchasesUpdated with USER_CANCELED. Every answer is posted to the main
// looper, as a real asynchronous client delivers it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class BillingClient {
    private static final String TAG = "BillingStandIn";

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    // The store, shared by every client. Only the test hooks below fill it.
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Set<String> paidFlows = new HashSet<>();
    private static int purchaseCount = 0;

    /** Test hook (only tests call it): the store knows this in-app product from now on. */
    public static synchronized void addProduct(String productId, String title, String formattedPrice, String currencyCode) {
        products.put(productId, new ProductDetails(productId, title, formattedPrice, currencyCode));
    }

    /** Test hook (only tests call it): the user owns this product (state PURCHASED, not consumed). */
    public static synchronized Purchase addPurchase(String productId, boolean acknowledged) {
        purchaseCount++;
        Purchase purchase = new Purchase(productId, "standin-token-" + purchaseCount,
                "GPA.standin-" + purchaseCount, acknowledged);
        purchases.add(purchase);
        return purchase;
    }

    /** Test hook (only tests call it): the next billing flow for this known product is paid. */
    public static synchronized void payNextFlow(String productId) {
        paidFlows.add(productId);
    }

    /** Test hook (only tests call it): the purchases the user owns now. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(purchases);
    }

    /** Test hook (only tests call it): forgets all products, purchases and paid flows. */
    public static synchronized void reset() {
        products.clear();
        purchases.clear();
        paidFlows.clear();
        purchaseCount = 0;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while Play Billing uses it to bind to the Play Store's
        // billing service.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, since no purchase is ever pending; in Play Billing it lets the client
         * receive pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Builds without checks, whereas Play Billing's build throws when no listener was set
            // or enablePendingPurchases was not called.
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    private static Purchase findPurchase(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findPurchaseOf(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().get(0).equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        // Setup here always succeeds on the next main-looper turn and onBillingServiceDisconnected
        // is never called, while Play Billing can report a setup error or later lose the service.
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        ready = false;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult billingResult = changeOwned(params.getPurchaseToken(), purchase -> purchase.acknowledged = true);
        Log.d(TAG, "acknowledgePurchase " + params.getPurchaseToken() + ": " + billingResult.getResponseCode());
        post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult billingResult = changeOwned(params.getPurchaseToken(), purchases::remove);
        Log.d(TAG, "consumeAsync " + params.getPurchaseToken() + ": " + billingResult.getResponseCode());
        post(() -> listener.onConsumeResponse(billingResult, params.getPurchaseToken()));
    }

    /** Applies the change to the owned purchase of that token, or tells why it can't. */
    private BillingResult changeOwned(String purchaseToken, Consumer<Purchase> change) {
        synchronized (BillingClient.class) {
            Purchase purchase = findPurchase(purchaseToken);
            if (!ready) {
                return disconnected();
            }
            if (purchase == null) {
                return result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            change.accept(purchase);
            return result(BillingResponseCode.OK, "");
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = products.get(product.getProductId());
                // Every product here is in-app, so a query for subscriptions finds nothing, where
                // Play Billing returns the subscriptions set up for the app.
                if (details != null && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        BillingResult billingResult = ready ? result(BillingResponseCode.OK, "") : disconnected();
        Log.d(TAG, "queryProductDetailsAsync: " + found.size() + " found");
        post(() -> listener.onProductDetailsResponse(billingResult, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                ProductDetails details = products.get(sku);
                if (details != null && details.getProductType().equals(params.getType())) {
                    found.add(new SkuDetails(details));
                }
            }
        }
        BillingResult billingResult = ready ? result(BillingResponseCode.OK, "") : disconnected();
        Log.d(TAG, "querySkuDetailsAsync: " + found.size() + " found");
        post(() -> listener.onSkuDetailsResponse(billingResult, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Ignores the requested product type and returns every owned purchase, which matches Play
        // Billing only because all products here are in-app.
        List<Purchase> found = ownedPurchases();
        BillingResult billingResult = ready ? result(BillingResponseCode.OK, "") : disconnected();
        Log.d(TAG, "queryPurchasesAsync: " + found.size() + " owned");
        post(() -> listener.onQueryPurchasesResponse(billingResult, found));
    }

    /**
     * The returned result says only that the flow opened; its outcome is posted to the
     * PurchasesUpdatedListener: OK with a new purchase when a test paid for the product,
     * ITEM_ALREADY_OWNED when it is owned, otherwise USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // The activity is unused: no purchase screen appears, and the outcome depends only on the
        // test hooks, where Play Billing lets the user pay or cancel.
        String productId = params.getProductId();
        BillingResult outcome;
        List<Purchase> updated = null;
        synchronized (BillingClient.class) {
            if (!products.containsKey(productId)) {
                outcome = result(BillingResponseCode.USER_CANCELED, "Unknown product " + productId);
            } else if (findPurchaseOf(productId) != null) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else if (paidFlows.remove(productId)) {
                updated = new ArrayList<>();
                updated.add(addPurchase(productId, false));
                outcome = result(BillingResponseCode.OK, "");
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "Not paid: " + productId);
            }
        }
        Log.d(TAG, "launchBillingFlow " + productId + " -> " + outcome.getResponseCode() + " " + outcome.getDebugMessage());
        List<Purchase> purchasesUpdated = updated;
        post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, purchasesUpdated);
            }
        });
        return result(BillingResponseCode.OK, "");
    }
}
