package com.EldaLio.common;

/**
 * 实名认证结果回调
 */
public interface IRealNameCallback {
    /**
     * 已实名
     *
     * @param userId        用户id
     * @param realNameState 认证状态
     */
    void realName(String userId, int realNameState);

    /**
     * 未实名
     *
     * @param userId 用户id
     */
    void notRealName(String userId);
}
