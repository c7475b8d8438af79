/*
 * The Builder wraps a PurchaseDetails, and the constructor copies its order id, product id, token
 * and time into public fields. It keeps the details object itself in a transient field, so the
 * copied fields survive serialization while the link to the origin purchase does not.
 */
package com.xd.intl.payment.entities;

/**
 * A completed store purchase handed to the game by queryRestoredPurchases and given back to
 * restorePurchase.
 */
public class XDGTransactionInfo {
    /**
     * Google Play order id.
     */
    public String transactionIdentifier;
    public String productIdentifier;
    public String purchaseToken;
    public long purchaseTime;

    /**
     * Details of the purchase to replenish, for a transaction info not built from a store purchase
     * (the origin details are not serialized).
     */
    public PurchaseDetails replenishmentOrderPurchaseDetails;

    /**
     * Both Java serialization and Gson's default settings skip transient fields, so a deserialized
     * instance returns null from getOriginPurchaseDetails.
     */
    private transient PurchaseDetails originPurchaseDetails;

    /**
     * A builder holding null details fails on the first field read.
     */
    public XDGTransactionInfo(Builder builder) {
        this.originPurchaseDetails = builder.purchaseDetails;
        this.transactionIdentifier = builder.purchaseDetails.orderId;
        this.productIdentifier = builder.purchaseDetails.productId;
        this.purchaseToken = builder.purchaseDetails.purchaseToken;
        this.purchaseTime = builder.purchaseDetails.purchaseTime;
    }

    /**
     * The store purchase this was built from; null when it came another way.
     */
    public PurchaseDetails getOriginPurchaseDetails() {
        return originPurchaseDetails;
    }

    public static class Builder {
        private final PurchaseDetails purchaseDetails;

        public Builder(PurchaseDetails purchaseDetails) {
            this.purchaseDetails = purchaseDetails;
        }

        public XDGTransactionInfo build() {
            return new XDGTransactionInfo(this);
        }
    }
}
