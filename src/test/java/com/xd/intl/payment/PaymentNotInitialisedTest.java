/*
 * Runs without PaySession.start(), so the SDK is never initialised. result is read without await,
 * so a callback that arrived late would make the read throw NullPointerException.
 */
package com.xd.intl.payment;

import static org.junit.Assert.assertEquals;

import com.xd.intl.payment.PaySession.Answer;

import org.junit.Test;

/**
 * Before init every payment call answers -1 at once.
 */
public class PaymentNotInitialisedTest {
    @Test
    public void paymentBeforeInitAsksForInit() {
        Answer<Object> answer = new Answer<>();
        XDGPayment.payWithProduct("", "gem", "r1", "s1", "", answer);
        assertEquals(-1, answer.result.code);
    }
}
