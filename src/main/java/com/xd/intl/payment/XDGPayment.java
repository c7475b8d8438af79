/*
 * Static entry points for payment. Each method fetches the AbsPaymentLib instance, which is the
 * XDGPaymentCore singleton, and passes its arguments straight on. Any call order and shared state
 * are therefore kept by that instance, not here. Callers reach orders, web payment, product
 * queries, restores and refund checks through these methods without holding the instance
 * themselves.
 */
package com.xd.intl.payment;

import android.app.Activity;

import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGTransactionInfo;

import java.util.List;

public class XDGPayment {

    public static void init(Activity activity) {
        // The Activity goes to the instance's init, and nothing is kept in this class.
        AbsPaymentLib.getInstance().init(activity);
    }

    public static void payWithChannel(String orderId, String productId,
            String roleId, String serverId, String ext,
            XDGPaymentCallback<Object> callback) {
        // The order must stay orderId, productId, roleId, serverId, ext, as
        // AbsPaymentLib.payWithChannel expects. All five are Strings, so the compiler cannot catch
        // a swap.
        AbsPaymentLib.getInstance().payWithChannel(orderId, productId,
                roleId, serverId, ext, callback);
    }

    /**
     *
     * @param orderId order number.
     * @param productId product Id.
     * @param roleId game role Id.
     * @param serverId game server Id.
     */
    public static void payWithProduct(String orderId, String productId,
                String roleId, String serverId, String ext,
                XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().payWithProduct(orderId, productId, roleId,
                serverId, ext, callback);
    }

    /**
     * The parameter order here is serverId then roleId, the opposite of payWithProduct, so callers
     * moving between the two must swap them.
     */
    public static void payWithWeb(String serverId, String roleId,
                                  XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().payWithWeb(serverId, roleId, callback);
    }

    public static void queryWithProductIds(List<String> productIds,
            XDGPaymentCallback<List<TDSGlobalSkuDetails>> callback) {
        // The productIds list is handed over as given, so an empty or null list reaches
        // queryWithProductIds without a check here.
        AbsPaymentLib.getInstance().queryWithProductIds(productIds, callback);
    }

    public static void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> callback) {
        AbsPaymentLib.getInstance().queryRestoredPurchases(callback);
    }

    public static void restorePurchase(XDGTransactionInfo transInfo,
            String orderId, String productId, String roleId,
            String serverId, String ext,
            XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().restorePurchase(transInfo, orderId, productId,
                roleId, serverId, ext, callback);
    }

    /**
     * Both refund entry points share one callback type; checkRefundStatusWithUI below differs only
     * in the instance method it calls.
     */
    public static void checkRefundStatus(XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().checkRefundStatus(callback);
    }

    public static void checkRefundStatusWithUI(XDGPaymentCallback<Object> callback) {
        AbsPaymentLib.getInstance().checkRefundStatusWithUI(callback);
    }
}
