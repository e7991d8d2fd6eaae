/*
 * Holds the current SDK user and has no setters. UserManager replaces the whole object on login
 * and logout instead of changing its fields.
 */
package com.EldaLio.user;

/**
 * 当前 SDK 用户：用户名、密码、用户id（UserCode）和是否已登录
 */
public class User {

    private String userName;
    private String pwd;
    private String uid;
    private boolean login;

    public User(String userName, String pwd, String uid, boolean login) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLogin() {
        return login;
    }
}
