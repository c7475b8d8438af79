/*
 * Gson reads the boolean from the JSON key isSuccess; an absent key leaves it false.
 */
package com.xd.intl.payment.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of PaymentApi.uploadPayCertificate: whether the server accepted the receipt.
 */
public class SubmitOrderResult {
    @SerializedName("isSuccess")
    public boolean isSuccess;
}
