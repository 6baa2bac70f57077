/*
 * Connects an Android activity to Google Play Billing for one-time in-app products, loads their
 * prices, runs purchases and passes verified purchases to the BasePayment layer. onCreate builds
 * one BillingClient, and SyncNetIapProducts then loads product details and the owned-purchase list
 * that later calls read. If the product-details query returns nothing, it falls back to the SKU
 * query. A buy goes from RequestBuy through the Play purchase sheet to purchasesUpdatedListener,
 * then to handlePurchase, which acknowledges it. purchaseSucceeded then has YHSDKAdapter verify
 * the token, and the order is reported complete with a "##yh##"-prefixed id only after the Play
 * consume succeeds. Consume and RestoreBuy use that prefix and the server's order history to
 * finish delivery and restore items.
 */
package com.pririzo.googleplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.BasePayment;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.YHCallback;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHHttpCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.util.UserData;
import com.pririzo.yhtracklib.YHSDKAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every purchase, restore, consumption and price result is reported through callbacks inherited
 * from BasePayment, such as onFailedTransaction, onCompleteTransaction and
 * onUpdateProductIdentifiers.
 */
public class GooglePayment extends BasePayment {
    private static final String TAG = "HG-GooglePayment";
    /**
     * Maps product id to ProductDetails from the last successful queryProductDetails. It stays
     * null until then, and each later success clears and refills it.
     */
    private Map<String, ProductDetails> netProducts;
    /**
     * Maps SKU to SkuDetails, filled only by the querySkuDetails fallback. It stays null if that
     * path never succeeds.
     */
    private Map<String, SkuDetails> netSkusDetails;
    /**
     * Selects which of the two maps purchaseSucceeded and purchasesUpdatedListener read details
     * from. A product-details success sets it to true and a SKU-details success sets it to false.
     */
    private boolean useProductDetails = false;
    ///////////////////////////////////////////////////////////////////
    private BillingClient billingClient;
    /**
     * Holds the INAPP purchases from the last successful queryPurchases, replaced whole each time.
     * It is null before the first result, and alreadyOwnedCheck, RestoreBuy and the restore error
     * path read it.
     */
    private List<Purchase> mPurchasesList;
    /**
     * Holds the order id returned by server verification of the latest purchase. It is combined
     * with "##yh##" into the token handed to onCompleteTransaction.
     */
    private String lastOrderId = null;
    /**
     * Holds the product the pending RequestBuy is for. purchasesUpdatedListener uses it to pick
     * the matching purchase out of an update, and purchaseFailed and purchaseSucceeded reset it to
     * null.
     */
    private String curProductID;
    //////////////////////////////////////////////////////////////////
    private AppActivity mThisActivity;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Base
//////////////////////////////////////////////////////////////////////////////////////////
    private boolean alreadyOwnedCheck(String productId) {
        // Matches only the first product of each purchase in the last fetched list. A match in
        // PURCHASED state is sent straight into handlePurchase, so the buy completes without
        // opening a new Play sheet. A PENDING match, a null list or no match returns false, and
        // the caller then launches a normal flow.
        if (mPurchasesList != null) {
            Log.d(TAG, "mPurchasesList : " + mPurchasesList.size());
            for (Purchase purchase : mPurchasesList) {
                if (purchase.getProducts().get(0).equals(productId)) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // 已购买未消耗
                        Log.d(TAG, "RequestBuy: 已购买未消耗");
                        handlePurchase(purchase);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates the client only once and registers purchasesUpdatedListener on it, so every launched
     * billing flow reports back there. The callback may be null. If the client is already ready,
     * onSuccess(null) fires at once. Otherwise the outcome arrives asynchronously: onSuccess after
     * a setup with response code OK, and onError("") after any other setup result or a disconnect.
     */
    private void connectBilling(YHCallback callback) {
        if (billingClient == null) {
            // 如果 billingClient 未初始化，则创建
            billingClient = BillingClient.newBuilder(mThisActivity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        if (billingClient.isReady()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            Log.d(TAG, "BillingClient: Start connecting...");
            // 如果 billingClient 已初始化但未连接，则连接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Play can also send a disconnect after setup has already succeeded, so one
                    // callback can receive onSuccess first and onError later.
                    Log.d(TAG, "BillingClient: onBillingServiceDisconnected: 连接断开");
                    if (callback != null) {
                        callback.onError("");
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        // 初始化错误
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Only PURCHASED purchases can succeed. A purchase that is not yet acknowledged is
     * acknowledged first, so purchaseSucceeded runs only after Play confirms it. An
     * already-acknowledged purchase goes straight on. PENDING or other states are reported as a
     * failed transaction.
     */
    private void handlePurchase(Purchase purchase) {
        Log.d(TAG, "handlePurchase: " + purchase.getProducts().get(0));
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                // 确认购买
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledge result arrives asynchronously. A non-OK code fails the
                // transaction with Play's debug message, and verification is skipped.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // 验证成功
                            Log.d(TAG, "onAcknowledgePurchaseResponse: 验证成功");
                            purchaseSucceeded(purchase);
                        } else {
                            Log.d(TAG, "onAcknowledgePurchaseResponse Failed: " + billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
                            // 验证失败
                            purchaseFailed(billingResult.getDebugMessage());
                        }
                    }
                });
            } else {
                Log.d(TAG, "handlePurchase: 已验证");
                purchaseSucceeded(purchase);
            }
        } else {
            // PurchaseState: Purchase.PurchaseState.PENDING: 订单已创建但待处理
            Log.d(TAG, "handlePurchase PurchaseState: "+purchase.getPurchaseState()+" != PURCHASED");
            purchaseFailed("handlePurchase PurchaseState: "+purchase.getPurchaseState()+" != PURCHASED");
        }
        // Starts refreshing mPurchasesList at once, without waiting for the acknowledge or verify
        // calls above, so the refreshed list can still show the purchase as unacknowledged.
        queryPurchases(null);
    }


    private void launchBillingFlow(String productId) {
        // A product missing from the loaded map fails this buy and starts a new details query, so
        // a later RequestBuy may find it.
        if (!netProducts.containsKey(productId)) {
            Log.d(TAG, "RequestBuy: ProductDetails null");
            purchaseFailed("RequestBuy: ProductDetails null");
            queryProductDetails();
            return;
        }

        ProductDetails productDetails = netProducts.get(productId);
        // 在UI线程中启动购买流程
        mThisActivity.runOnUiThread(() -> {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // The returned result only says whether the sheet could open. The purchase outcome
            // itself comes later through purchasesUpdatedListener.
            BillingResult billingResult = billingClient.launchBillingFlow(mThisActivity, billingFlowParams);
            Log.d(TAG, "launchBillingFlow: BillingResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        });
    }

    private void launchBillingFlowBySku(String productId) {
        // Mirrors launchBillingFlow for the SkuDetails fallback, but it launches on the calling
        // thread without runOnUiThread.
        if (!netSkusDetails.containsKey(productId)) {
            Log.d(TAG, "RequestBuy: SkusDetails null");
            purchaseFailed("RequestBuy: SkusDetails null");
            queryProductDetails();
            return;
        }

        SkuDetails billableSku = netSkusDetails.get(productId);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(billableSku)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(mThisActivity, billingFlowParams);
        Log.d(TAG, "launchBillingFlowBySku: BillingResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    private void purchaseFailed(String errorMsg) {
        // Clears the pending product so a late purchase update no longer matches it, then reports
        // the failure with no extra data.
        curProductID = null;
        onFailedTransaction(errorMsg, null);
    }

    private void purchaseSucceeded(Purchase purchase) {
        curProductID = null;
        Log.d(TAG, "completePurchase: purchase ====== " + purchase.getPurchaseState());
        GoogleProduct product;
        // Reads display data from whichever map useProductDetails selects, keyed by the purchase's
        // first product id. On the ProductDetails path, currency and price come from the one-time
        // offer details that INAPP products carry.
        if (useProductDetails) {
            ProductDetails productDetails = netProducts.get(purchase.getProducts().get(0));
            product = new GoogleProduct(
                    productDetails.getProductId(),
                    productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), // currency
                    productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),    // price
                    productDetails.getTitle(),
                    productDetails.getProductType());
        } else {
            SkuDetails skuDetails = netSkusDetails.get(purchase.getProducts().get(0));
            product = new GoogleProduct(
                    skuDetails.getSku(),
                    skuDetails.getPriceCurrencyCode(), // currency
                    skuDetails.getPrice(),             // price
                    skuDetails.getTitle(),
                    skuDetails.getType());
        }


        // Order id is left empty so the server checks the purchase by its Play token instead. A
        // verification error fails the transaction, and no consume happens.
        yhVerifyPay(product.getProductId(), "", purchase.getPurchaseToken(), new YHHttpCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "yhVerifyPay onError: " + message);
                onFailedTransaction(message, null);
            }

            @Override
            public void onSuccess(JsonObject response) {
                Log.d(TAG, "yhVerifyPay onSuccess: " + response.toString());
                // Stores the server's order id in the field, where the consume callback below
                // reads it.
                lastOrderId = response.get("order_id").getAsString();
                PaymentResult paymentResult = new PaymentResult(
                        true,                                                       // isSuccess
                        false,                                                      // isRestore
                        product.getProductId(),                                     // productID
                        "" + product.getPriceCurrencyCode(),                        // currencyCode
                        product.getFormattedPrice().replaceAll("[^0-9.]", ""), // price
                        1,                                                      // quantity
                        product.getTitle(),                                         // productName
                        product.getProductType(),                                   // consumeType
                        "google",                                                  // payment
                        "" + purchase.getOrderId());                                      // orderID
                Log.d(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(paymentResult));

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Consuming lets the same INAPP product be bought again. The transaction is
                // reported complete only after this consume returns OK. A failed consume reports
                // failure even though the server has already verified the order.
                billingClient.consumeAsync(consumeParams, (result, outToken) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        Log.d(TAG, "consumePurchase onConsumeResponse 商品消耗成功,下发道具======" + outToken);
                        // The "##yh##" prefix marks the token so a later Consume call routes it to
                        // the server-side yhConsume.
                        onCompleteTransaction("##yh##" + lastOrderId, paymentResult);
                        // Any product id containing "noads" also sets and saves the no-ads flag in
                        // UserData after delivery.
                        if (product.getProductId().contains("noads")) {
                            UserData.getInstance().setNoAds(true);
                            UserData.getInstance().writeData();
                            Log.d(TAG, "completePurchase: set NoAds");
                        }
                        Log.d(TAG, "Purchase successful.");
                    } else {
                        Log.d(TAG, "consumePurchase onConsumeResponse: failed: " + result.getDebugMessage());
                        purchaseFailed(result.getDebugMessage());
                    }
                });
            }
        });


    }

    private void queryProductDetails() {
        Log.d(TAG, "queryProducts: INAPP");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Queries every id from the activity's getIabSkus list as an INAPP product.
        for (String id : mThisActivity.getIabSkus()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, queryProductDetailsResults) -> {
            Log.d(TAG, "queryProductDetailsAsync: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            int expectedCount = mThisActivity.getIabSkus().size();
            // A null or empty result triggers the older SKU query, whatever the response code, so
            // devices or products not served by product details still get prices.
            if (queryProductDetailsResults == null || queryProductDetailsResults.isEmpty()) {
                Log.d(TAG, "queryProductDetailsAsync: Expected " + expectedCount + ", Found null"
                        + " productDetails. Check to see if the SKUs you requested are correctly published"
                        + " in the Google Play Console.");
                querySkuDetails();
                return;
            }

            // A non-OK code with a non-empty list changes nothing: the maps, useProductDetails and
            // the price callback are all left as before.
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                if (netProducts == null) {
                    netProducts = new HashMap<>();
                }
                // Clearing before refilling drops ids that are no longer returned, so a removed
                // product cannot be bought from stale details.
                netProducts.clear();
                Map<String, Map<String, String>> prices = new HashMap<>();
                for (ProductDetails productDetails : queryProductDetailsResults) {
                    netProducts.put(productDetails.getProductId(), productDetails);
                    if (mThisActivity.getIabSkus().contains(productDetails.getProductId())) {
                        Log.d(TAG, "获取到的商品=====" + productDetails);
                    } else {
                        Log.e(TAG, "未知商品 id: " + productDetails);
                    }
                    Map<String, String> info = new HashMap<>();
                    // Builds one entry per product, keyed by id, with price, title and
                    // description. For example,
                    // {"coins_100":{"price":"$1.99","title":…,"description":…}} is the JSON passed
                    // to onUpdateProductIdentifiers.
                    info.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()); // $1.99
                    info.put("title", productDetails.getName());
                    info.put("description", productDetails.getDescription());
                    prices.put(productDetails.getProductId(), info);
                }
                String pricesJson = new Gson().toJson(prices);
                Log.d(TAG, "updateProductIdentifiers: " + pricesJson);
                // The flag is set before notifying, so any purchase that follows reads
                // ProductDetails.
                useProductDetails = true;
                onUpdateProductIdentifiers(pricesJson);

                // A count mismatch is only logged, and the products that were found stay usable.
                if (queryProductDetailsResults.size() != expectedCount) {
                    Log.d(TAG, "queryProductDetailsAsync: Expected " + expectedCount + ", Found "
                            + queryProductDetailsResults.size() + " productDetails. Check to see if the SKUs you requested are correctly published"
                            + " in the Google Play Console.");
                }
            }
        });
    }

    private void querySkuDetails() {
        Log.d(TAG, "querySkuDetails: INAPP");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(mThisActivity.getIabSkus()).setType(BillingClient.ProductType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        Log.d(TAG, "querySkuDetails Response: " + responseCode + " " + billingResult.getDebugMessage());
                        int expectedCount = mThisActivity.getIabSkus().size();
                        // An empty result is only logged, with no further fallback. Both maps and
                        // useProductDetails keep their previous values, so RequestBuy may still
                        // fail with "netProducts null".
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            Log.d(TAG, "onSkuDetailsResponse: Expected " + expectedCount + ", Found null SkuDetails. "
                                    + "Check to see if the SKUs you requested are correctly published "
                                    + "in the Google Play Console.");

                        } else if (responseCode == BillingResponseCode.OK) {
                            if (netSkusDetails == null) {
                                netSkusDetails = new HashMap<>();
                            }
                            netSkusDetails.clear();
                            Map<String, Map<String, String>> prices = new HashMap<>();
                            for (SkuDetails skuDetail : skuDetailsList) {
                                netSkusDetails.put(skuDetail.getSku(), skuDetail);
                                if (mThisActivity.getIabSkus().contains(skuDetail.getSku())) {
                                    Log.d(TAG, "获取到的商品ID=====" + skuDetail.getSku());
                                } else {
                                    Log.e(TAG, "未知商品 sku: " + skuDetail.getSku());
                                }
                                Map<String, String> info = new HashMap<>();
                                info.put("price", skuDetail.getPrice()); // $1.99
                                info.put("title", skuDetail.getTitle());
                                info.put("description", skuDetail.getDescription());
                                prices.put(skuDetail.getSku(), info);
                            }
                            String pricesJson = new Gson().toJson(prices);
                            Log.d(TAG, "updateProductIdentifiers: " + pricesJson);
                            // Switches purchase handling to the SkuDetails map before publishing
                            // prices, in the same JSON shape as the product-details path.
                            useProductDetails = false;
                            onUpdateProductIdentifiers(pricesJson);

                            // Compares map size rather than list size, so duplicate SKUs in the
                            // response count once.
                            if (netSkusDetails.size() != expectedCount) {
                                Log.d(TAG, "onSkuDetailsResponse: Expected " + expectedCount + ", Found "
                                        + netSkusDetails.size() + " SkuDetails. Check to see if the SKUs you requested are correctly published "
                                        + "in the Google Play Console.");
                            }
                        }
                    }
                });
    }

    private void yhConsume(String orderId) {
        Log.d(TAG, "yhConsume: " + orderId);
        // Asks the server to consume the order id. The result is reported through
        // onCompleteConsumption or onFailedConsumption.
        YHSDKAdapter.getInstance().consume(orderId, new YHConsumeCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "yh onError: Consume " + message);
                onFailedConsumption(message);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "yh onSuccess: Consume");
                onCompleteConsumption();
            }
        });
    }

    private void yhRestoreQuery() {
        // Lists the orders the server holds for this user. Each one is reported with a
        // "##yh##"-prefixed order id, so a later Consume of it goes to the server.
        YHSDKAdapter.getInstance().restoreQuery(new YHOrderQueryCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "yhRestoreQuery onError: " + message);
                // If the server query fails but the last Play list was non-empty, the restore
                // still counts as finished, because RestoreBuy already reported the Play
                // purchases. Otherwise the restore fails with the server's message.
                if (mPurchasesList == null || mPurchasesList.size() <= 0) {
                    onIapRestoreFailedCallback(message);
                } else {
                    onIapRestoreFinishedCallback();
                }
            }

            @Override
            public void onSuccess(List<YHOrderQueryData> list) {
                for (YHOrderQueryData data : list) {
                    Log.d(TAG, "onIapRestoredCallback: " + data.getProduct().getProductId());
                    onIapRestoredCallback(data.getProduct().getProductId(),
                            "##yh##" + data.getOrderId(),
                            data.getConsumeType().equals("CONSUMABLE"));
                }
                onIapRestoreFinishedCallback();
            }
        });
    }

    private void yhVerifyPay(String productId, String orderId, String purchaseToken, YHHttpCallback callback) {
        // The request body holds channel_id, product_id and order_id at the top level, and a
        // nested verify_data with the app's package name and the Play purchase token.
        Map<String, Object> rawDatas = new HashMap<>();
        rawDatas.put("channel_id", GoogleApp.CHANNEL_NAME);
        rawDatas.put("product_id", productId);
        rawDatas.put("order_id", orderId);    //订单号为空，校验使用下面的purchase_token
        Map<String, String> data = new HashMap<>();
        data.put("package_name", AppInfoUtils.getPackageName(mThisActivity));
        data.put("purchase_token", purchaseToken);
        rawDatas.put("verify_data", data);
        YHSDKAdapter.getInstance().verifyPayResult(rawDatas, callback);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // override
    //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void Consume(String purchaseToken) {
        Log.d(TAG, "Consume: " + purchaseToken);
        // Only tokens carrying the "##yh##" marker, from onCompleteTransaction or yhRestoreQuery,
        // are consumed; "##yh##123" is sent as order id "123". Any other token, such as a raw Play
        // token from RestoreBuy, reports a failed consumption with an empty message.
        if (purchaseToken.contains("##yh##")){
            yhConsume(purchaseToken.replace("##yh##", ""));
        }else {
            Log.e(TAG, "Consume: 未知?");
            onFailedConsumption("");
        }
    }

    @Override
    public void RequestBuy(Activity activity, String productID, String currencyCode, String price, boolean consumable) {
        Log.d(TAG, "RequestBuy: " + productID);
        // Set before validation, so each early failure below still goes through purchaseFailed and
        // clears it again.
        curProductID = productID;
        if (productID == null || productID.isEmpty()) {
            purchaseFailed("productID is null");
            return;
        }
        // If the client is not connected, the buy fails at once and a reconnect starts in the
        // background. The caller must call RequestBuy again after that.
        if (!billingClient.isReady()) {
            Log.d(TAG, "launchBillingFlow: BillingClient is not ready");
            purchaseFailed("launchBillingFlow: BillingClient is not ready");
            connectBilling(null);
            return;
        }
        // 已购买未消耗的商品直接处理
        if (alreadyOwnedCheck(productID)) {
            return;
        }

        // Picks the map by whether it is non-null, not by useProductDetails. ProductDetails is
        // used whenever that map has ever been created.
        if (netProducts != null) {
            launchBillingFlow(productID);
        } else if (netSkusDetails != null) {
            launchBillingFlowBySku(productID);
        } else {
            // With no details loaded at all, this buy fails and loading starts, so a retry can
            // succeed.
            Log.d(TAG, "RequestBuy: netProducts null");
            purchaseFailed("RequestBuy: netProducts null");
            queryProductDetails();
        }
    }

    @Override
    public void RestoreBuy() {
        // Refreshes Play's owned list first. On success, each PURCHASED item is reported with its
        // raw Play token and consumable set to false, then the server restore runs. On error, it
        // goes straight to the server restore. In both paths, yhRestoreQuery is the step that ends
        // the restore.
        queryPurchases(new YHCallback() {
            @Override
            public void onError(String message) {
                Log.d(TAG, "RestoreBuy onError: " + message);
                yhRestoreQuery();
            }

            @Override
            public void onSuccess(JsonElement element) {
                for (Purchase purchase : mPurchasesList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.d(TAG, "onIapRestoredCallback: " + purchase.getProducts().get(0));
                        onIapRestoredCallback(purchase.getProducts().get(0), purchase.getPurchaseToken(), false); // 用token回传
                    }
                }
                yhRestoreQuery();
            }
        });
    }

    @Override
    public void SyncNetIapProducts(String skuListString) {
        Log.d(TAG, "SyncNetIapProducts: " + skuListString);
        // The skuListString argument is only logged, because product ids come from the activity's
        // getIabSkus. A failed connection triggers a single reconnect without a callback, so that
        // retry does not load products.
        connectBilling(new YHCallback() {
            @Override
            public void onError(String message) {
                connectBilling(null);
            }

            @Override
            public void onSuccess(JsonElement element) {
                // Both queries start together and complete independently.
                queryProductDetails();
                queryPurchases(null);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //// 接受支付回调
//////////////////////////////////////////////////////////////////////////////////////////
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Receives the result of every billing flow launched on this client, plus purchases Play
        // pushes on its own.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG, String.format("onPurchasesUpdated: %s %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
            // Refreshes the owned list first, whatever the result, so alreadyOwnedCheck and
            // RestoreBuy see the change.
            queryPurchases(null);
            switch (billingResult.getResponseCode()) {
                case BillingResponseCode.OK:
                    if (purchases == null) {
                        Log.d(TAG, "onPurchasesUpdated: null purchase list");
                        purchaseFailed("onPurchasesUpdated: null purchase list");
                    } else {
                        String otherProductTitles = "";
                        for (Purchase purchase : purchases) {
                            for (String sku : purchase.getProducts()) {
                                // Only the purchase containing the pending product is handled. The
                                // return stops the scan, so other purchases in the same update are
                                // neither handled nor listed.
                                if (sku.equals(curProductID)) {
                                    handlePurchase(purchase);
                                    return;
                                } else if (useProductDetails){
                                    // Purchases for other products are collected by title, looked
                                    // up through their first product id in the map
                                    // useProductDetails selects, and shown in a short toast.
                                    otherProductTitles += netProducts.get(purchase.getProducts().get(0)).getTitle() + "\n";
                                }else {
                                    otherProductTitles += netSkusDetails.get(purchase.getProducts().get(0)).getTitle() + "\n";
                                }
                            }
                        }
                        // When the pending product is not in the update, no failure is reported
                        // and curProductID stays set.
                        Log.d(TAG, "onPurchasesUpdated: 订单中未找到当前商品 " + curProductID);
                        if (!otherProductTitles.equals("")){
                            otherProductTitles = "\tOrders received:\n" + otherProductTitles;
                            Toast.makeText(mThisActivity, otherProductTitles, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case BillingResponseCode.USER_CANCELED:
                    Log.d(TAG, "onPurchasesUpdated: 用户取消购买");
                    purchaseFailed("onPurchasesUpdated: 用户取消购买");
                    break;
                case BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.d(TAG, "onPurchasesUpdated: 该用户已拥有该商品 ");
                    // Purchases that are already acknowledged go straight to verification and
                    // consume. Unacknowledged ones are only logged here.
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.isAcknowledged()) {
                                purchaseSucceeded(purchase);
                            } else {
                                Log.d(TAG, "onPurchasesUpdated: 商品未确认 " + purchase);
                            }
                        }
                    } else {
                        // Without a list from Play, the owned list is re-fetched and the pending
                        // product is checked against it. The buy fails only if no PURCHASED entry
                        // for that product is found.
                        queryPurchases(new YHCallback() {
                            @Override
                            public void onError(String message) {
                                purchaseFailed("onPurchasesUpdated: null owns purchase list");
                            }

                            @Override
                            public void onSuccess(JsonElement jsonElement) {
                                if (!alreadyOwnedCheck(curProductID)) {
                                    purchaseFailed("onPurchasesUpdated: null owns purchase list");
                                }
                            }
                        });
                    }
                    break;
                default:
                    // Any other response code fails the buy with Play's debug message and
                    // refreshes the owned list again.
                    purchaseFailed(billingResult.getDebugMessage());
                    queryPurchases(null);
                    break;
            }
        }
    };

/////////////////////////////////////////////////////////////////////////////
    // ACTIVITY LIFE
/////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The activity must be an AppActivity, because getIabSkus and the billing flow need it.
        // Connecting here lets the first RequestBuy find a ready client.
        mThisActivity = (AppActivity) activity;
        connectBilling(null);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        try {
            // The connection is closed only when it is ready. Any exception from closing is logged
            // and swallowed so the rest of destruction goes on.
            if (billingClient != null && billingClient.isReady()) {
                Log.d(TAG, "BillingClient can only be used once -- closing connection");
                // BillingClient can only be used once.
                // After calling endConnection(), we must create a new BillingClient.
                billingClient.endConnection();
            }
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: " + e.getMessage());
        }
    }

    public void queryPurchases(YHCallback callback) {
        // If the client is not connected, a reconnect starts and the callback gets onError("") at
        // once. The query is not retried after the reconnect.
        if (!billingClient.isReady()) {
            Log.d(TAG, "queryPurchases: BillingClient is not ready");
            connectBilling(null);
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        Log.d(TAG, "queryPurchases: INAPP");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (purchases != null) {
                        Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
                        for (Purchase purchase : purchases) {
                            Log.d(TAG, "===> name:" + purchase.getProducts().get(0) + ",\tstate:" + purchase.getPurchaseState());
                        }
                        // The new list replaces the old one whole. A null list from Play leaves
                        // the previous mPurchasesList in place and reports an error.
                        mPurchasesList = purchases;
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        Log.d(TAG, "processPurchases: with no purchases");
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                });
    }
}
