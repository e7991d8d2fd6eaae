package com.EldaLio.common;

/**
 * 登录结果回调
 */
public interface LoginListener {
    /**
     * @param loginMessage 登录成功的用户信息 {@link LoginMessageInfo}
     */
    void loginSuccess(Object loginMessage);

    /**
     * @param message 登录失败信息
     */
    void fail(String message);
}
