/*
 * Adds the accepted order's info to the base event; only the order info comes with it, no purchase
 * details.
 */
package com.xd.intl.payment.models;

import android.app.Activity;

import com.xd.intl.payment.entities.XDGOrderInfo;

import java.lang.ref.WeakReference;

/**
 * A retried order was accepted by the server in the background.
 */
public class TDSInternalOrderUpdateAction extends TDSPurchaseUpdateAction {
    public final XDGOrderInfo orderInfo;

    public TDSInternalOrderUpdateAction(WeakReference<Activity> activityReference, XDGOrderInfo orderInfo) {
        super(activityReference);
        this.orderInfo = orderInfo;
    }
}
