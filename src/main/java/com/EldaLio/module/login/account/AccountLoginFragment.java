/*
 * Shows the account-and-password login form, checks the typed fields locally and hands them to the
 * presenter, then reacts to its success or failure callbacks. onCreateView wires the views and
 * onStart fills or clears the fields from the arguments. onResume attaches the presenter and
 * reloads the saved account records, so setPresenter must have been called before the fragment
 * resumes. A loginInProgress flag is set on submit and cleared in both result callbacks, which
 * blocks duplicate requests. On success the credentials are stored, the hosting activity closes
 * and the login result is sent through the SDK singleton, whether or not storage permission is
 * granted.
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
import com.EldaLio.module.login.contract.accountlogin.AccountLoginPresenter;
import com.EldaLio.module.login.contract.bindaccount.BindAccountView;
import com.EldaLio.module.login.presenter.BindAccountPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.AccountPopupEditText;
import com.EldaLio.wight.ClearEditText;

public class AccountLoginFragment extends BaseAccountFragment implements View.OnClickListener, BindAccountView, AccountPopupEditText.RecordClickListener {

    /**
     * Argument key for an account name to prefill; onStart reads it and applies it only when it is
     * non-empty.
     */
    public static final String USE_ACCOUNT_NAME = "use_account_name";
    /**
     * Argument key that decides whether the back button pops the fragment stack or finishes the
     * whole activity.
     */
    public static final String CAN_BACK_STACK = "canBackStack";
    private FrameLayout backLayout;
    private View rootView;
    private boolean canBackStack;
    private AccountPopupEditText accountInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;
    /**
     * account and password are captured when the user submits and are reused in onLoginSuccess to
     * store credentials, so the stored values are the ones actually sent, not whatever the fields
     * show later.
     */
    private String account;
    private String password;
    private View userImg;
    //防止重复提交登录
    private boolean loginInProgress = false;
    private AccountLoginPresenter presenter;

    /**
     * The presenter built here is not kept; the presenter field only gets a value through
     * setPresenter, and onResume and onClick rely on that having happened.
     */
    public AccountLoginFragment() {
        new BindAccountPresenter(this);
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
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_account_pwd_k", "layout"), container, false);
        backLayout = (FrameLayout) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_back"));
        userImg = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_userImg"));
        accountInput = (AccountPopupEditText) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_account_input"));
        accountInput.setHint("请输入账号");
        // The user image view is passed as the anchor view of the account field.
        accountInput.setAnchorView(userImg);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.setOnRecordClickListener(this);

        passwordInput = (ClearEditText) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_password_input"));
        loginButton = (TextView) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_login"));
        registerButton = (TextView) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_register"));
        forgetPasswordButton = (TextView) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_pwd_forget_password"));

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

        //给登录框的找回密码增加下划线
        forgetPasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the fragment becomes visible, so a non-null bundle re-applies a
        // non-empty name each time; an empty name leaves the current text. With no arguments both
        // fields are cleared and canBackStack stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.getString(USE_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(name)) {
                accountInput.setText(name);
            }
            canBackStack = bundle.getBoolean(CAN_BACK_STACK);
        } else {
            accountInput.setText("");
            passwordInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared with values resolved by name at run time, so each branch only matches
        // if the name is the same one used when the view was looked up in onCreateView.
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_account_pwd_login", "id")) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(getActivity(), "请输入账号");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(getActivity(), "请输入密码");
            } else if (password.length() < 6) {
                ToastUtils.showToast(getActivity(), "密码需6~20位长度");
            } else {
                // The flag is checked after validation, so invalid input still shows its toast
                // while a request is running, but a second valid submit is ignored.
                if (loginInProgress) return;
                loginInProgress = true;
                presenter.login(getActivity(), account, password);
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_account_pwd_register", "id")) {
            replaceFragmentToActivity(new AccountRegisterFragment(), true);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_account_pwd_back", "id")) {
            // canBackStack is false by default and when no arguments were given, in which case the
            // whole activity is closed.
            if (canBackStack) {
                popStack();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_account_pwd_forget_password", "id")) {
            Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 4);
            getActivity().startActivity(intent);
            // Passing 0 for both animations right after starting the activity removes the
            // transition animation.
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
        // attach runs on every resume, while unsubscribe runs only in onDestroy. refreshRecords
        // reloads the saved logins, so accounts saved on another screen show up when the user
        // returns.
        presenter.attach();
        accountInput.refreshRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void setPresenter(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(LoginInfo info) {
        // Cleared first so that a retry is not blocked.
        loginInProgress = false;
        // The account and password are saved before the permission request, so they are stored
        // even if permission is then denied.
        LocalUserStore.saveLoginInfo(getActivity(), account, password);

        // Both branches show the welcome toast, close the activity and post MSG_LOGIN_RESULT with
        // info. Only the granted branch also stores a LoginUser record, so denying permission
        // never blocks the login.
        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                LocalUserStore.saveLoginUser(getActivity(), loginUser);

                new ToastUtils(OkGameSdk.getInstance().activity).show(info.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, info);

            }

            @Override
            public void onDenied() {

                new ToastUtils(OkGameSdk.getInstance().activity).show(info.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, info);

            }
        });

    }

    @Override
    public void onLoginFailed(String msg) {
        // Reset so the user can submit again after the error toast.
        loginInProgress = false;
        ToastUtils.showToast(getActivity(), msg);
    }


    @Override
    public void fillAccount(String username, String password) {
        accountInput.setText(username);
        passwordInput.setText(password);
    }
}
