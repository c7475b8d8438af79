/*
 * Wraps the PaymentApi HTTP interface, obtained from Skynet under a given service name, and turns
 * flat argument lists into request objects. createInternalOrder builds a CheckPayParams and
 * uploadPayCertificate builds a SubmitOrderParams, each passing its arguments straight through in
 * order. fetchRefundList takes the user id from GlobalUserStore instead of a parameter. Every
 * method returns the API's Observable unchanged.
 */
package com.xd.intl.payment.models;

import com.taptap.reactor.Observable;
import com.taptap.skynet.Skynet;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.payment.entities.CheckPayParams;
import com.xd.intl.payment.entities.CheckPayResult;
import com.xd.intl.payment.entities.RefundDetailsWrapper;
import com.xd.intl.payment.entities.SubmitOrderParams;
import com.xd.intl.payment.entities.SubmitOrderResult;
import com.xd.intl.payment.service.PaymentApi;

public class PaymentService {
    final PaymentApi api ;
    /**
     * The service name picks which registered Skynet service the API proxy is bound to; the proxy
     * is created once here and reused by every call.
     */
    public PaymentService(String serviceName) {
        api = Skynet.getService(serviceName, PaymentApi.class);
    }

    public Observable<CheckPayResult> createInternalOrder(String appRoleId,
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
        // Arguments map one-to-one, in order, onto the CheckPayParams constructor; several
        // neighbours share a type (String or int), so swapping two would still compile but send
        // wrong values.
        CheckPayParams params = new CheckPayParams(appRoleId,appServerId
                ,channelType,currency,orderType,outTradeNo,paymentType,productId,remark,userId,refundTradeNo);
        return api.createInternalOrder(params);
    }

    public Observable<SubmitOrderResult> uploadPayCertificate(int channelType,
                                                              String outTradeNo,
                                                              int paymentType,
                                                              String productId,
                                                              String rawCallback,
                                                              String tradeNo,
                                                              String bankTradeNo,
                                                              int orderType) {
        // Same positional mapping onto SubmitOrderParams, with the same risk of silently swapping
        // adjacent Strings.
        SubmitOrderParams params = new SubmitOrderParams(channelType,outTradeNo,paymentType,
                productId,rawCallback,tradeNo,bankTradeNo,orderType);
        return api.uploadPayCertificate(params);
    }

    public Observable<RefundDetailsWrapper> fetchRefundList() {
        // The id is read from the stored user at call time, so the result follows whoever is
        // logged in when the method runs; it is sent as the userId query parameter.
        String userId = GlobalUserStore.INSTANCE.getXDGUser().getId();
        return api.fetchRefundList(userId);
    }

}
