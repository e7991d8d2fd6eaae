/*
 * Phone-number dropdown built on RecordPopupEditText. loadRecords keeps only stored login records
 * whose name is a phone number and reverses them so the last stored record comes first. Picking
 * one sends the number and password to PhoneRecordClickListener, and deleting one removes it from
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
 * 手机号输入框，下拉列出本机用过的手机号，选中后回填手机号和密码。
 */
public class PhonePopupEditText extends RecordPopupEditText {

    private PhoneRecordClickListener phoneRecordClickListener;

    public interface PhoneRecordClickListener {
        void fillAccount(String phone, String password);
    }

    public PhonePopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhoneRecordClickListener(PhoneRecordClickListener listener) {
        this.phoneRecordClickListener = listener;
    }

    public void loadRecords() {
        List<LoginUser> phones = new ArrayList<>();
        for (LoginUser record : LocalUserStore.getLoginRecords(getContext())) {
            // This is the opposite filter to AccountPopupEditText's, so each stored record shows
            // up in only one of the two dropdowns.
            if (NetworkUtils.isPhoneNumber(record.getName())) {
                phones.add(record);
            }
        }
        Collections.reverse(phones);
        setRecords(phones);
    }

    @Override
    void onRecordClick(LoginUser user) {
        if (phoneRecordClickListener != null) {
            phoneRecordClickListener.fillAccount(user.getName(), user.getPsw());
        }
    }

    @Override
    void onRecordDelete(LoginUser user) {
        LocalUserStore.removeLoginRecord(getContext(), user.getName());
        // Reloading keeps the popup in step with the store; if nothing remains, setRecords closes
        // the popup.
        loadRecords();
    }
}
