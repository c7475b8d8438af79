/*
 * Request body for creating an order on the payment server: PaymentService.createInternalOrder
 * builds one from its arguments and PaymentApi posts it as the request body. The constructor
 * copies each argument into the public field of the same name, in the order the service passes
 * them.
 */
package com.xd.intl.payment.entities;

import java.io.Serializable;

public class CheckPayParams implements Serializable {

    public CheckPayParams(String appRoleId,
                          String appServerId,
                          int channelType,
                          String currency,
                          int orderType,
                          String outTradeNo,
                          int paymentType,
                          String productId,
                          String remark,
                          String userId,
                          String refundTradeNo) {
        this.appRoleId = appRoleId;
        this.appServerId = appServerId;
        this.channelType = channelType;
        this.currency = currency;
        this.orderType = orderType;
        this.outTradeNo = outTradeNo;
        this.paymentType = paymentType;
        this.productId = productId;
        this.remark = remark;
        this.userId = userId;
        this.refundTradeNo = refundTradeNo;
    }

    /**
     * appRoleId : string
     * appServerId : string
     * channelType : 1
     * currency : string
     * orderType : 0
     * outTradeNo : string
     * paymentType : 0
     * productId : string
     * remark : string
     * userId : string
     * refundTradeNo: string
     */

    public String appRoleId ;

    public String appServerId ;

    public int channelType ;

    public String currency ;

    public int orderType ;

    public String outTradeNo ;

    /**
     * The initializer 0 is always overwritten, because the only constructor assigns paymentType
     * from its argument.
     */
    public int paymentType = 0;

    public String productId ;

    public String remark ;

    public String userId ;

    public String refundTradeNo ;
}
