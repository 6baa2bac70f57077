/*
 * Exercises the YH pay dialog in the default build. RequestBuy opens a PayDialog listing the
 * channels the game added. Tapping a row closes the dialog and pays through that channel, and the
 * game receives a completed or failed transaction with the server's order id. The dialog opens and
 * closes with animations, so every show or tap is followed by pass, which runs about 300 ms of
 * main-looper time. An order stays open at the server until RequestConsume, and until then a buy
 * of the same product gets that open order back.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pririzo.activity.R;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.config.PayItemInfo;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.paylib.view.PayDialog;
import com.pririzo.paylib.view.PayItemAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** YH pay in the default build, with two channels the server's pay config lists. */
public class PayYHTest extends AppTestBase {

    @BeforeClass
    public static void channels() {  // the game adds its channels before the pay config loads
        // The first test expects the dialog rows in this same order, paynow_test then wechat.
        YHPayment.getInstance().addPayment("paynow_test");
        YHPayment.getInstance().addPayment("wechat");
    }

    @Before
    public void start() {
        startAndLogin();
    }

    /** Runs the main looper with the clock going on (the dialog's animations). */
    private static void pass(long ms) {
        // idleFor moves the main looper's clock on by ms and runs the delayed tasks that fall due,
        // such as animation frames; settle then follows for the work those tasks start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static PayDialog payDialog(String product, boolean consumable) {
        // Earlier bridge messages are cleared under the list's lock, so the lookups after this buy
        // see only its own messages.
        synchronized (unity) {
            unity.clear();
        }
        UBridge.RequestBuy(product, "CNY", "6.00", consumable);
        pass(300);
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the channel row of that name; the dialog closes and the channel pays. */
    private static String buy(String product, String channel) {
        return buy(product, true, channel);
    }

    private static String buy(String product, boolean consumable, String channel) {
        tap(payDialog(product, consumable), channel);
        return unityMessage("callback_completeTransaction");
    }

    private static void tap(PayDialog dialog, String channel) {
        ListView items = dialog.findViewById(R.id.pay_items);
        // Each row is inflated fresh by getView, with no view to reuse, only to read its name. The
        // loop does not stop at a match, so every row with that name gets clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.pay_item_name)).getText().equals(channel)) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
            }
        }
        // Leaves time for the closing animation and the channel's payment before the caller looks
        // for the callback.
        pass(300);
    }

    @Test
    public void buyListsBothChannelsTappedOnePaysAndUnconsumedOrderIsReplayed() {
        PayDialog dialog = payDialog("gems_60", true);
        assertEquals("60 Gems", ((TextView) dialog.findViewById(R.id.pay_shop_name)).getText().toString());
        assertEquals("￥6.00", ((TextView) dialog.findViewById(R.id.pay_shop_price)).getText().toString());
        ListView items = dialog.findViewById(R.id.pay_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            TextView name = items.getAdapter().getView(i, null, items).findViewById(R.id.pay_item_name);
            names.add(name.getText().toString());
            // Each name is drawn in the row's configured font, so its typeface must differ from
            // the default.
            assertNotSame("font siyuanA", Typeface.DEFAULT, name.getTypeface());
        }
        assertEquals(List.of("paynow_test", "wechat"), names);
        // Cancel reports a failed transaction with an empty message at once. The dialog stops
        // showing only after its closing animation, hence the pass before isShowing.
        dialog.findViewById(R.id.pay_cancel).performClick();
        assertEquals("", unityMessage("callback_failedTransaction"));
        pass(300);
        assertFalse(dialog.isShowing());

        String order = buy("gems_60", "wechat");
        assertTrue(order, order.startsWith("YH"));
        // The pay log line names the order and the channel, showing that wechat, the tapped row,
        // made the payment.
        assertTrue("the tapped channel paid", ShadowLog.getLogsForTag("HG-YHPay").stream()
                .anyMatch(l -> l.msg.equals("pay success " + order + " channel wechat")));
        // The gems_60 order is still open, so tapping another channel returns that same order.
        // Once it is consumed, the same buy creates a new one.
        assertEquals("replayed, not paid again", order, buy("gems_60", "paynow_test"));
        send(() -> UBridge.RequestConsume(order), "callback_consumeFinished");
        assertNotEquals(order, buy("gems_60", "paynow_test"));
    }

    @Test
    public void payWithoutCallbackCancelsAndPaysQuietly() {
        // With a null callback, cancel must still close the dialog. A wechat payment must still
        // create an order, which is found afterwards by restore rather than through a callback.
        YHPayment.getInstance().pay(activity, "gems_300", true, "", "", null);
        pass(300);
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pay_cancel).performClick();
        pass(300);
        assertFalse(dialog.isShowing());

        YHPayment.getInstance().pay(activity, "gems_300", true, "", "", null);
        pass(300);
        tap((PayDialog) ShadowDialog.getLatestDialog(), "wechat");
        send(UBridge::RestoreBuy, "callback_restoreFinished");
        assertTrue(unity.toString(), unity.toString().contains("callback_restoreTransaction gems_300#%#"));
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-xlarge-land-mdpi")
    public void padPanelScalesWithTheScreenEdge() {
        PayDialog dialog = payDialog("gems_60", true);
        // At mdpi the qualifiers give a 1000 px edge. 750 × 1000 / 1334 is about 562.2, and the
        // expected 563 is that value rounded up.
        assertEquals("750 scaled by 1000/1334", 563, dialog.findViewById(R.id.pay_ui).getLayoutParams().width);
        dialog.findViewById(R.id.pay_cancel).performClick();
        pass(300);
    }

    @Test
    public void listRecyclesChannelRowsOnlyIntoTheirOwnLayout() {
        List<PayItemInfo> infos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {  // id 3 rows show no name
            PayItemInfo info = new PayItemInfo();
            // Even positions get id 1 with a visible name; odd positions get id 3, whose rows show
            // no name.
            info.setId(i % 2 == 0 ? 1 : 3);
            info.setName("channel" + i);
            info.setFontName("siyuanA");
            infos.add(info);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new PayItemAdapter(infos, activity));
        // A 400 by 120 px list holds only the first few rows, so the scroll below has to build an
        // incoming row from a recycled view.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 120);
        list.scrollListBy(60);  // the first row goes off and comes back for the row scrolled in
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            TextView name = list.getChildAt(i).findViewById(R.id.pay_item_name);
            // The row at position p must show "channel"+p when p is even and nothing when p is
            // odd; for example, position 4 shows "channel4" and position 5 shows "". A view
            // recycled from the other layout would keep the wrong text.
            assertEquals(position % 2 == 0 ? "channel" + position : "", name.getText().toString());
        }
    }

    @Test
    public void unknownProductFailsWithoutDialog() {
        send(() -> UBridge.RequestBuy("no_such_product"), "callback_failedTransaction");
        // Whatever dialog was shown last is not a pay dialog, because the unknown product is
        // refused before any dialog opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void consumeAtServerUnknownOrderFailsEmptyIdCompletesAtOnce() {
        String order = buy("gems_300", "paynow_test");
        // Consume replies carry the server's text: empty on the first success, then a distinct
        // failure text for an order already consumed and another for an unknown id.
        assertEquals("", send(() -> UBridge.RequestConsume(order), "callback_consumeFinished"));
        assertEquals("订单已消耗", send(() -> UBridge.RequestConsume(order), "callback_consumeFailed"));
        assertEquals("订单不存在", send(() -> UBridge.RequestConsume("YH-none"), "callback_consumeFailed"));
        synchronized (unity) {
            unity.clear();
        }
        // Neither send nor settle is used here: the finished callback for an empty id is already
        // in the list when RequestConsume returns.
        UBridge.RequestConsume("");
        assertEquals(List.of("callback_consumeFinished "), unity);
    }

    @Test
    public void restoreReportsEachOrderThenFinishesAndServerFailureFails() {
        String gems = buy("gems_300", "paynow_test");
        String noads = buy("noads", false, "wechat");
        send(UBridge::RestoreBuy, "callback_restoreFinished");
        // Each open order comes back as product#%#order#%#flag, with true for the consumable gems
        // and false for noads, which was bought as non-consumable.
        assertTrue(unity.toString(), unity.contains("callback_restoreTransaction gems_300#%#" + gems + "#%#true"));
        assertTrue(unity.toString(), unity.contains("callback_restoreTransaction noads#%#" + noads + "#%#false"));
        assertEquals("callback_restoreFinished ", unity.get(unity.size() - 1));

        // The server URL is pointed at an address where the test server is not, so the restore
        // request fails with restoreFailed. The finally block puts the real URL back for later
        // tests.
        System.setProperty("yh.server", "http://127.0.0.1:1");
        try {
            send(UBridge::RequestRestore, "callback_restoreFailed");
        } finally {
            System.setProperty("yh.server", server.baseUrl());
        }
    }

    @Test
    public void polledPaymentIsReportedOnceWhenItsOwnOrderShowsUp() throws Exception {
        String older = buy("gems_60", "paynow_test");
        List<String> reported = new ArrayList<>();
        YHPayCallback mine = new YHPayCallback() {
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                reported.add("error " + msg);
            }

            public void onSuccess(YHPayResponse response) {
                reported.add(response.getOrderId());
            }
        };
        // getPayQueryCallback is private, so it is reached by reflection; it wraps a game callback
        // for polled payments.
        Method wrap = YHPayment.class.getDeclaredMethod("getPayQueryCallback", Activity.class, YHPayCallback.class);
        wrap.setAccessible(true);
        // Each response passes through its own fresh wrapper. Only the one whose order id is the
        // order bought above may reach mine.
        for (String order : new String[]{"YH-polled", older}) {
            YHPayCallback polled = (YHPayCallback) wrap.invoke(YHPayment.getInstance(), activity, mine);
            polled.onSuccess(new YHPayResponse(order, "paynow_test", "gems_60", "60 Gems", "6.00", "p", true, false, true, null));
        }
        // Once the awaited report arrives, another second of looper time gives a late report for
        // YH-polled the chance to appear before the final check.
        waitFor("poll report", () -> reported.contains(older));
        pass(1000);
        assertEquals("not for another order of the product", List.of(older), reported);
    }
}
