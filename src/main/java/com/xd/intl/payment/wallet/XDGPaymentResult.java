/*
 * Immutable pair of a result code and a debug message, handed to payment callbacks such as
 * XDGPaymentCallback.
 */
package com.xd.intl.payment.wallet;

/**
 * Outcome of a payment call: code 0 is success, 1 user cancel, 2 processing or receipt already
 * used, negative codes are failures (see Constants.PaymentResponseCode); debugMessage explains it.
 */
public class XDGPaymentResult {
    public final int code;
    public final String debugMessage;

    public XDGPaymentResult(int code, String debugMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
    }
}
