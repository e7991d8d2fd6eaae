/*
 * Auto-login dialog. The account name and the callback come in through the constructor; onCreate
 * shows the name and routes the switch and enter buttons to the matching DialogCallback methods.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

/**
 * 自动登录框：显示上次登录的账号，可“切换账号”或“进入游戏”。
 */
public class LoginDialog extends Dialog {

    /**
     * Read only in onCreate, so changing the shown name needs a new dialog.
     */
    private final String accountName;

    private final DialogCallback callback;

    public interface DialogCallback {
        void onSwitchAccount();

        void onLogin();
    }

    /**
     * The callback is invoked without a null check, so it must be non-null.
     */
    public LoginDialog(Activity activity, int themeResId, String accountName, DialogCallback callback) {
        super(activity, themeResId);
        this.accountName = accountName;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_login"));
        ((TextView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_login_account"))).setText(accountName);
        findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_login_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSwitchAccount();
            }
        });
        // Neither button dismisses the dialog; closing it is left to the callback.
        findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_login_enter")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLogin();
            }
        });
    }
}
