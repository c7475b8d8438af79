/*
 * Copies the fields of a Google Play Billing Purchase into a plain object with public fields. A
 * Builder is constructed from the Purchase and reads each getter once, and build() hands the
 * builder to the constructor that copies every builder field across. The original Purchase is kept
 * in originPurchase for calls that need the library object itself. The no-argument constructor
 * leaves every field at its default, for code that fills the fields itself.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.Purchase;

public class PurchaseDetails {

    public PurchaseDetails() {
    }

    /**
     * Takes its values only from the builder and validates nothing, so null strings from the
     * Purchase pass through unchanged.
     */
    public PurchaseDetails(Builder builder) {
        this.orderId = builder.orderId;
        this.packageName = builder.packageName;
        this.productId = builder.productId;
        this.purchaseTime  = builder.purchaseTime ;
        this.purchaseToken = builder.purchaseToken;
        this.purchaseState = builder.purchaseState;
        this.developerPayload = builder.developerPayload;
        this.isAcknowledged = builder.isAcknowledged;
        this.isAutoRenewing = builder.isAutoRenewing;
        this.originPurchase = builder.originPurchase;
    }

    /**
     * 谷歌订单号
     */
    public String orderId;
    /**
     * 包名
     */
    public String packageName;
    /**
     * 商品id
     */
    public String productId;
    /**
     * purchase 时间
     */
    public long purchaseTime;
    /**
     * purchaseToken
     */
    public String purchaseToken;
    /**
     * purchase 状态
     */
    public int purchaseState;

    //透传数据
    public String developerPayload;
    //是否auto renewing
    public boolean isAutoRenewing;
    //是否已经acknowledge
    public boolean isAcknowledged;

    /**
     * The same Purchase reference the builder read, not a copy, so later calls on it act on the
     * library's own object.
     */
    public Purchase originPurchase;

    public static class Builder{

        private String orderId;
        private String packageName;
        private String productId;
        private long purchaseTime;
        private String purchaseToken;
        private int purchaseState;
        private String developerPayload;
        private boolean isAutoRenewing;
        private boolean isAcknowledged;
        private Purchase originPurchase;

        /**
         * Reads every value eagerly, so the builder is a snapshot of the Purchase at construction
         * time; a null purchase throws NullPointerException on the first getter.
         */
        public Builder(Purchase purchase){
            this.orderId = purchase.getOrderId();
            this.packageName = purchase.getPackageName();
            this.productId = purchase.getSku();
            this.purchaseTime  = purchase.getPurchaseTime();
            this.purchaseToken = purchase.getPurchaseToken();
            this.purchaseState = purchase.getPurchaseState();
            this.developerPayload = purchase.getDeveloperPayload();
            this.isAcknowledged = purchase.isAcknowledged();
            this.isAutoRenewing = purchase.isAutoRenewing();
            this.originPurchase = purchase;
        }

        /**
         * Each call creates a new PurchaseDetails from the builder's fields; since those are only
         * set in the builder's constructor, repeated calls yield objects with equal values.
         */
        public PurchaseDetails build(){
            return new PurchaseDetails(this);
        }

    }
}
