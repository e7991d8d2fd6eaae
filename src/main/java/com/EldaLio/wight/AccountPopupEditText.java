/*
 * Account dropdown built on RecordPopupEditText. It reads the stored login records, keeps only
 * those whose name is not a phone number, reverses them and hands them to the base popup. Picking
 * a record sends its name and password to RecordClickListener, and deleting one removes it from
 * LocalUserStore and reloads the list.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;

import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号输入框，下拉列出本机登录过的账号（不含手机号），选中后回填账号和密码。
 */
public class AccountPopupEditText extends RecordPopupEditText {

    private RecordClickListener recordClickListener;

    public interface RecordClickListener {
        void fillAccount(String account, String password);
    }

    public AccountPopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordClickListener(RecordClickListener listener) {
        this.recordClickListener = listener;
    }

    public void refreshRecords() {
        List<LoginUser> accounts = new ArrayList<>();
        for (LoginUser record : LocalUserStore.getLoginRecords(getContext())) {
            if (!NetworkUtils.isPhoneNumber(record.getName())) {
                accounts.add(record);
            }
        }
        // Reverses the stored order, so the record stored last is listed first.
        Collections.reverse(accounts);
        setRecords(accounts);
    }

    @Override
    void onRecordClick(LoginUser user) {
        if (recordClickListener != null) {
            recordClickListener.fillAccount(user.getName(), user.getPsw());
        }
    }

    @Override
    void onRecordDelete(LoginUser user) {
        LocalUserStore.removeLoginRecord(getContext(), user.getName());
        // The list is reloaded from the store rather than edited in place, so the popup matches
        // what remains; if the result is empty, setRecords closes the popup.
        refreshRecords();
    }
}
