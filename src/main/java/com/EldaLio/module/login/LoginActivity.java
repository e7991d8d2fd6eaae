/*
 * Entry login screen that records itself in the static mLoginActivity and then adds
 * LoginFirstFragment to contentFrame.
 */
package com.EldaLio.module.login;

import android.os.Bundle;

import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.LoginFirstFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * Login page: hosts LoginFirstFragment in contentFrame. mLoginActivity is the running instance,
 * which LoginFirstFragment hands to the presenter for the stored-account login.
 */
public class LoginActivity extends BaseActivity {

    public static LoginActivity mLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field already points here while BaseActivity's
        // onCreate runs. It keeps the latest instance and is not cleared anywhere in this class.
        mLoginActivity = this;
        super.onCreate(savedInstanceState);
        addFragmentToActivity(getFragmentManager(), new LoginFirstFragment(), ResourceUtils.getIdResId(this, "contentFrame"));
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_login");
    }
}
