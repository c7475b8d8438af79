package com.xd.intl.payment;

import android.app.Activity;

import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGTransactionInfo;

import java.util.List;

/**
 * Hold all payment apis. Subclass of this should implement all apis
 * and do the actual job.
 */
abstract class AbsPaymentLib {
    
    /**
     * Get the payment handle instance.
     * 
     * @return an XDGPaymentCore instance.
     */
    public static AbsPaymentLib getInstance() {
        // Every static call in XDGPayment ends up here, so whatever XDGPaymentCore.getInstance()
        // returns supplies all payment behaviour. That type must extend AbsPaymentLib, or this
        // return would not compile. This class stores no instance, so the lookup runs again on
        // every call, and any caching is left to XDGPaymentCore. The class is package-private, so
        // code outside com.xd.intl.payment calls it through public classes such as XDGPayment.
        // Subclasses must implement all nine abstract methods.
        return XDGPaymentCore.getInstance();
    }

    /**
     * Init Payment.
     *
     * @param activity Activity used by payment.
     */
    public abstract void init(Activity activity);

    /**
     * Buy a product through the channel that the game's config names.
     *
     * @param orderId   order number.
     * @param productId product ID.
     * @param roleId    game role ID.
     * @param serverId  game server ID.
     * @param ext       passed through with the order.
     * @param callback  receives the buy result.
     */
    public abstract void payWithChannel(String orderId, String productId, String roleId,
            String serverId, String ext, XDGPaymentCallback<Object> callback);

    /**
     * Buy a product.
     *
     * @param orderId   order number.
     * @param productId product ID.
     * @param roleId    game role ID.
     * @param serverId  game server ID.
     * @param ext       passed through with the order.
     * @param callback  receives the buy result.
     */
    public abstract void payWithProduct(String orderId, String productId, String roleId,
            String serverId, String ext,
            XDGPaymentCallback<Object> callback);

    /**
     * Buy a product on web.
     */
    public abstract void payWithWeb(String serverId, String roleId, XDGPaymentCallback<Object> callback);

    /**
     * Query with product Ids, to get products details &lt;price, currency, etc&gt;
     *
     * @param productIds       game product Ids.
     * @param callback         receives the query result.
     */
    public abstract void queryWithProductIds(List<String> productIds, XDGPaymentCallback<List<TDSGlobalSkuDetails>> callback);

    /**
     * Restore completed transactions from payment platform server.
     *
     * @param callback         receives the restored transactions.
     */
    public abstract void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> callback);

    /**
     * Restore a completed transaction from payment platform server.
     */
    public abstract void restorePurchase(XDGTransactionInfo transInfo, String orderId,
                          String productId, String roleId, String serverId,
                          String ext, XDGPaymentCallback<Object> callback);

    /**
     * Check refund status, with UI.
     */
    public abstract void checkRefundStatusWithUI(XDGPaymentCallback<Object> callback);

    /**
     * Check refund status.
     */
    public abstract void checkRefundStatus(XDGPaymentCallback<Object> callback);

}
