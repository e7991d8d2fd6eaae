/*
 * Gives empty bodies for realName and notRealName from IRealNameCallback and adds a three-argument
 * realName and fetchRealNameStatusError, so subclasses override only the hooks they need.
 */
package com.EldaLio.common;

/**
 * 实名信息结果类的适配器类
 */
public abstract class IRealNameCallbackAdapter implements IRealNameCallback {
    @Override
    public void realName(String userId, int realNameState) {}

    public void realName(String userId, int authState, int onlineTime) {}
    @Override
    public void notRealName(String userId) {

    }
    public void fetchRealNameStatusError(String errorMsg) {}
}
