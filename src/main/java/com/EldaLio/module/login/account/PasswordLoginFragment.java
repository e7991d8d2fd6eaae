/*
 * Shows a phone-and-password login screen and hands the entered credentials to a presenter. The
 * constructor creates a PhoneBindPresenter, but the presenter field is set only through
 * setPresenter or bindPresenter. onResume calls attach on that presenter and onDestroy calls
 * unsubscribe, so it must be bound before the fragment resumes. A login click checks the inputs,
 * sets the submitting flag and calls login, and the presenter answers through onLoginResult or
 * onLoginFailed, which both clear the flag. On success the credentials are saved, the hosting
 * activity is finished and the SDK is sent MSG_LOGIN_RESULT.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.contract.PasswordLoginContract;
import com.EldaLio.module.login.contract.phonebind.PhoneBindView;
import com.EldaLio.module.login.presenter.PhoneBindPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.ClearEditText;
import com.EldaLio.wight.PhonePopupEditText;

public class PasswordLoginFragment extends BaseAccountFragment implements View.OnClickListener,PhoneBindView, PhonePopupEditText.PhoneRecordClickListener {

    private FrameLayout backLayout;

    private View avatarView;

    private PhonePopupEditText phoneInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView useCodeLoginButton;
    private TextView forgetPasswordButton;

    private View view;

    private PasswordLoginContract.PasswordLoginPresenter presenter;
    /**
     * Blocks duplicate login requests. It is set just before presenter.login and cleared only in
     * onLoginResult or onLoginFailed.
     */
    private boolean submitting = false;

    /**
     * Kept from the last login click, so onLoginResult saves the values that were actually
     * submitted even if the inputs were edited while the request ran.
     */
    private String account;
    private String password;

    @Override
    public void setPresenter(Object presenter) {
        // Unchecked cast: an object that is not a PasswordLoginPresenter throws ClassCastException
        // here.
        bindPresenter((PasswordLoginContract.PasswordLoginPresenter) presenter);
    }

    public PasswordLoginFragment() {
        // The new presenter is not kept in a field, so the presenter field stays null until
        // setPresenter or bindPresenter runs.
        new PhoneBindPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout and view ids are resolved by name at run time through ResourceUtils, so these
        // strings must match the resource names exactly.
        view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),"l_frg_login_phone_pwd_k", "layout"),container, false);

        backLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_phone_pwd_back"));
        avatarView = view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_userImg"));
        phoneInput = (PhonePopupEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_phone_input"));
        phoneInput.setHint("请输入手机号");
        phoneInput.setAnchorView(avatarView);
        // A number-only input type limits the phone field's keyboard to digits.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setOnPhoneRecordClickListener(this);

        passwordInput = (ClearEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_password_input"));
        loginButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_login"));
        useCodeLoginButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_use_code_login"));
        forgetPasswordButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_pwd_forget_password"));

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        useCodeLoginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

        //设置下划线
        forgetPasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Each branch resolves its id name at click time and compares it with the clicked view's
        // id. A view matching none of the four names does nothing.
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_pwd_login", "id")) {
            account = phoneInput.getText().toString();
            password = passwordInput.getText().toString();

            // The empty checks run before the submitting guard, so a blank field still shows a
            // toast while a request is in flight. Neither value is trimmed, so input made only of
            // spaces passes.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show(getActivity(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(getActivity(), "请输入密码");
                return;
            }
            // A second click during a pending request returns here without calling the presenter
            // again.
            if (submitting){
                return;
            }
            submitting = true;
            presenter.login(getActivity(),account, password);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_pwd_use_code_login", "id")) {
            // The code-login and back buttons both pop the back stack, returning to whatever
            // fragment was shown before this one.
            getFragmentManager().popBackStack();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_pwd_back", "id")) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_pwd_forget_password", "id")) {
            // Opens BaseAccountActivity with showingType 4. The zero transition arguments on the
            // following lines turn off the switch animation.
            Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 4);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // attach and loadRecords run on every resume, not only the first, so the phone record list
        // is reloaded each time the screen returns.
        presenter.attach();
        phoneInput.loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe pairs with attach in onResume. Because it runs in onDestroy rather than
        // onPause, a login result can still arrive while the fragment is paused.
        presenter.unsubscribe();
    }


    public void bindPresenter(PasswordLoginContract.PasswordLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginResult(final LoginInfo loginInfo) {
        // Cleared first, so another click can submit again once this result has been handled.
        submitting = false;
        // Uses the account and password fields captured at the login click, not the current input
        // text.
        LocalUserStore.saveLoginInfo(getActivity(), account, password);
        // Both callbacks show the welcome toast, finish the activity and post MSG_LOGIN_RESULT.
        // Only a granted permission also saves a LoginUser of type ACCOUNT_PWD.
        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(account, password,
                        LoginUser.LoginType.ACCOUNT_PWD);
                LocalUserStore.saveLoginUser(getActivity(), loginUser);

                // The toast is built on the SDK instance's activity, not getActivity(), which is
                // finished on the next line.
                new ToastUtils(OkGameSdk.getInstance().activity).show(loginInfo.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                // The result goes to the SDK only after finish has been called, with the login
                // screen already closing.
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
            }

            @Override
            public void onDenied() {
                new ToastUtils(OkGameSdk.getInstance().activity).show(loginInfo.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
            }
        });
    }

    @Override
    public void onLoginFailed(String data) {
        // Clearing the flag lets the user retry. data is shown as the toast text unchanged.
        submitting = false;
        ToastUtils.show(getActivity(), data);
    }

    @Override
    public void fillAccount(String account, String pwd) {
        // Overwrites both inputs, so the next login click submits these values.
        phoneInput.setText(account);
        passwordInput.setText(pwd);
    }

}
