/*
 * Carries only the stage int in addition to the base's activity reference.
 */
package com.xd.intl.payment.models;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The purchase is being prepared (stage Constants.PurchasePrepareStage START) or no longer (END).
 */
public class TDSPurchasePrepareAction extends TDSPurchaseUpdateAction {
    public final int stage;

    public TDSPurchasePrepareAction(WeakReference<Activity> activityReference, int stage) {
        super(activityReference);
        this.stage = stage;
    }
}
