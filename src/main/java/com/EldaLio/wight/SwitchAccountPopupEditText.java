/*
 * Non-editable field that opens the record dropdown when it or the anchor is clicked, filled from
 * LocalUserStore's login users in reverse order. Choosing a user passes it to RecordClickListener.
 * Pressing delete closes the popup and passes the user to DeleteSwitchUserListener, while the
 * actual removal goes through removeUser, which drops the user from the store and reloads the
 * list.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;

import java.util.Collections;
import java.util.List;

/**
 * 切换账号时的选择框：点它或锚点下拉列出本机登录过的用户（最近的在前），可选中或删除其中一个。
 */
public class SwitchAccountPopupEditText extends RecordPopupEditText {

    private RecordClickListener recordClickListener;

    private DeleteSwitchUserListener deleteSwitchUserListener;

    public interface RecordClickListener {
        void fillLastUser(LoginUser user);
    }

    public interface DeleteSwitchUserListener {
        void confirmDeleteAccount(LoginUser user);
    }

    public SwitchAccountPopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not focusable, so a tap opens the list instead of the keyboard.
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecords();
            }
        });
    }

    public void setOnRecordClickListener(RecordClickListener listener) {
        this.recordClickListener = listener;
    }

    public void setOnDeleteSwitchUser(DeleteSwitchUserListener listener) {
        this.deleteSwitchUserListener = listener;
    }

    /**
     * 最近一次登录的用户，没有时为 null
     */
    public LoginUser getLastLoginUser() {
        List<LoginUser> users = LocalUserStore.getLoginUsers();
        // Takes the last element of the stored list before any reversal; an empty store gives
        // null.
        return users.isEmpty() ? null : users.get(users.size() - 1);
    }

    public void refreshUsers() {
        List<LoginUser> users = LocalUserStore.getLoginUsers();
        // Reverses the list from the store so the user stored last is shown first.
        Collections.reverse(users);
        setRecords(users);
    }

    public void removeUser(String name, String pwd) {
        LocalUserStore.removeUser(name);
        refreshUsers();
    }

    @Override
    void onRecordClick(LoginUser user) {
        if (recordClickListener != null) {
            recordClickListener.fillLastUser(user);
        }
    }

    @Override
    void onRecordDelete(LoginUser user) {
        // Closes the popup before notifying the listener; nothing is removed here.
        dismissRecords();
        if (deleteSwitchUserListener != null) {
            deleteSwitchUserListener.confirmDeleteAccount(user);
        }
    }
}
