/*
 * Covers the branches the payment jobs take. A channel other than Google Play goes to web pay, and
 * a held promotion redemption is offered only for its own product. A failed notify upload is
 * answered -3 and then retried in the background, and a purchase still owned during that retry is
 * answered 2. Each test starts from PaySession.start().
 */
package com.xd.intl.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.xd.intl.common.R;
import com.xd.intl.common.TestSdk;
import com.xd.intl.common.entities.XDGInfo;
import com.xd.intl.common.global.GlobalLocalConfig;
import com.xd.intl.payment.PaySession.Answer;
import com.xd.intl.payment.constant.Constants;
import com.xd.intl.payment.ui.PromotionExchangeDialog;
import com.xd.intl.payment.ui.WebPayDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

/**
 * The rules the payment jobs rest on: the channel switch, Play's answers, the promotion check and
 * the retry of a rejected upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = PaySession.start();
    }

    @Test
    public void payWithChannelOffGooglePlayOpensWebPayForTheRoleAndServer() {
        XDGInfo info = GlobalLocalConfig.INSTANCE.getGlobalLocalConfigInfo();
        // The GlobalLocalConfig info is shared. The finally block therefore puts the channel back
        // to Google Play, which the other tests expect, even when an assertion fails.
        info.channel = Constants.PayChannel.CHANNEL_OFFICIAL;
        try {
            Answer<Object> answer = new Answer<>();
            XDGPayment.payWithChannel("", "gem", "r1", "s1", "", answer);
            TestSdk.await(() -> PaySession.dialog(activity, WebPayDialogFragment.TAG) != null);
            Uri url = Uri.parse(PaySession.dialog(activity, WebPayDialogFragment.TAG).getArguments().getString("argument_url"));
            assertEquals("s1", url.getQueryParameter("serverId"));
            assertEquals("r1", url.getQueryParameter("roleId"));
            // Opening web pay does not answer the callback.
            assertNull(answer.result);
            PaySession.close(PaySession.dialog(activity, WebPayDialogFragment.TAG));
        } finally {
            info.channel = Constants.PayChannel.CHANNEL_GOOGLE_PLAY;
        }
    }

    @Test
    public void promotionIsOfferedOnlyForARedemptionOfTheProductAndDecliningEndsQuietly() {
        // The account now holds a redemption of "pack", not of "gem".
        BillingClient.addProductForTest("pack", "Pack", "$0.99", 990_000, "USD");
        BillingClient.addPaidPurchaseForTest("pack", "");
        Answer<Object> gem = new Answer<>();
        XDGPayment.payWithProduct("", "gem", "r1", "s1", "", gem);
        // Paying for "gem" finds no gem purchase, so the flow ends USER_CANCELED (1) and no
        // promotion is offered.
        assertEquals(1, gem.await().result.code);

        Answer<Object> pack = new Answer<>();
        XDGPayment.payWithProduct("", "pack", "r1", "s1", "", pack);
        TestSdk.await(() -> PaySession.dialog(activity, PromotionExchangeDialog.TAG) != null);
        // The left-hand button declines the offer; the test then waits for the fragment to be
        // removed.
        PaySession.dialog(activity, PromotionExchangeDialog.TAG).getView().findViewById(R.id.tv_alert_left).performClick();
        TestSdk.await(() -> activity.getFragmentManager().findFragmentByTag(PromotionExchangeDialog.TAG) == null);
        // Declining answers no callback and leaves the redemption held.
        assertNull(pack.result);
        assertEquals(1, PaySession.held().size());
    }

    @Test
    public void rejectedUploadAnswersMinus3AndIsRetriedWhileAPurchaseOwnedMeanwhileAnswers2() {
        String token = BillingClient.addPaidPurchaseForTest("gem", "GPA.9");
        AtomicInteger calls = new AtomicInteger();
        // Only the first notify call gets a 500 error; later calls go to the original route.
        List<JsonObject[]> notifies = PaySession.watch(PaySession.NOTIFY,
                request -> calls.getAndIncrement() == 0 ? BackendServer.error(500, 500, "down") : null);
        Answer<Object> paid = new Answer<>();
        XDGPayment.payWithProduct("game-order-9", "gem", "r1", "s1", "", paid);
        // The failed upload answers -3 and leaves the purchase unconsumed.
        assertEquals(-3, paid.await().result.code);
        assertEquals(1, PaySession.held().size());

        Answer<Object> again = new Answer<>();
        // The second flow finds the delivered purchase still held, so Play answers
        // ITEM_ALREADY_OWNED and the SDK answers 2 with its toast.
        XDGPayment.payWithProduct("game-order-10", "gem", "r1", "s1", "", again);
        assertEquals(2, again.await().result.code);
        assertEquals("订单处理中", ShadowToast.getTextOfLatestToast());

        // In the meantime the retry uploads the first purchase again and consumes it once the
        // upload succeeds.
        TestSdk.await(() -> PaySession.held().isEmpty());
        assertEquals(2, notifies.size());
        assertEquals(token, notifies.get(1)[0].get("rawCallback").getAsString());
        // The retry reuses the first order's trade number instead of creating one for
        // game-order-10.
        assertEquals(notifies.get(0)[0].get("tradeNo"), notifies.get(1)[0].get("tradeNo"));
        assertTrue(notifies.get(1)[1].getAsJsonObject("data").get("isSuccess").getAsBoolean());
    }
}
