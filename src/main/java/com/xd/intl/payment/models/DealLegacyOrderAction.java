/*
 * Action that carries one LegacyOrder, so the order info and purchase details reach the retry
 * handler together.
 */
package com.xd.intl.payment.models;

import com.xd.intl.common.model.Action;
import com.xd.intl.payment.entities.LegacyOrder;

/**
 * Asks for a failed receipt upload to be retried.
 */
public class DealLegacyOrderAction extends Action {
    public final LegacyOrder legacyOrder;

    public DealLegacyOrderAction(LegacyOrder legacyOrder) {
        this.legacyOrder = legacyOrder;
    }
}
