/*
 * Exposes the payment operations under the service name "XDGPayment". Each annotated static method
 * passes its arguments unchanged to the same-named method on XDGPayment, which in turn forwards
 * them to the AbsPaymentLib instance. No state is held here and no argument is checked, so nulls
 * and empty lists reach the payment instance as given.
 */
package com.xd.intl.payment;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGTransactionInfo;

import java.util.List;

/**
 * The two refund checks that XDGPayment offers have no annotated method here, so this service
 * declares seven operations.
 */
@IscService(value = "XDGPayment")
@Keep
public class IscXDGPaymentService {

    @IscMethod(value = "init")
    public static void init(Activity activity) {
        XDGPayment.init(activity);
    }

    @IscMethod(value = "payWithChannel")
    public static void payWithChannel(String orderId, String productId,
                        String roleId, String serverId, String ext,
                        XDGPaymentCallback<Object> callback) {
        XDGPayment.payWithChannel(orderId, productId, roleId, serverId, ext, callback);
    }

    @IscMethod(value = "payWithProduct")
    public static void payWithProduct(String orderId, String productId,
                            String roleId,  String serverId,
                            String ext,
                            XDGPaymentCallback<Object> callback) {
        // All five Strings are positional, so a swapped order still compiles.
        XDGPayment.payWithProduct(orderId, productId, roleId, serverId, ext, callback);
    }

    /**
     * This takes serverId before roleId, the reverse of the roleId, serverId order used by the pay
     * and restore methods.
     */
    @IscMethod(value = "payWithWeb")
    public static void payWithWeb(String serverId, String roleId, XDGPaymentCallback<Object> callback) {
        XDGPayment.payWithWeb(serverId, roleId, callback);
    }

    @IscMethod(value = "queryWithProductIds")
    public static void queryWithProductIds(List<String> productIds,
                            XDGPaymentCallback<List<TDSGlobalSkuDetails>> callback) {
        XDGPayment.queryWithProductIds(productIds, callback);
    }

    /**
     * The callback receives the restored transactions as a list, with the generic type passed
     * through XDGPayment unchanged.
     */
    @IscMethod(value = "queryRestoredPurchases")
    public static void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> callback) {
        XDGPayment.queryRestoredPurchases(callback);
    }

    @IscMethod(value = "restorePurchase")
    public static void restorePurchase(XDGTransactionInfo transInfo,
                           String orderId, String productId, String roleId,
                           String serverId, String ext,
                           XDGPaymentCallback<Object> callback) {
        // The same positional rule applies: transInfo comes first, then orderId, productId,
        // roleId, serverId and ext, matching XDGPayment.restorePurchase.
        XDGPayment.restorePurchase(transInfo, orderId, productId, roleId, serverId, ext, callback);
    }
}
