/*
 * Singleton holding the current user in memory and mirroring the last login into a
 * SharedPreferences file. saveUser replaces the in-memory user with a logged-in one and persists
 * its name, password and uid. cleanUser only resets memory, so readUser can still return the last
 * saved user after a logout. Storage is skipped without error while LApplication has no context.
 */
package com.EldaLio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.EldaLio.common.LApplication;

/**
 * 当前登录用户的管理：登录结果保存用户（同时写入应用的 SharedPreferences，作为最近登录的用户），
 * 注销时清除当前用户。
 */
public class UserManager {

    private static final String PREFS_NAME = "okgame_user";
    private static final String KEY_NAME = "userName";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_UID = "uid";

    private static UserManager instance;

    /**
     * Never null: before a login and after cleanUser it is an empty user that is not logged in.
     */
    private User user = new User("", "", "", false);

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 当前用户
     */
    public User getUser() {
        return user;
    }

    /**
     * 读取本地保存的最近登录用户，没有时返回 null
     */
    public User readUser() {
        SharedPreferences prefs = prefs();
        // A stored empty name counts the same as no saved user.
        if (prefs == null || TextUtils.isEmpty(prefs.getString(KEY_NAME, ""))) {
            return null;
        }
        // The stored record has no login flag, so the returned user takes it from the in-memory
        // user. It is true only while someone is logged in.
        return new User(prefs.getString(KEY_NAME, ""), prefs.getString(KEY_PWD, ""),
                prefs.getString(KEY_UID, ""), user.isLogin());
    }

    /**
     * 保存当前登录用户
     */
    public void saveUser(String name, String pwd, String uid) {
        user = new User(name, pwd, uid, true);
        SharedPreferences prefs = prefs();
        // If there is no context yet, the login still takes effect in memory but is not persisted.
        if (prefs != null) {
            prefs.edit().putString(KEY_NAME, name).putString(KEY_PWD, pwd).putString(KEY_UID, uid).apply();
        }
    }

    /**
     * 注销：清除当前用户，本地保存的最近登录用户保留
     */
    public void cleanUser() {
        user = new User("", "", "", false);
    }

    public boolean isLogin() {
        return user.isLogin();
    }

    private SharedPreferences prefs() {
        Context context = LApplication.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
