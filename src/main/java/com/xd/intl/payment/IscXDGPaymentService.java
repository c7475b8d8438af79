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
 * The strings in IscService and IscMethod are the names this service and its methods are
 * registered under. Each one equals its Java method name. Renaming a method without changing its
 * annotation value keeps the old registered name. Every method forwards straight to XDGPayment and
 * adds no checks.
 */
@IscService(value = "XDGPayment")
@Keep
public class IscXDGPaymentService {

    @IscMethod(value = "init")
    public static void init(Activity activity) {
        XDGPayment.init(activity);
    }

    @IscMethod(value = "payWithChannel")
    public static void payWithChannel(String payChannelName, String orderId,
                        String productName, String productCurrency, String productAmount,
                        XDGPaymentCallback<Object> callback) {
        XDGPayment.payWithChannel(payChannelName, orderId, productName, productCurrency, productAmount, callback);
    }

    @IscMethod(value = "payWithProduct")
    public static void payWithProduct(String productId, String orderId,
                            String platfomrName,  String platformProductId,
                            String gameUserName,
                            XDGPaymentCallback<Object> callback) {
        // platfomrName is passed on as the platform name. All five Strings are positional, so a
        // swapped order still compiles.
        XDGPayment.payWithProduct(productId, orderId, platfomrName, platformProductId, gameUserName, callback);
    }

    @IscMethod(value = "payWithWeb")
    public static void payWithWeb(String productid, String orderId, XDGPaymentCallback<Object> callback) {
        XDGPayment.payWithWeb(productid, orderId, callback);
    }

    @IscMethod(value = "queryWithProductIds")
    public static void queryWithProductIds(List<String> productIds,
                            XDGPaymentCallback<List<TDSGlobalSkuDetails>> callback) {
        XDGPayment.queryWithProductIds(productIds, callback);
    }

    @IscMethod(value = "queryRestoredPurchases")
    public static void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> callback) {
        XDGPayment.queryRestoredPurchases(callback);
    }

    @IscMethod(value = "restorePurchase")
    public static void restorePurchase(XDGTransactionInfo transInfo,
                           String orderId, String productId, String payPlatformName,
                           String platformProductId, String gameUserName,
                           XDGPaymentCallback<Object> callback) {
        // The same positional rule applies: transInfo comes first, then orderId, productId,
        // payPlatformName, platformProductId and gameUserName, matching
        // XDGPayment.restorePurchase.
        XDGPayment.restorePurchase(transInfo, orderId, productId, payPlatformName, platformProductId, gameUserName, callback);
    }
}
