/*
 * Holds one remembered login: a name, a password and the way the user logged in. It has no
 * setters. LocalUserStore stores lists of it as Gson JSON.
 */
package com.EldaLio.user;

/**
 * 本地记录的一个登录用户：账号（或手机号）、密码和登录方式
 */
public class LoginUser {

    /**
     * 登录方式
     */
    public enum LoginType {
        PHONE_CODE, ACCOUNT_PWD, FAST_LOGIN
    }

    private String name;
    private String psw;
    private LoginType type;

    public LoginUser(String name, String psw, LoginType type) {
        this.name = name;
        this.psw = psw;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }

    public LoginType getType() {
        return type;
    }
}
