/*
 * Event object that pairs a Google Play Purchase with an int delay, set through its constructor
 * and read through public fields.
 */
package com.xd.intl.payment.models;

import com.android.billingclient.api.Purchase;
import com.xd.intl.common.model.Action;

public class ConsumePurchaseAction extends Action {
    public ConsumePurchaseAction(Purchase purchase,int delay) {
        this.purchase = purchase;
        this.delay = delay;
    }

    public Purchase purchase;
    public int delay;
}
