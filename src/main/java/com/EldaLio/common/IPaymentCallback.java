package com.EldaLio.common;

/**
 * 充值结果回调
 */
public interface IPaymentCallback {
    /**
     * @param orderCode 支付成功的订单号
     */
    void paySuccess(String orderCode);
}
