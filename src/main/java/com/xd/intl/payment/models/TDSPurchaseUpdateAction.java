/*
 * Holds the activity through a WeakReference so a pending event does not keep a finished activity
 * alive; subclasses add the event's own data.
 */
package com.xd.intl.payment.models;

import android.app.Activity;

import com.xd.intl.common.model.Action;

import java.lang.ref.WeakReference;

/**
 * Base of the purchase progress events sent to XDGPaymentCore; carries the paying activity.
 */
public abstract class TDSPurchaseUpdateAction extends Action {
    /**
     * Readers must check get() for null, since the activity may already have been collected.
     */
    public final WeakReference<Activity> activityReference;

    protected TDSPurchaseUpdateAction(WeakReference<Activity> activityReference) {
        this.activityReference = activityReference;
    }
}
