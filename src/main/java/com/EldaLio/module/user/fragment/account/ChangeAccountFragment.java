/*
 * Binds a username and password to the current user. It first checks the inputs, then shows a
 * dialog warning that the binding is one-time. The confirmed values are kept in boundAccount and
 * boundPwd and sent through the presenter. On success, onBindSuccess saves them as the login with
 * the existing uid, clears the temp-account and need-bind flags, and updates the account name the
 * activity shows. It then asks for real-name verification when GlobalConfig forces it and it is
 * not done; otherwise it pops the stack or finishes the activity.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.contract.account.ChangeAccountContract;
import com.EldaLio.module.user.contract.account.ChangeAccountView;
import com.EldaLio.module.user.presenter.LoginPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.ClearEditText;

import java.util.regex.PatternSyntaxException;

public class ChangeAccountFragment extends BaseAccountFragment implements View.OnClickListener, ChangeAccountView {
    /**
     * Null until setPresenter or bindPresenter runs; the confirm callback calls it directly.
     */
    private ChangeAccountContract presenter;

    private ClearEditText accountEditText;
    private ClearEditText pwdEditText;
    private ClearEditText confirmPwdEditText;
    private Button ensureButton;

    /**
     * From the "shouldShowBack" argument and false when absent. It sets back visibility and, after
     * a bind with no real-name step, chooses popStack over finishing.
     */
    private boolean shouldShowBack;
    // The account and password the pending bind request sent.
    private String boundAccount;
    private String boundPwd;

    @Override
    public void setPresenter(Object presenter) {
        // Any presenter that is not a ChangeAccountContract makes this cast throw.
        bindPresenter((ChangeAccountContract) presenter);
    }

    public ChangeAccountFragment() {
        // The created LoginPresenter is not kept here; the fragment holds only what setPresenter
        // or bindPresenter stores.
        new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(),"l_frg_change_account"),container,false);
        accountEditText = (ClearEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_change_account_input"));
        pwdEditText = (ClearEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_change_account_pwd_once_input"));
        confirmPwdEditText = (ClearEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_change_account_pwd_twice_input"));
        accountEditText.requestFocus();


        viewPostHeightToActivity(view.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_change_account_layout")));
        ensureButton = (Button) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_real_name_ensure"));

        ensureButton.setOnClickListener(this);

        // Tapping the page background hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });
        ((BaseAccountActivity)getActivity()).setTitle("绑定账号");
        if (getArguments() != null) {
            shouldShowBack = getArguments().getBoolean("shouldShowBack");
        }
        if (shouldShowBack) {
            ((BaseAccountActivity)getActivity()).setBackVisible(true);
        } else {
            ((BaseAccountActivity)getActivity()).setBackVisible(false);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when the page pauses, using the account field to reach the input
        // method service.
        hideKeyboard(accountEditText);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty account, empty password or confirmation, length, then match.
        // The first failure ends the tap and nothing is sent.
        final String account = accountEditText.getText().toString().trim();
        final String password = pwdEditText.getText().toString().trim();
        final String confirmPwd = confirmPwdEditText.getText().toString().trim();
                if (stringIsEmpty(account, "账号不能为空")) {
            return;
        }
        if (stringIsEmpty(password, "密码不能为空") || stringIsEmpty(confirmPwd, "密码不能为空")) {
            return;
        }
        // Both bounds are checked here. For example, a 5- or 21-character password stops here.
        if (password.length() < 6 || password.length() > 20 || confirmPwd.length() < 6) {
            ToastUtils.show(getActivity(), "密码需6~20位长度");
            return;
        }
        // Equality also keeps the confirmation within the password's 6 to 20 range. For example,
        // "abcdef" against "abcdefg" passes the length check and stops here.
        if (!password.equals(confirmPwd)) {
            ToastUtils.show(getActivity(), "两次密码不一致，请重新输入");
            return;
        }
        DialogUtils.showConfirmDialog(getActivity(), "此账号只可绑定一次，绑定后不可修改", new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Assigned only after the user confirms, right before the request. Dismissing the
                // dialog any other way leaves the previous values and sends nothing.
                boundAccount = account;
                boundPwd = password;
                presenter.bindAccount(getActivity(),account,password);
            }
        });
    }

    public void bindPresenter(ChangeAccountContract changeAccountPresenter) {
        this.presenter = changeAccountPresenter;
    }

    @Override
    public void onBindSuccess(String msg) {
         try {
             // Only PatternSyntaxException is caught below; any other exception leaves this
             // method.
             User user= UserManager.getInstance().getUser();

            // The old saved entry is kept only when the user name is a phone number and a phone is
            // bound. A name that is not a phone number always has its entry removed.
            if (!NetworkUtils.isPhoneNumber(user.getUserName()) || !GlobalConfig.isBindPhone) { // 绑定手机
                LocalUserStore.removeUser(user.getUserName());
            }


            // The saved values are the ones the bind request sent, whatever the inputs hold now.
            String userName = boundAccount;
            String pwd = boundPwd;
            // Saved with the current user's uid, so only the name and password change.
            UserManager.getInstance().saveUser(userName, pwd, user.getUid());
            LoginUser loginUser = new LoginUser(userName, pwd, LoginUser.LoginType.ACCOUNT_PWD);
            LocalUserStore.saveLoginUser(getActivity(), loginUser);

            // Both flags are cleared before the activity check, so they change even when the reply
            // arrives after the page closed.
            GlobalConfig.isTempAccount = false;
            GlobalConfig.needBindAccount = false;
            // A reply that arrives after the page was closed has nothing left to show.
            if (getActivity() == null) {
                return;
            }
            // 刷新上一次登录账号
            ((BaseAccountActivity)getActivity()).setAccountName(userName);


            // 未实名
            if (GlobalConfig.forceRealName && !GlobalConfig.isRealName) { // 显示实名
                // When real-name verification is forced and not yet done, confirming this notice
                // opens RealNameValidateFragment with "shouldShowBack" set to false.
                DialogUtils.showDialog(getActivity(), GlobalConfig.minorNoticeText, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        RealNameValidateFragment realNameFragment = new RealNameValidateFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("shouldShowBack", false);
                        realNameFragment.setArguments(args);
                        replaceFragmentToAccountActivity(realNameFragment, true);
                    }
                }, "确定", false);

            } else {
                // 返回
                if (shouldShowBack) {
                    // Without the real-name step, shouldShowBack picks popping back over finishing
                    // the activity.
                    popStack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }catch (PatternSyntaxException e1){
            e1.printStackTrace();
        }

    }

    @Override
    public void showToast(String msg) {
        // Shows a presenter message as a short Android toast.
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard for v's window, but only when the input method reports it is active.
     * It is static, so it needs only a view.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Forces the soft keyboard up for the given view, without checking whether the input method is
     * active.
     */
    public static void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
