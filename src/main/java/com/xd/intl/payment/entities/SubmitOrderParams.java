/*
 * Request body that reports a completed payment back to the server:
 * PaymentService.uploadPayCertificate builds it and PaymentApi posts it. It carries the channel
 * and order types, the local, server and bank trade numbers, the product id and the raw callback
 * text, each copied straight from the constructor arguments.
 */
package com.xd.intl.payment.entities;

public class SubmitOrderParams {

    public SubmitOrderParams(int channelType,String outTradeNo,int paymentType,String productId,
                             String rawCallback,String tradeNo,String bankTradeNo,
                             int orderType) {
        this.channelType = channelType;
        this.outTradeNo = outTradeNo;
        this.paymentType = paymentType;
        this.productId = productId;
        this.rawCallback = rawCallback;
        this.tradeNo = tradeNo;
        this.bankTradeNo = bankTradeNo;
        this.orderType = orderType;
    }

    /**
     * channelType : 2
     * outTradeNo : string
     * paymentType : 0
     * productId : string
     * rawCallback : string
     * tradeNo : string
     * orderType: int
     */

    public int channelType;

    public String outTradeNo ;

    public int paymentType ;

    public String productId;

    public String rawCallback ;

    public String tradeNo;

    /**
     * bankTradeNo does not appear in the field list above, yet it is sent like the other fields.
     */
    public String bankTradeNo;

    public int orderType ;


}
