/*
 * Drives the Google Play build through the UBridge calls and checks the callback messages the game
 * receives. The setup hands over the SDK config and two store products once, before the
 * Application is fetched. It then starts the app, signs a Google account in through the sign-in
 * activity's result, and syncs the product list. A buy needs payNextFlow first, or the store flow
 * ends unpaid. Paid orders come back as server order ids, which are consumed at the server in a
 * separate step.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.core.SdkManager;
import com.pririzo.util.UserData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The Google Play build: Play Billing (stand-in) with purchases verified at the YH server. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayGooglePlayTest extends AppTestBase {

    private static boolean configured;

    @Before
    public void startSignInAndSync() throws Exception {
        // The config and products are handed over only while this static flag is still false, so
        // later tests in the class reuse them.
        if (!configured) {  // handed before the Application starts, as the runner does
            configured = true;
            SdkManager.getInstance().initWithConfig(Files.readString(Paths.get("stubs/sdk_config_googleplay.json")));
            BillingClient.addProduct("gems_60", "60 Gems", "$0.99", "USD");
            BillingClient.addProduct("noads", "No Ads", "$1.99", "USD");
        }
        RuntimeEnvironment.getApplication();  // the Application starts
        startApp();
        GoogleSignIn.setTestAccount("g-user-1", "g-id-token-1");
        UBridge.Login();
        settle();
        // Login starts the sign-in as an activity for result. Feeding it RESULT_OK with an empty
        // intent lets it finish with the test account set just before.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        unityMessage("callback_loginSucceed");
        // Product ids go in joined by "#%#". Waiting for the update callback means every test
        // starts with the store products known.
        send(() -> UBridge.SyncNetIapProducts("gems_60#%#noads"), "callback_updateProductIdentifiers");
    }

    private static String buy(String product) {
        return send(() -> UBridge.RequestBuy(product, "USD", "0.99", true), "callback_completeTransaction");
    }

    @Test
    public void syncReportsStoreProductsAndUnpaidBuyFails() {
        // The ids split from "gems_60#%#noads" are kept in sync order.
        assertEquals(List.of("gems_60", "noads"), activity.getIabSkus());
        JsonObject products = JsonParser.parseString(
                send(() -> UBridge.SyncNetIapProducts("gems_60#%#noads"), "callback_updateProductIdentifiers")).getAsJsonObject();
        // The reply is a JSON object keyed by product id, one entry per synced product, each
        // carrying the store's title and price.
        assertEquals(2, products.size());
        assertEquals("$0.99", products.getAsJsonObject("gems_60").get("price").getAsString());
        assertEquals("No Ads", products.getAsJsonObject("noads").get("title").getAsString());
        // No payNextFlow was called, so this store flow is not paid and the one-argument buy ends
        // in a failed transaction.
        send(() -> UBridge.RequestBuy("gems_60"), "callback_failedTransaction");
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReportedThenConsumedAtServer() {
        BillingClient.payNextFlow("gems_60");
        String token = buy("gems_60");
        // The completed purchase reports a server order matching "##yh##YH" and digits, not the
        // store's purchase token.
        assertTrue(token, token.matches("##yh##YH\\d+"));
        assertFalse("consumed in the store", BillingClient.ownedPurchases().toString().contains("gems_60"));
        // The first consume of the order at the server finishes with an empty message. A second
        // consume fails with the server's text, and an id the server never issued fails with an
        // empty message.
        assertEquals("", send(() -> UBridge.RequestConsume(token), "callback_consumeFinished"));
        assertEquals("订单已消耗", send(() -> UBridge.RequestConsume(token), "callback_consumeFailed"));
        assertEquals("", send(() -> UBridge.RequestConsume("standin-token-1"), "callback_consumeFailed"));

        // The no-ads flag in UserData flips only after noads is bought.
        assertFalse(UserData.getInstance().isNoAds());
        BillingClient.payNextFlow("noads");
        buy("noads");
        assertTrue(UserData.getInstance().isNoAds());
    }

    @Test
    public void restoreReportsOwnedPurchasesThenServerOrders() {
        BillingClient.payNextFlow("gems_60");
        String order = buy("gems_60");
        // addPurchase puts an owned noads purchase straight into the store without a buy flow;
        // restore reports its token.
        String owned = BillingClient.addPurchase("noads", true).getPurchaseToken();
        send(UBridge::RestoreBuy, "callback_restoreFinished");
        // Owned store purchases come first, with their token and false. Server orders follow with
        // the order id and true, and the finished callback closes the run with an empty message.
        assertEquals("callback_restoreTransaction noads#%#" + owned + "#%#false", unity.get(0));
        assertTrue(unity.toString(), unity.indexOf("callback_restoreTransaction gems_60#%#" + order + "#%#true") > 0);
        assertEquals("callback_restoreFinished ", unity.get(unity.size() - 1));
    }
}
