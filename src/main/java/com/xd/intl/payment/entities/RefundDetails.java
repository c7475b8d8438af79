/*
 * One row of the refund list: Gson binds the trade number, product id, platform, currency and
 * refund amount to their JSON keys, and the displayed price is written after parsing.
 */
package com.xd.intl.payment.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A refunded order the user has to pay again (a repay order).
 */
public class RefundDetails {
    /**
     * Trade number of the refunded order; a repay order is created against it.
     */
    @SerializedName("tradeNo")
    public String tradeNo;

    @SerializedName("productId")
    public String productId;

    /**
     * Platform of the refunded order, see Constants.PLATFORM.
     */
    @SerializedName("platform")
    public int platform;

    @SerializedName("currency")
    public String currency;

    /**
     * The refund amount and currency stay strings as received; nothing here parses or converts
     * them.
     */
    @SerializedName("refundAmount")
    public String refundAmount;

    /**
     * Price shown to the user; set on the client from the store's price.
     */
    public String price;
}
