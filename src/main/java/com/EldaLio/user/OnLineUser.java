/*
 * Singleton that writes the current server and role to its own SharedPreferences file at most once
 * per session, guarded by a flag. setContext must be called first, because saveOnLineRoleInfo does
 * nothing while the context is null. resetAlreadySave reopens the guard so the next save goes
 * through. shutDown clears the stored values, the flag and the context together.
 */
package com.EldaLio.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在线角色：开启在线时长轮询时，玩家进入区服后保存一次当前在线的角色（区服、角色、用户名），
 * 切换角色或注销后可再次保存，退出游戏时清除。
 */
public class OnLineUser {

    private static final String PREFS_NAME = "okgame_online_role";

    private static OnLineUser instance;

    private Context context;
    /**
     * Set by the first saveOnLineRoleInfo; further saves are skipped until resetAlreadySave.
     */
    private boolean alreadySave = false;

    public static synchronized OnLineUser getInstance() {
        if (instance == null) {
            instance = new OnLineUser();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context instead of the caller's, so an Activity passed in is not
        // held by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * 保存在线角色信息，每次进入游戏只保存一次
     */
    public void saveOnLineRoleInfo(String serverId, String serverName, String roleId, String roleName, String userName) {
        if (alreadySave || context == null) {
            return;
        }
        // apply writes in the background. The flag is set right after it, so a second call in the
        // same session returns early even if the first write has not finished.
        prefs().edit()
                .putString("serverId", serverId)
                .putString("serverName", serverName)
                .putString("roleId", roleId)
                .putString("roleName", roleName)
                .putString("userName", userName)
                .apply();
        alreadySave = true;
    }

    /**
     * 切换角色、注销或登录失败后调用，下次进入区服重新保存
     */
    public void resetAlreadySave() {
        alreadySave = false;
    }

    /**
     * 退出游戏：清除保存的在线角色
     */
    public void shutDown() {
        if (context != null) {
            prefs().edit().clear().apply();
        }
        alreadySave = false;
        // From here on, saves are ignored until setContext is called again.
        context = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
