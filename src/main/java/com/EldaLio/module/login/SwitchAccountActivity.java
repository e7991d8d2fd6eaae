/*
 * Switch-account screen on the shared login layout.
 */
package com.EldaLio.module.login;

import android.os.Bundle;

import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.AccountSwitchFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * Switch-account page: showPage 1 shows the stored accounts (AccountSwitchFragment) in contentFrame.
 */
public class SwitchAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing showPage counts as 1. Any other value adds no fragment, leaving contentFrame
        // empty, since no other page is handled here.
        if (getIntent().getIntExtra("showPage", 1) == 1) {
            addFragmentToActivity(getFragmentManager(), new AccountSwitchFragment(), ResourceUtils.getIdResId(this, "contentFrame"));
        }
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_login");
    }
}
