/*
 * Snapshot of a Play Billing product: the constructor copies the id, title, formatted price, price
 * in micros and currency code out of the SkuDetails the Builder wraps, so later reads never go
 * back to the SkuDetails.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.SkuDetails;

/**
 * A store product as the game sees it, copied from a Play Billing SkuDetails by the Builder.
 */
public class TDSGlobalSkuDetails {
    public String productId;
    public String title;
    /**
     * Formatted price, such as "$4.99".
     */
    public String price;
    /**
     * Price in millionths of the currency unit, as Play Billing reports it: a price of 4.99 is
     * 4990000.
     */
    public long priceAmountMicros;
    public String priceCurrencyCode;

    /**
     * Takes the Builder rather than SkuDetails, so creation reads new Builder(skuDetails).build();
     * a null SkuDetails fails on the first getter call.
     */
    public TDSGlobalSkuDetails(Builder builder) {
        this.productId = builder.skuDetails.getSku();
        this.title = builder.skuDetails.getTitle();
        this.price = builder.skuDetails.getPrice();
        this.priceAmountMicros = builder.skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = builder.skuDetails.getPriceCurrencyCode();
    }

    public static class Builder {
        private final SkuDetails skuDetails;

        public Builder(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public TDSGlobalSkuDetails build() {
            return new TDSGlobalSkuDetails(this);
        }
    }
}
