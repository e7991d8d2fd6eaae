package com.EldaLio.common;

/**
 * 用户状态回调监听，游戏按需覆写
 */
public class UserApiListenerInfo {
    /**
     * 用户注销（切换账号）时回调
     *
     * @param message 注销信息，SDK 注销时为 "logout"
     */
    public void onLogout(Object message) {
    }
}
