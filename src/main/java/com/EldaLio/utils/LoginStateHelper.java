/*
 * Holds a static login state that starts at -1 and is set back to -1 by reset.
 */
package com.EldaLio.utils;

/**
 * 本次登录的状态：-1 表示尚未确定，直到某条登录成功的路径给出结果。
 */
public class LoginStateHelper {

    private static int loginState = -1;

    /**
     * 新的登录结果到来时把状态恢复为 -1
     */
    public static void reset() {
        loginState = -1;
    }
}
