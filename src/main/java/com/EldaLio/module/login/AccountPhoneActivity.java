/*
 * Reads showPage and pass_text from the launching intent, builds the matching login fragment and
 * adds it to contentFrame of the shared l_activity_login layout. The prefill travels to the
 * fragment under that fragment's own argument key.
 */
package com.EldaLio.module.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.AccountLoginFragment;
import com.EldaLio.module.login.account.PhoneLoginFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * Phone or account login page in contentFrame: showPage 2 phone login, 3 account + password login.
 * pass_text pre-fills the phone number or the account.
 */
public class AccountPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 2. Any value other than 3 also gives phone login, so 1 or 5
        // show PhoneLoginFragment.
        int showPage = getIntent().getIntExtra("showPage", 2);
        String passText = getIntent().getStringExtra("pass_text");
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (showPage == 3) {
            fragment = new AccountLoginFragment();
            bundle.putString(AccountLoginFragment.USE_ACCOUNT_NAME, passText);
        } else {
            fragment = new PhoneLoginFragment();
            bundle.putString(PhoneLoginFragment.USE_MOBILE_NUM, passText);
        }
        // Arguments are attached only for a non-empty pass_text. Without one the fragment gets no
        // arguments at all, so its getArguments is null and it must handle that.
        if (!TextUtils.isEmpty(passText)) {
            fragment.setArguments(bundle);
        }
        addFragmentToActivity(getFragmentManager(), fragment, ResourceUtils.getIdResId(this, "contentFrame"));
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_login");
    }
}
