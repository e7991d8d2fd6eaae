package com.EldaLio.common;

/**
 * SDK初始化结果回调
 */
public interface InitListener {
    /**
     * @param message 初始化成功信息（服务器的欢迎语，没有时为 "success"）
     */
    void initSuccess(String message);

    /**
     * @param message 初始化失败信息
     */
    void fail(String message);
}
