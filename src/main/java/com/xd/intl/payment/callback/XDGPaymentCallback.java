/*
 * The SDK keeps the order in a public field and may install one inner callback. Each result is
 * delivered through onPaymentCallbackReal, which runs the inner callback and then the game's
 * abstract onPaymentCallback with the same arguments.
 */
package com.xd.intl.payment.callback;

import com.xd.intl.payment.entities.XDGOrderInfo;
import com.xd.intl.payment.wallet.XDGPaymentResult;

/**
 * The game's payment callback. The SDK fills in the order the payment is for, and may set an inner
 * callback that sees each result first (the result toast and purchase tracking).
 */
public abstract class XDGPaymentCallback<T> {

    /**
     * Runs before the game's callback on every result delivered through onPaymentCallbackReal.
     */
    public interface InnerCallback {
        /**
         * data arrives as Object, so the inner callback must check its type itself.
         */
        void onInnerCallback(XDGPaymentResult result, Object data);
    }

    /**
     * The order this payment is for; null until fillOrderInfo.
     */
    public XDGOrderInfo originOrderInfo;

    private InnerCallback innerCallback;

    public void fillOrderInfo(XDGOrderInfo orderInfo) {
        this.originOrderInfo = orderInfo;
    }

    public void setInnerCallBack(InnerCallback innerCallback) {
        // A second call replaces the first; null removes it.
        this.innerCallback = innerCallback;
    }

    /**
     * Delivers a result: the inner callback first, when set, then onPaymentCallback.
     */
    public void onPaymentCallbackReal(XDGPaymentResult result, T data) {
        if (innerCallback != null) {
            // If the inner callback throws, the game's callback is not reached.
            innerCallback.onInnerCallback(result, data);
        }
        onPaymentCallback(result, data);
    }

    /**
     * The game's result: code 0 success, 1 user cancelled, others as XDGPaymentResult's code.
     */
    public abstract void onPaymentCallback(XDGPaymentResult result, T data);
}
