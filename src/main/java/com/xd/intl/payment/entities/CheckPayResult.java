/*
 * Gson fills the one field from the JSON key tradeNo; the class is Serializable and holds no other
 * state.
 */
package com.xd.intl.payment.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of PaymentApi.createInternalOrder: the server's trade number, sent back with the receipt.
 */
public class CheckPayResult implements Serializable {
    @SerializedName("tradeNo")
    public String tradeNo;
}
