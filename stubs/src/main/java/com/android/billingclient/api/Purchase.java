// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase.
package com.android.billingclient.api;

import java.util.List;

/**
 * A paid, not yet consumed purchase. The stand-in has only those a test added with
 * BillingClient.addPaidPurchaseForTest.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String sku, String orderId, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    /** Google's order id; empty for a promotion code redemption. */
    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Fixed values whatever the purchase: empty package name and payload, never acknowledged or
     * auto-renewing. Play Billing reports the real values.
     */
    public String getPackageName() {
        return "";
    }

    /**
     * Always PURCHASED, whereas Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public boolean isAcknowledged() {
        return false;
    }

    public boolean isAutoRenewing() {
        return false;
    }

    /** What queryPurchases answers. */
    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
