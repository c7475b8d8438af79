/*
 * Lets a failed store query travel as a value instead of an error, so callers check the list for
 * null before reading it.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The products a store query returned; the list is null when the query failed.
 */
public class SkusWrapper {
    public final List<SkuDetails> skuDetailsList;

    public SkusWrapper(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }
}
