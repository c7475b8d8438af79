/*
 * Pairs a purchase's details with its new status code, next to the base's activity reference, so
 * one event tells both which receipt changed and what it changed to.
 */
package com.xd.intl.payment.models;

import android.app.Activity;

import com.xd.intl.payment.entities.PurchaseDetails;

import java.lang.ref.WeakReference;

/**
 * The receipt of a purchase changed status (Constants.OrderStatus).
 */
public class TDSOrderUpdateAction extends TDSPurchaseUpdateAction {
    public final PurchaseDetails purchaseDetails;
    public final int orderStatus;

    public TDSOrderUpdateAction(WeakReference<Activity> activityReference, PurchaseDetails purchaseDetails,
                                int orderStatus) {
        super(activityReference);
        this.purchaseDetails = purchaseDetails;
        this.orderStatus = orderStatus;
    }
}
