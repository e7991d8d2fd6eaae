/*
 * Quick-login screen that preselects the most recent account stored on the device and logs it in
 * with one tap. onCreateView picks the initial account from the popup's last login record, falling
 * back to UserManager; onClick dispatches by loginType to the LoginPresenter, whose callbacks
 * drive the next step. username, password and loginType are shared state written by onCreateView,
 * fillLastUser, the delete dialog and the fast-login result, and read by every save and navigation
 * path. loginInProgress blocks repeat taps until showLoginSuccess or showError resets it. On
 * success a stored counter decides between entering the game and a binding prompt.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.contract.login.LoginPresenter;
import com.EldaLio.module.login.contract.login.LoginView;
import com.EldaLio.module.login.presenter.ProfilePresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.SwitchAccountPopupEditText;

import java.util.Collections;
import java.util.List;

/**
 * 账号快速登录页面
 */

public class AccountSwitchFragment extends BaseAccountFragment implements View.OnClickListener,
        LoginView,
        SwitchAccountPopupEditText.RecordClickListener,
        SwitchAccountPopupEditText.DeleteSwitchUserListener{
    private View rootView;
    private SwitchAccountPopupEditText switchAccountInput;     // 账号密码管理弹窗
    private View anchorView;                                // 弹窗的参考View
    private TextView enterGameButton;                   // 一键登录
    private TextView otherAccountButton;                // 其他

    // 防止重复点击登录
    private boolean loginInProgress;

    /**
     * Credentials of the currently selected account; for FAST_LOGIN they are replaced from the
     * login result before anything is saved.
     */
    private String username,password;
    /**
     * Stays null when no usable record was found, which makes onClick refuse to log in.
     */
    private LoginUser.LoginType loginType;
    private LoginPresenter presenter;
    ProfilePresenter accountHelper = null;

    public AccountSwitchFragment() {
        // Only ProfilePresenter is built here; the presenter field used by onClick and onResume is
        // assigned solely through setPresenter.
        accountHelper = new ProfilePresenter(this);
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_account_switch_k", "layout"), container, false);

        // 一键登录
        anchorView = rootView.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_account_switch_userImg"));
        switchAccountInput = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_switch_account"));
        // The anchor view positions the account popup, and both listeners route record selection
        // and deletion back to this fragment.
        switchAccountInput.setAnchorView(anchorView);
        switchAccountInput.setHint("请选择账号");
        switchAccountInput.setOnRecordClickListener(this);
        switchAccountInput.setOnDeleteSwitchUser(this);

        enterGameButton = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_switch_enter_game"));
        otherAccountButton = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_account_switch_login_other_account"));

        enterGameButton.setOnClickListener(this);
        otherAccountButton.setOnClickListener(this);

        // 最后一次登录账号
        LoginUser lastUser = switchAccountInput.getLastLoginUser();
        // A last login record wins over UserManager's user; when it exists its password and type
        // are taken even if its name is empty, in which case the input text is left unset.
        if(lastUser != null){
            username = lastUser.getName();
            if(!TextUtils.isEmpty(username)){
                switchAccountInput.setText(username);
            }
            password = lastUser.getPsw();
            loginType = lastUser.getType();
        }else{
            // 展示最近登录用户
            User u = UserManager.getInstance().readUser();
            if(u != null){
                username = u.getUserName();
                password = u.getPwd();
                if(!TextUtils.isEmpty(username)){
                    // 登录类型
                    if (LocalUserStore.getBoolean(getActivity(), "isPhoneLogin", false)) {
                        // 有手机号登陆
                        loginType = LoginUser.LoginType.PHONE_CODE;
                    } else {
                        loginType = LoginUser.LoginType.ACCOUNT_PWD;
                    }
                    switchAccountInput.setText(username);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity().getApplicationContext(), "k_frg_login_account_switch_enter_game", "id")) {
            // Order matters: the repeat guard, then network, then a selected account, then a known
            // type. Every rejection returns before loginInProgress is set, so a refused tap never
            // locks the button.
            if (loginInProgress) {
                Log.i("重复点击登录", " ==== return ");
                return;
            }
            if (!GlobalConfig.networkAvailable) {//未联网
                ToastUtils.show(getActivity(), GlobalConfig.networkErrorMsg);
                return;
            }
            // 一键登录
            if(TextUtils.isEmpty(username)){
                ToastUtils.show(getActivity(),"请选择账号");
                return;
            }
            if (loginType == null) {
                ToastUtils.show(getActivity(), "请使用其他账号登录");
                return;
            }
            // Set before dispatch and cleared only by showLoginSuccess or showError.
            loginInProgress = true;
            // 登录
            switch (loginType) {
                case PHONE_CODE:
                    presenter.phoneLogin(getActivity(), username, password);
                    break;
                case ACCOUNT_PWD:
                    presenter.accountLogin(getActivity(), username, password);
                    break;
                case FAST_LOGIN:
                    // Fast login sends no stored credentials; username and password are filled
                    // from the result in showLoginSuccess.
                    presenter.fastLogin(getActivity());
                    break;
            }

        } else if(id == ResourceUtils.getResourceId(getActivity(),"k_frg_login_account_switch_login_other_account","id")){
            // 切换账号
            LoginFirstFragment firstFragment = new LoginFirstFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBack", true);
            firstFragment.setArguments(bundle);
            replaceFragmentToActivity(firstFragment, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        // Reloads the popup's record list on every resume, so records added or removed elsewhere
        // show up in the picker.
        switchAccountInput.refreshUsers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then drops the references to the helper and the root view.
        presenter.unsubscribe();
        if (accountHelper != null) {
            accountHelper = null;
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoginPresenter) presenter);
    }

    @Override
    public void fillLastUser(LoginUser loginUser) {
        // Presenter callback; a null user keeps the previous selection and only shows the
        // lost-account toast.
        if(loginUser != null) {
            username = loginUser.getName();
            if(!TextUtils.isEmpty(username)){
                switchAccountInput.setText(username);
            }
            password = loginUser.getPsw();
            loginType = loginUser.getType();
        } else {
            // 本地未记录
            ToastUtils.show(getActivity(),"该账号已丢失，请重新登录!");
        }
    }

    public void bindPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginSuccess(final LoginInfo loginInfo) {
        // Cleared first so the button works again on every path that follows, including the early
        // return for a fast login with no name.
        loginInProgress = false;
        // Fast login takes its identity from the result: getUserName first, else getAccountName,
        // with getExtraParam as the password. When both names are empty it stops with a failure
        // toast, and nothing is saved or sent.
        if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            if (!TextUtils.isEmpty(loginInfo.getUserName())) {
                username = loginInfo.getUserName();
                password = loginInfo.getExtraParam();
            } else if(!TextUtils.isEmpty(loginInfo.getAccountName())) {
                username = loginInfo.getAccountName();
                password = loginInfo.getExtraParam();
            } else {
                ToastUtils.show(getActivity(), "登录失败，请重新登录");
                return;
            }
            // Per-fast-login counter: read the old value, store old+1, and once the old value has
            // reached MAX_LOGIN_COUNT reset it to 0 and prompt instead of entering. If
            // MAX_LOGIN_COUNT were 3, stored values 0, 1 and 2 enter directly and the fourth login
            // (stored 3) shows the dialog, so the prompt recurs every MAX_LOGIN_COUNT+1 logins.
            int count = LocalUserStore.getInt(LApplication.getAppContext(), LoginFirstFragment.LOGIN_COUNT_KEY, 0);
            LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.LOGIN_COUNT_KEY, count+1);
            if(count >= LoginFirstFragment.MAX_LOGIN_COUNT){
                LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.LOGIN_COUNT_KEY, 0);
                if (getActivity() != null) {
                    showBindAccountDialog(loginInfo,false);
                }
            } else {
                // 直接进入游戏
                enterGame(loginInfo);
            }
            return;
        }

        // Other login types: a getMobile() of 0 always enters directly. Any other value goes
        // through the separate ACCOUNT_LOGIN_COUNT_KEY counter, with the same
        // every-(MAX_LOGIN_COUNT+1) rule, before the phone prompt.
        if(loginInfo.getMobile() == 0){
            // 直接进入游戏
            enterGame(loginInfo);
        }else{
            int count = LocalUserStore.getInt(LApplication.getAppContext(), LoginFirstFragment.ACCOUNT_LOGIN_COUNT_KEY, 0);
            LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.ACCOUNT_LOGIN_COUNT_KEY, count+1);
            if(count >= LoginFirstFragment.MAX_LOGIN_COUNT){
                LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.ACCOUNT_LOGIN_COUNT_KEY, 0);
                if (getActivity() != null) {
                    showBindPhoneDialog(loginInfo,false);
                }
            } else {
                // 直接进入游戏
                enterGame(loginInfo);
            }

        }
    }

    // 绑定手机弹窗
    private void showBindPhoneDialog(final LoginInfo loginInfo, boolean needCancel){
        // Both callers pass needCancel as false. Confirm asks for storage permission; either
        // answer posts MSG_LOGIN_RESULT, opens BaseAccountActivity with showingType 5 and finishes
        // this activity, and only a grant also stores the LoginUser. Cancel falls back to
        // enterGame.
        DialogUtils.showChoiceDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。",
                new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                LoginUser loginUser = new LoginUser(username, password, loginType);
                                LocalUserStore.saveLoginUser(getActivity(), loginUser);
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 5);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }

                            @Override
                            public void onDenied() {
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 5);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }
                        });


                    }

                    @Override
                    public void onCancel() {
                        enterGame(loginInfo);
                    }
                }, "绑定手机","取消",needCancel);
    }

    // 绑定账号弹窗
    private void showBindAccountDialog(final LoginInfo loginInfo, boolean needCancel){
        // Unlike the phone dialog, both buttons lead into BaseAccountActivity: confirm with
        // showingType 5 and cancel with showingType 8. Each posts MSG_LOGIN_RESULT before
        // navigating and saves the LoginUser only when storage permission is granted.
        DialogUtils.showChoiceDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。",
                new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                LoginUser loginUser = new LoginUser(username, password, loginType);
                                LocalUserStore.saveLoginUser(getActivity(), loginUser);
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 5);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }

                            @Override
                            public void onDenied() {
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 5);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                LoginUser loginUser = new LoginUser(username, password, loginType);
                                LocalUserStore.saveLoginUser(getActivity(), loginUser);
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 8);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }

                            @Override
                            public void onDenied() {
                                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);

                                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 8);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }
                        });
                    }
                }, "绑定手机","绑定账号",needCancel);
    }

    // 直接进入游戏
    private void enterGame(final LoginInfo loginInfo) {
        // Shared end of every direct login. The welcome toast uses the username field, which for
        // fast login already holds the name from the result. The activity is finished before
        // MSG_LOGIN_RESULT is posted, and only a granted permission records the account for the
        // next quick login.
        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(username, password, loginType);
                LocalUserStore.saveLoginUser(getActivity(), loginUser);

                new ToastUtils(OkGameSdk.getInstance().activity).showText(username + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
            }

            @Override
            public void onDenied() {
                new ToastUtils(OkGameSdk.getInstance().activity).showText(username + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
            }
        });

    }

    @Override
    public void showError(String errMsg) {
        loginInProgress = false;
        ToastUtils.show(getActivity(), errMsg);

        // Every failure keeps this screen and launches AccountPhoneActivity: showPage 2 for a
        // phone-code account and 3 for account or fast login, carrying the current name as
        // pass_text when it is non-empty.
        if(loginType == LoginUser.LoginType.PHONE_CODE){
            // 手机号登录失败
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(username)) {
                intent.putExtra("pass_text", username);
            }
            getActivity().startActivity(intent);
        }else{
            // 一键登录、账号登录失败
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(username)) {
                intent.putExtra("pass_text", username);
            }
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPhoneBound(final LoginInfo loginInfo) {
        DialogUtils.showTipDialog(getActivity(),
                "您已绑定手机，请使用手机登录",
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Makes the root view visible before swapping in the phone login screen;
                        // the bound number goes under USE_MOBILE_NUM only when the result has one.
                        rootView.setVisibility(View.VISIBLE);
                        PhoneLoginFragment phoneFragment = new PhoneLoginFragment();
                        if(!TextUtils.isEmpty(loginInfo.getMobileNum())){
                            Bundle bundle = new Bundle();
                            bundle.putString(PhoneLoginFragment.USE_MOBILE_NUM,loginInfo.getMobileNum());
                            phoneFragment.setArguments(bundle);
                        }
                        replaceFragmentToActivity(phoneFragment,true);
                    }
                },"确定");
    }

    @Override
    public void onAccountBound(final LoginInfo loginInfo) {
        DialogUtils.showTipDialog(getActivity(),
                "您已绑定账号，请使用账号登录",
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Same flow as onPhoneBound, but it routes to AccountLoginFragment with
                        // the account name under USE_ACCOUNT_NAME when present.
                        rootView.setVisibility(View.VISIBLE);
                        AccountLoginFragment loginFragment = new AccountLoginFragment();
                        if(!TextUtils.isEmpty(loginInfo.getAccountName())){
                            Bundle bundle = new Bundle();
                            bundle.putString(AccountLoginFragment.USE_ACCOUNT_NAME,loginInfo.getAccountName());
                            loginFragment.setArguments(bundle);
                        }
                        replaceFragmentToActivity(loginFragment,true);
                    }
                },"确定");
    }

    @Override
    public void confirmDeleteAccount(LoginUser user) {
        // A null user or a detached fragment does nothing; the name and password are captured as
        // finals for the dialog callback.
        if(user != null){
            final String name = user.getName();
            final String pwd = user.getPsw();
            if(getActivity() != null){
                DialogUtils.showChoiceDialog(getActivity(),
                        "确定要删除账号：\n\n"+name+"\n\n在本设备上的登录记录？\n（不会删除账号本身）",
                        new DialogUtils.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // The record is removed first, then the list is re-read from
                                // LocalUserStore so the new selection reflects the deletion.
                                switchAccountInput.removeUser(name,pwd);
                                // 数据刷新
                                List<LoginUser> dataList = LocalUserStore.getLoginUsers();
                                if(dataList != null && dataList.size() != 0){
                                    // 倒序
                                    Collections.reverse(dataList);

                                    // 最后一次登录数据
                                    LoginUser lastUser =  dataList.get(0);
                                    if(lastUser != null){
                                        switchAccountInput.setText(lastUser.getName());
                                        username = lastUser.getName();
                                        password = lastUser.getPsw();
                                        loginType = lastUser.getType();
                                    }else {
                                        ToastUtils.show(getActivity(),"该用户已删除，请忽略");
                                    }
                                }else{//登录列表没有了数据
                                    // No records remain, so quick login has nothing to offer; the
                                    // first login screen replaces this one, with false as the
                                    // second argument.
                                    LoginFirstFragment switchFragment = new LoginFirstFragment();
                                    replaceFragmentToActivity(switchFragment,false);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        },"删除","取消",true);
            }
        }
    }
}
