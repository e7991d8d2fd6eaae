package com.EldaLio.common;

/**
 * 游戏退出弹框结果回调
 */
public interface ExitListener {
    /**
     * 确认退出，参数为 "exit"
     */
    void ExitSuccess(String message);

    /**
     * 取消退出，参数为 "fail"
     */
    void fail(String message);
}
