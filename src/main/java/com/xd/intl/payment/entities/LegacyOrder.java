/*
 * Immutable pair that keeps an order's info and its store purchase details together, so a failed
 * upload can be retried with both.
 */
package com.xd.intl.payment.entities;

/**
 * An order whose receipt upload failed and is retried later.
 */
public class LegacyOrder {
    public final XDGOrderInfo orderInfo;
    public final PurchaseDetails purchaseDetails;

    public LegacyOrder(XDGOrderInfo orderInfo, PurchaseDetails purchaseDetails) {
        this.orderInfo = orderInfo;
        this.purchaseDetails = purchaseDetails;
    }
}
