package com.EldaLio.common;

/**
 * 手机绑定状态回调
 */
public interface IPhoneStateCallback {
    /**
     * @param state 是否绑定手机号状态
     */
    void hadBindPhone(boolean state);
}
