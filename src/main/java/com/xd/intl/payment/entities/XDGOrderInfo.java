/*
 * Holds what the SDK knows about one order: the app server and game order ids, role and server
 * ids, the pass-through ext text, the order type and subtype, a promotion flag and, once the
 * server answers, its CheckPayResult.
 */
package com.xd.intl.payment.entities;

import java.io.Serializable;

/**
 * xdg sdk 订单相关信息
 */
public class XDGOrderInfo implements Cloneable, Serializable {
    /**
     * app服务器生成的订单号
     */
    public String orderId;

    /**
     * 商品id，各平台同步
     */
    public String productId;

    /**
     * 角色id(uid)
     */
    public String roleId;

    /**
     * 服id
     */
    public String serverId;

    /**
     * 扩展字段，游戏服在支付结果回调中原始返回
     */
    public String ext;

    public int orderType;

    public int subOrderType;

    public String gameOrderId;

    public boolean promotion;

    //服务器回调返回的结果
    public CheckPayResult checkPayResult;

    public XDGOrderInfo(String orderId, String productId,
                        String roleId, String serverId,
                        String ext, int orderType, int subOrderType,
                        String gameOrderId,boolean promotion) {
        this.orderId = orderId;
        this.productId = productId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.ext = ext;
        this.orderType = orderType;
        this.subOrderType = subOrderType;
        this.gameOrderId = gameOrderId;
        this.promotion = promotion;
    }

    /**
     * Builds a new object through the constructor instead of calling Object.clone(), so no
     * CloneNotSupportedException can arise. Because checkPayResult is not a constructor argument,
     * the copy always has it null. Every other field is copied by reference or value.
     */
    @Override
    public Object clone(){
        return new XDGOrderInfo(
                this.orderId,
                this.productId,
                this.roleId,
                this.serverId,
                this.ext,
                this.orderType,
                this.subOrderType,
                this.gameOrderId,
                this.promotion
        );
    }
}
