package com.xd.intl.payment;

import android.app.Activity;

import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGTransactionInfo;

import java.util.List;

/**
 * This class holds only static entry points and no state. Each method fetches
 * AbsPaymentLib.getInstance() afresh, so null or empty arguments reach the implementation
 * unchecked.
 */
public class XDGPayment {

    public static void init(Activity activity) {
        AbsPaymentLib.getInstance().init(activity);
    }

    public static void payWithChannel(String payChannelName, String orderId,
            String productName, String productCurrency, String productAmount,
            XDGPaymentCallback<Object> callback) {
        // The order must stay channel, orderId, name, currency, amount, as
        // AbsPaymentLib.payWithChannel expects. All five are Strings, so the compiler cannot catch
        // a swap, and the amount is passed on without being parsed.
        AbsPaymentLib.getInstance().payWithChannel(payChannelName, orderId,
                productName, productCurrency, productAmount, callback);
    }

    /**
     *
     * @param productId product Id.
     * @param platformName payment platform name, such as "google" "paypal".
     * @param platformProductId product Id from payment platform.
     */
    public static void payWithProduct(String productId, String orderId,
                String platformName, String platformProductId, String gameUserName,
                XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().payWithProduct(productId, orderId, platformName,
                platformProductId, gameUserName, callback);
    }

    public static void payWithWeb(String productid, String orderId,
                                  XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().payWithWeb(productid, orderId, callback);
    }

    public static void queryWithProductIds(List<String> productIds,
            XDGPaymentCallback<List<TDSGlobalSkuDetails>> callback) {
        AbsPaymentLib.getInstance().queryWithProductIds(productIds, callback);
    }

    public static void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> callback) {
        AbsPaymentLib.getInstance().queryRestoredPurchases(callback);
    }

    public static void restorePurchase(XDGTransactionInfo transInfo,
            String orderId, String productId, String payPlatformName,
            String platformProductId, String gameUserName,
            XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().restorePurchase(transInfo, orderId, productId,
                payPlatformName, platformProductId, gameUserName, callback);
    }

    /**
     * The two refund checks are reached through this class. IscXDGPaymentService has no entry for
     * either of them.
     */
    public static void checkRefundStatus(XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().checkRefundStatus(callback);
    }

    public static void checkRefundStatusWithUI(XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().checkRefundStatusWithUI(callback);
    }
}
