/*
 * Gson binds the refund list to the JSON key "list"; the constructor pairs that list with the
 * product-id-to-price map so both travel as one value.
 */
package com.xd.intl.payment.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Answer of PaymentApi.fetchRefundList, with the store prices (product id -> formatted price)
 * added on the client.
 */
public class RefundDetailsWrapper {
    @SerializedName("list")
    public List<RefundDetails> refundDetailsList;

    public Map<String, String> skuPriceMap;

    public RefundDetailsWrapper(List<RefundDetails> refundDetailsList, Map<String, String> skuPriceMap) {
        this.refundDetailsList = refundDetailsList;
        this.skuPriceMap = skuPriceMap;
    }
}
