/*
 * One billing answer per action: WalletManager emits one for each purchase in an update, or one
 * with a null purchase for launch results and empty updates.
 */
package com.xd.intl.payment.models;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.xd.intl.common.model.Action;

/**
 * A Google Play billing answer; purchase is null when the answer carries none.
 */
public class GooglePurchaseUpdateAction extends Action {
    public final BillingResult billingResult;
    public final Purchase purchase;

    public GooglePurchaseUpdateAction(BillingResult billingResult, Purchase purchase) {
        this.billingResult = billingResult;
        this.purchase = purchase;
    }
}
