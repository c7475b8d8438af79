/*
 * Drives each public payment call once from a signed-in session built by PaySession.start(), which
 * leaves "gem" on sale at $4.99 and holds no purchases. Tests that need Play to deliver a purchase
 * add one first. Tests that check what reaches the backend wrap its routes with PaySession.watch
 * before the call. Tests that open a dialog wait for it to lay out, act on its views and then
 * close it, so no pending commit reaches the next test. Results are read only after Answer.await.
 */
package com.xd.intl.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.tds.tapdb.sdk.TapDB;
import com.xd.intl.common.TestSdk;
import com.xd.intl.payment.PaySession.Answer;
import com.xd.intl.payment.entities.RefundDetails;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGTransactionInfo;
import com.xd.intl.payment.ui.PromotionExchangeDialog;
import com.xd.intl.payment.ui.WebPayDialogFragment;
import com.xd.intl.payment.ui.repay.RepayProductListDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.PaymentRoutes;

/**
 * The payment calls through XDGPayment and IscXDGPaymentService, with a guest signed in, against the
 * backend and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = PaySession.start();
    }

    @Test
    public void payWithChannelOnAnUnpaidAccountIsCancelled() {
        Answer<Object> answer = new Answer<>();
        // No purchase was added, so the Play flow ends USER_CANCELED and the SDK answers code 1
        // and shows the toast checked below.
        XDGPayment.payWithChannel("", "gem", "r1", "s1", "", answer);
        assertEquals(1, answer.await().result.code);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithProductUploadsThePaidPurchaseWithItsOrderThenConsumesIt() {
        // payWithProduct launches a flow for "gem", and that flow delivers this paid purchase;
        // "GPA.1" becomes its Google order id.
        String token = BillingClient.addPaidPurchaseForTest("gem", "GPA.1");
        List<JsonObject[]> orders = PaySession.watch(PaySession.CREATE_ORDER, null);
        List<JsonObject[]> notifies = PaySession.watch(PaySession.NOTIFY, null);
        Answer<Object> answer = new Answer<>();
        XDGPayment.payWithProduct("game-order-1", "gem", "r1", "s1", "ext", answer);
        assertEquals(0, answer.await().result.code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The notify upload must carry the trade number from the createOrder reply, the purchase
        // token as rawCallback and the Google order id as bankTradeNo.
        JsonObject notify = notifies.get(0)[0];
        assertEquals(orders.get(0)[1].getAsJsonObject("data").get("tradeNo"), notify.get("tradeNo"));
        assertEquals(token, notify.get("rawCallback").getAsString());
        assertEquals("GPA.1", notify.get("bankTradeNo").getAsString());
        // The account is empty only if the SDK consumed the purchase after the upload succeeded.
        assertTrue(PaySession.held().isEmpty());
        // The last TapDB charge must carry the game's order id and an amount of 499: the product's
        // 4,990,000 micros are $4.99, which is 499 cents.
        Map<String, Object> charge = TapDB.getCharges().get(TapDB.getCharges().size() - 1);
        assertEquals(Arrays.asList("game-order-1", "gem", 499L, "USD"), Arrays.asList(
                charge.get("orderId"), charge.get("product"), charge.get("amount"), charge.get("currencyType")));
    }

    @Test
    public void payWithProductOffersAHeldPromotionRedemptionAndRedeemsIt() {
        // An empty order id makes the purchase a promotion code redemption. The SDK offers it in
        // PromotionExchangeDialog instead of answering at once.
        BillingClient.addPaidPurchaseForTest("gem", "");
        Answer<Object> answer = new Answer<>();
        XDGPayment.payWithProduct("game-order-2", "gem", "r1", "s1", "", answer);
        TestSdk.await(() -> PaySession.dialog(activity, PromotionExchangeDialog.TAG) != null);
        // The right-hand button accepts the offer; the redemption is then uploaded and consumed
        // like a paid purchase.
        PaySession.dialog(activity, PromotionExchangeDialog.TAG).getView()
                .findViewById(com.xd.intl.common.R.id.tv_alert_right).performClick();
        assertEquals(0, answer.await().result.code);
        assertTrue(PaySession.held().isEmpty());
        assertEquals("gem", TapDB.getCharges().get(TapDB.getCharges().size() - 1).get("product"));
    }

    @Test
    public void payWithWebOpensTheWebPayPageWithTheGameAndConfigParams() {
        XDGPayment.payWithWeb("s1", "r1", new Answer<>());
        TestSdk.await(() -> PaySession.dialog(activity, WebPayDialogFragment.TAG) != null);
        DialogFragment dialog = PaySession.dialog(activity, WebPayDialogFragment.TAG);
        // The page address travels in the dialog's arguments under "argument_url". Its base is
        // compared with the query cleared, and the query must hold server, role, language, region
        // and app id.
        Uri url = Uri.parse(dialog.getArguments().getString("argument_url"));
        assertEquals("http://staging.service.example/pay", url.buildUpon().clearQuery().build().toString());
        assertEquals(Arrays.asList("s1", "r1", "zh_CN", "US", "1010"), Arrays.asList(url.getQueryParameter("serverId"),
                url.getQueryParameter("roleId"), url.getQueryParameter("lang"), url.getQueryParameter("region"),
                url.getQueryParameter("appId")));
        PaySession.close(dialog);
    }

    @Test
    public void queryWithProductIdsAnswersTheProductsOnSale() {
        Answer<List<TDSGlobalSkuDetails>> answer = new Answer<>();
        // "retired" is not on sale, so it is dropped rather than failing the query: one product
        // comes back, with its formatted store price.
        IscXDGPaymentService.queryWithProductIds(Arrays.asList("gem", "retired"), answer);
        assertEquals(0, answer.await().result.code);
        assertEquals(1, answer.data.size());
        assertEquals("gem", answer.data.get(0).productId);
        assertEquals("$4.99", answer.data.get(0).price);
    }

    @Test
    public void queryRestoredPurchasesListsAHeldPurchaseAndRestorePurchaseRedeemsIt() {
        String token = BillingClient.addPaidPurchaseForTest("gem", "GPA.3");
        Answer<List<XDGTransactionInfo>> restored = new Answer<>();
        XDGPayment.queryRestoredPurchases(restored);
        assertEquals(0, restored.await().result.code);
        assertEquals(1, restored.data.size());
        // transactionIdentifier carries the purchase's Google order id.
        assertEquals(token, restored.data.get(0).purchaseToken);
        assertEquals("GPA.3", restored.data.get(0).transactionIdentifier);

        Answer<Object> answer = new Answer<>();
        // Restoring uploads the listed purchase under a new game order and consumes it, so the
        // account ends empty.
        XDGPayment.restorePurchase(restored.data.get(0), "game-order-3", "gem", "r1", "s1", "", answer);
        assertEquals(0, answer.await().result.code);
        assertTrue(PaySession.held().isEmpty());
    }

    @Test
    public void checkRefundStatusAnswersTheRepayOrdersWithStoreOrRefundPrices() {
        // Both orders belong to USER_ID, the signed-in guest. The trade numbers returned here key
        // the prices checked below.
        String onSale = PaymentRoutes.addRepayOrderForTest(PaySession.USER_ID, "gem", "USD", "4.99");
        String retired = PaymentRoutes.addRepayOrderForTest(PaySession.USER_ID, "retired", "EUR", "1.99");
        Answer<Object> answer = new Answer<>();
        XDGPayment.checkRefundStatus(answer);
        assertEquals(0, answer.await().result.code);
        Map<String, String> prices = new HashMap<>();
        // answer.data is typed Object, so the list and each RefundDetails must be cast.
        for (Object details : (List<?>) answer.data) {
            prices.put(((RefundDetails) details).tradeNo, ((RefundDetails) details).price);
        }
        // A product still on sale shows Play's formatted price. A product no longer sold falls
        // back to the order's currency, "$" and amount, so EUR 1.99 becomes "EUR$1.99".
        assertEquals("$4.99", prices.get(onSale));
        assertEquals("EUR$1.99", prices.get(retired));
    }

    @Test
    public void checkRefundStatusWithUIListsTheRepayOrders() {
        PaymentRoutes.addRepayOrderForTest(PaySession.USER_ID, "gem", "USD", "4.99");
        XDGPayment.checkRefundStatusWithUI(new Answer<>());
        TestSdk.await(() -> PaySession.dialog(activity, RepayProductListDialogFragment.TAG) != null);
        DialogFragment dialog = PaySession.dialog(activity, RepayProductListDialogFragment.TAG);
        ViewGroup list = dialog.getView().findViewById(R.id.ll_repay_product_list);
        // Rows are added after the dialog appears, so the test waits for at least one before
        // reading them.
        TestSdk.await(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_repay_product_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_repay_product_price)).getText());
        }
        // Each row reads "name price". The whole list goes into the failure message to show what
        // was there.
        assertTrue(rows.toString(), rows.contains("gem $4.99"));
        PaySession.close(dialog);
    }
}
