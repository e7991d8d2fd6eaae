/*
 * Runs the first login screen. On creation it may hide the fast-game button. If storage permission
 * is already held, it offers the most recently saved account in a delayed dialog that either logs
 * in again or switches account. The buttons start a confirmed fast login through the presenter or
 * open the phone or account pages. The presenter answers through the LoginView callbacks, which
 * choose between entering the game and a bind-phone prompt using login counters kept in
 * LocalUserStore. The fields loginType, accountName and password, plus two flags, carry state from
 * each request to those callbacks.
 */
package com.EldaLio.module.login.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.login.contract.login.LoginPresenter;
import com.EldaLio.module.login.contract.login.LoginView;
import com.EldaLio.module.login.presenter.UserStatusPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.DeviceUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.LoginDialog;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the view side of the login contract; a presenter must be supplied through setPresenter
 * or attachPresenter before onResume runs.
 */
public class LoginFirstFragment extends BaseAccountFragment implements View.OnClickListener, LoginView {

    /**
     * 累计登录次数达到该值后提示绑定手机
     */
    public static int MAX_LOGIN_COUNT = 9;
    /**
     * 快速登录次数的存储键
     */
    public static String LOGIN_COUNT_KEY = "loginCount";

    /**
     * 手机登录和账号登录次数的存储键
     */
    public static String ACCOUNT_LOGIN_COUNT_KEY = "AccountLoginCount";
    /**
     * Assigned only by attachPresenter; onResume and the dialog callbacks call it without a null
     * check, while onDestroy tolerates null.
     */
    private LoginPresenter presenter;
    private View rootView;
    private LinearLayout fastGameLayout;
    private FrameLayout backLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout accountLoginLayout;
    /**
     * The saved-account dialog, built in showSwitchAccountDialog and set back to null once it is
     * dismissed after a successful login, so later callbacks check it before use.
     */
    private LoginDialog dialog;
    /**
     * Kind of login in flight, copied from the saved account or set to FAST_LOGIN when the
     * fast-game dialog is confirmed; it stays null until one of those happens, and the success,
     * error and save steps branch on it.
     */
    private LoginUser.LoginType loginType;
    /**
     * Shown in the welcome toast, saved with the account and passed to the login pages as
     * pass_text; after a success it holds the mobile number when present, otherwise the account
     * name.
     */
    private String accountName;
    /**
     * Starts as the saved password and is overwritten by the extra parameter of each successful
     * login, which is what later gets stored.
     */
    private String password;
    private String deviceId;
    /**
     * Set in onCreate and read once in onCreateView, so it must be decided before the view is
     * built.
     */
    private boolean fastGameHidden;

    /**
     * 防止快速连点时重复调用登录接口
     */
    private boolean clickLocked = false;

    /**
     * 为true表示登录由点击快速游戏发起
     */
    private boolean canAutoLogin = true;
    /**
     * 标识是否通过快速登录请求登录
     */
    private boolean fastLoginRequested;
    private UserStatusPresenter loginHelper = new UserStatusPresenter(this);

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked, so a presenter of any other type fails here with a
        // ClassCastException.
        attachPresenter((LoginPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检测到硬件id为空则隐藏快速登录按钮
        DeviceUtils deviceUtils = new DeviceUtils();
        deviceId = deviceUtils.getDeviceId();
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides fast game.
        if (TextUtils.isEmpty(deviceId)) {
            fastGameHidden = true;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name through ResourceUtils rather than generated
        // constants, so these strings must match the resource names.
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_first_k", "layout"), container, false);
        fastGameLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_first_fast_game"));
        phoneLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_first_phone_login"));
        accountLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_first_account_login"));
        backLayout = (FrameLayout) rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_first_back"));

        fastGameLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        accountLoginLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        if (fastGameHidden) {
            fastGameLayout.setVisibility(View.GONE);
        }
        // The back button is shown only when arguments exist and hold isShowBack as true; a
        // missing key reads as false and hides it too.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isShowBack")) {
                backLayout.setVisibility(View.VISIBLE);
            } else {
                backLayout.setVisibility(View.GONE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }
        //进入登录页面后检查存储权限
        checkStoragePermission();
        return rootView;
    }

    /**
     * 已有存储权限时加载已保存的账号
     */
    private void checkStoragePermission() {
        //如果已有权限
        if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without the permission nothing is loaded and the page stays visible, so no
            // saved-account dialog is offered on this visit.
            loadSavedAccount();
        }
    }

    /**
     * 加载已保存的账号
     */
    private void loadSavedAccount() {
        //登录不可用时直接提示
        if (!GlobalConfig.loginEnabled) {
            // Shows the disabled tip instead of the saved account and leaves the page visible.
            ToastUtils.showToast(getActivity(), GlobalConfig.loginDisabledTip);
            return;
        }
        List<LoginUser> loginUsers = LocalUserStore.getLoginUsers();
        //有保存的账号就弹窗确认登录
        if (loginUsers != null && loginUsers.size() > 0) {
            //隐藏页面,防止没登录完全就出现内容
            rootView.setVisibility(View.GONE);
            //逆序，最后保存的账号排在最前
            Collections.reverse(loginUsers);
            // The reversal works on the list returned by LocalUserStore, so index 0 is the most
            // recently saved user: for A, B, C saved in that order, C is offered.
            LoginUser lastUser = loginUsers.get(0);
            //如果异常就显示
            if (lastUser == null) {
                rootView.setVisibility(View.VISIBLE);
                return;
            }
            //显示弹窗
            loginType = lastUser.getType();
            accountName = lastUser.getName();
            password = lastUser.getPsw();

            //阻断自动登录
            fastLoginRequested = false;
            // Clearing both flags means a FAST_LOGIN started from this dialog is counted under
            // LOGIN_COUNT_KEY in showLoginSuccess instead of being prompted to bind every time.
            canAutoLogin = false;
            //显示弹窗确定登录（自动）或切号
            showSwitchAccountDialog();
        }
    }

    /**
     * 显示当前使用的账号，并提供切换
     */
    private void showSwitchAccountDialog() {
        // With no activity attached no dialog can be built, so the hidden page is shown again.
        if (getActivity() == null) {
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        dialog = new LoginDialog(getActivity(), ResourceUtils.getResourceId(getActivity(), "OkGame_Dialog_theme", "style"), accountName, new LoginDialog.DialogCallback() {
            @Override
            public void onSwitchAccount() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                // Once this is true, a later showSwitchAccountDialog builds its dialog but reveals
                // the page instead of showing it.
                GlobalConfig.accountSwitched = true;
                Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showPage", 1);
                // Opens the switch page, then finishes the host activity without a transition
                // animation.
                getActivity().startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

            }

            @Override
            public void onLogin() {
                // Repeats the saved account's kind of login, using LoginActivity.mLoginActivity as
                // the context; a type outside these three cases does nothing.
                switch (loginType) {
                    case PHONE_CODE:
                        presenter.phoneLogin(LoginActivity.mLoginActivity, accountName, password);
                        break;
                    case ACCOUNT_PWD:
                        presenter.accountLogin(LoginActivity.mLoginActivity, accountName, password);
                        break;
                    case FAST_LOGIN:
                        // Marks a fast login, so onPhoneBound and onAccountBound show a message
                        // instead of entering the game.
                        fastLoginRequested = true;
                        presenter.fastLogin(LoginActivity.mLoginActivity);
                        break;
                }
            }
        });

        // After an account switch the dialog exists but is never shown, and the page is revealed
        // instead.
        if (!GlobalConfig.accountSwitched) {
            //延迟200毫秒显示弹窗
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (dialog != null) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.setCancelable(false);//拦住返回
                            dialog.show();
                        }
                    }
                    return false;
                }
            });
            handler.sendEmptyMessageDelayed(0, 200);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicked ids are compared with ids resolved by name, so each branch depends on the layout
        // keeping these names.
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_back", "id")) {
            getFragmentManager().popBackStack();
        } else {

            //Decide whether to continue
            if (!GlobalConfig.loginEnabled) {
                // Every button except back is blocked while login is disabled.
                ToastUtils.showToast(getActivity(), GlobalConfig.loginDisabledTip);
                return;
            }

            if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_fast_game", "id")) {//快速游戏
                // The lock is set before the confirm dialog. Only cancel or a presenter callback
                // (success, error, phone bound, account bound) releases it, so repeated taps
                // during a request are ignored.
                if (clickLocked) {
                    Log.i("重复点击登录", " ==== return ");
                    return;
                }
                clickLocked = true;
                DialogUtils.showDialog(getActivity(), GlobalConfig.fastGameTip, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        //登录
                        fastLoginRequested = true;
                        // With canAutoLogin true, a success from this button takes the first
                        // branch in showLoginSuccess and is always offered binding.
                        canAutoLogin = true;
                        presenter.fastLogin(getActivity());
                        loginType = LoginUser.LoginType.FAST_LOGIN;
                    }

                    @Override
                    public void onCancel() {
                        //解锁点击
                        clickLocked = false;
                    }
                }, "确定", "取消", false);
            } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_phone_login", "id")) {//手机登录
                Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // showPage picks the page inside AccountPhoneActivity: 2 for phone login here and
                // 3 for account login below, the same values used by showError and the bound
                // callbacks.
                intent.putExtra("showPage", 2);
                getActivity().startActivity(intent);
            } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_account_login", "id")) {//账号登录
                Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showPage", 3);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, and assumes the presenter is already attached.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's work and removes the saved-account dialog so neither outlives the
        // fragment.
        if (presenter != null) {
            presenter.unsubscribe();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        if (loginHelper != null) {
            loginHelper = null;
        }

    }

    public void attachPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginSuccess(LoginInfo loginInfo) {
        //解锁快速点击
        clickLocked = false;
        //取消显示账号信息的dialog
        if (dialog != null && dialog.isShowing()) {
            // The dialog is only dismissed and cleared while an activity is attached; otherwise it
            // is left as it is.
            if (getActivity() != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        // Chooses the name: the mobile number if set, else the account name. With neither, the
        // login stops here, the page is shown again and nothing is saved or reported.
        String mobile = loginInfo.getMobileNum();
        if (!TextUtils.isEmpty(mobile)) {
            accountName = mobile;
        } else {
            String account = loginInfo.getAccountName();
            if (!TextUtils.isEmpty(account)) {
                accountName = account;
            } else {
                ToastUtils.showToast(getActivity(), "找不到账号，请重新打开游戏或切换其他账号登录");
                rootView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // The extra parameter replaces the password, so every later save stores it rather than
        // what was typed.
        password = loginInfo.getExtraParam();

        //如果是快速登录，询问绑定
        if (loginType == LoginUser.LoginType.FAST_LOGIN && fastLoginRequested && canAutoLogin) {
            // Reached only from the fast-game button after confirmation; binding is offered every
            // time, and the dialog can be cancelled to keep playing.
            showBindPhoneOrFastGameDialog(loginInfo, true);
        } else if (loginType == LoginUser.LoginType.FAST_LOGIN) {//不是自动登录登陆的，记录次数
            //按记录前的次数判断，达到上限后清零并提示绑定
            int count = LocalUserStore.getInt(LApplication.getAppContext(), LOGIN_COUNT_KEY, 0);
            // The count read before incrementing decides. Starting from 0, logins 1 to 9 read 0 to
            // 8 and enter the game. The tenth reads 9, which meets MAX_LOGIN_COUNT, so the key is
            // reset to 0 and a non-cancelable bind prompt appears; the prompt recurs every tenth
            // such login.
            LocalUserStore.putInt(LApplication.getAppContext(), LOGIN_COUNT_KEY, count + 1);
            if (count >= MAX_LOGIN_COUNT) {
                LocalUserStore.putInt(LApplication.getAppContext(), LOGIN_COUNT_KEY, 0);
                if (getActivity() != null) {
                    showBindPhoneOrFastGameDialog(loginInfo, false);
                }
            } else {
                enterGame(loginInfo);
            }

        } else {
            //已绑定手机
            if (loginInfo.getMobile() == 0) {
                // A getMobile() of zero enters the game at once without touching a counter; any
                // other value is counted below.
                enterGame(loginInfo);
            } else {//未绑定手机,显示绑定手机弹窗
                //手机登录和账号登录,计次并弹窗提醒绑定手机
                int count = LocalUserStore.getInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT_KEY, 0);
                // Uses its own key, ACCOUNT_LOGIN_COUNT_KEY, with the same every-tenth-login rule,
                // and prompts with the dialog whose cancel button simply enters the game.
                LocalUserStore.putInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT_KEY, count + 1);
                if (count >= MAX_LOGIN_COUNT) {
                    LocalUserStore.putInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT_KEY, 0);
                    if (getActivity() != null) {
                        showBindPhoneDialog(loginInfo, false);
                    }
                } else {
                    enterGame(loginInfo);
                }

            }
        }

    }


    /**
     * 显示绑定手机弹窗
     *
     * @param loginInfo
     */
    private void showBindPhoneDialog(LoginInfo loginInfo, boolean cancelable) {
        // Both buttons finish the login: confirm reports the result and opens BaseAccountActivity
        // with showingType 5, while cancel goes through enterGame.
        DialogUtils.showDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtils.DialogListener() {
            @Override
            public void onConfirm() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        if (getActivity() != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
                // Storage permission only decides whether the account is saved; the result is sent
                // to OkGameSdk and the activity is finished either way.
                LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Saves the name and password settled in showLoginSuccess.
                        LoginUser loginUser = new LoginUser(accountName, password, loginType);
                        LocalUserStore.saveLoginUser(getActivity(), loginUser);
                        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                        //获取到准确账号信息后弹窗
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
                        //获取到准确账号信息后弹窗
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
                // Declining falls back to the normal enter-game path, which also saves the
                // account.
                enterGame(loginInfo);
            }
        }, "绑定手机", "取消", cancelable);
    }


    /**
     * 快速登录后提示绑定手机的弹窗
     *
     * @param loginInfo
     */
    private void showBindPhoneOrFastGameDialog(LoginInfo loginInfo, boolean cancelable) {

        // Follows the flow of showBindPhoneDialog, but cancel is the fast-play choice, and confirm
        // refreshes accountName for fast logins before saving.
        DialogUtils.showDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtils.DialogListener() {
            @Override
            public void onConfirm() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        if (getActivity() != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }

                // If neither field is set, only a toast is shown and the earlier name is still
                // saved.
                if (loginType == LoginUser.LoginType.FAST_LOGIN) {
                    if (!TextUtils.isEmpty(loginInfo.getMobileNum())) {//如果手机号存在
                        accountName = loginInfo.getMobileNum();
                    } else if (!TextUtils.isEmpty(loginInfo.getAccountName())) {//如果账号存在
                        accountName = loginInfo.getAccountName();
                    } else {//都不存在
                        ToastUtils.showToast(getActivity(), "登录失败，请重新登录");
                    }
                }

                LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser loginUser = new LoginUser(accountName, password, loginType);
                        LocalUserStore.saveLoginUser(getActivity(), loginUser);
                        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                        //获取到准确账号信息后弹窗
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
                        //获取到准确账号信息后弹窗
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
        }, "绑定手机", "快速游戏", cancelable);
    }

    /**
     * 进入游戏
     *
     * @param loginInfo
     */
    private void enterGame(final LoginInfo loginInfo) {
        // Fast logins take their name from the result here. This matters when the call comes from
        // onPhoneBound or onAccountBound, which skip showLoginSuccess; other types keep the stored
        // name. With neither field set, only a toast is shown and the login still goes ahead.
        if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            if (!TextUtils.isEmpty(loginInfo.getMobileNum())) {//如果手机号存在
                accountName = loginInfo.getMobileNum();
            } else if (!TextUtils.isEmpty(loginInfo.getAccountName())) {//如果账号存在
                accountName = loginInfo.getAccountName();
            } else {//都不存在
                ToastUtils.showToast(getActivity(), "登录失败，请重新登录");
            }
        }


        // Permission only decides whether the LoginUser is saved; the welcome toast, the OkGameSdk
        // result and finishing the activity happen either way.
        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {//申请权限成功
                LoginUser loginUser = new LoginUser(accountName, password, loginType);
                LocalUserStore.saveLoginUser(getActivity(), loginUser);
                new ToastUtils(getActivity()).show(accountName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);//取消动画
            }

            @Override
            public void onDenied() {
                //没有权限则不保存账号，直接进入游戏
                new ToastUtils(getActivity()).show(accountName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);//取消动画
            }
        });
    }



    @Override
    public void showError(String msg) {
        // Releases the fast-game lock so the button can be tapped again.
        clickLocked = false;
        ToastUtils.showToast(getActivity(), msg);
        // A failed phone-code login reopens the phone page (showPage 2). Every other type,
        // including a null loginType, reopens the account page (showPage 3), and both prefill
        // pass_text with accountName when it is not empty.
        if (loginType == LoginUser.LoginType.PHONE_CODE) {//手机登录失败自动弹出手机登录页面
            //显示手机登录
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(accountName)) {
                intent.putExtra("pass_text", accountName);
            }
            getActivity().startActivity(intent);
            // Reveals the page, which loadSavedAccount may have hidden.
            rootView.setVisibility(View.VISIBLE);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {//普通登录失败自动弹出普通登录页面
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(accountName)) {
                intent.putExtra("pass_text", accountName);
            }
            getActivity().startActivity(intent);
            rootView.setVisibility(View.VISIBLE);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPhoneBound(LoginInfo loginInfo) {
        clickLocked = false;
        // Reveals the page and hides the saved-account dialog, without dismissing it, before
        // deciding what to do.
        rootView.setVisibility(View.VISIBLE);
        //隐藏弹窗
        if (dialog != null) {
            dialog.hide();
        }
        //如果是手动点击登录，需要提示用户
        if (fastLoginRequested) {
            // fastLoginRequested is true after either fast-login path, so both lead here to the
            // phone page with the mobile number prefilled; this branch reports no login result.
            DialogUtils.showConfirmDialog(getActivity(), "您已绑定手机，请使用手机登录", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 2);
                    if (!TextUtils.isEmpty(loginInfo.getMobileNum())) {//如果手机号存在
                        intent.putExtra("pass_text", loginInfo.getMobileNum());
                    }
                    getActivity().startActivity(intent);
                }
            }, "确定");
        } else {
            //如果是自动登录，不提示用户
            //隐藏界面
            rootView.setVisibility(View.GONE);
            // Otherwise the page is hidden again and the game is entered with the stored password,
            // since showLoginSuccess never ran on this path.
            enterGame(loginInfo);
        }
    }

    @Override
    public void onAccountBound(LoginInfo loginInfo) {
        clickLocked = false;
        rootView.setVisibility(View.VISIBLE);
        //隐藏弹窗
        if (dialog != null) {
            dialog.hide();
        }
        //如果是手动点击登录，需要提示用户
        if (fastLoginRequested) {
            // Works as onPhoneBound does, but sends fast-login users to the account page (showPage
            // 3) with the account name prefilled.
            DialogUtils.showConfirmDialog(getActivity(), "您已绑定账号，请使用账号登录", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {//显示普通登录界面
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 3);
                    if (!TextUtils.isEmpty(loginInfo.getAccountName())) {//如果账号存在
                        intent.putExtra("pass_text", loginInfo.getAccountName());
                    }

                    getActivity().startActivity(intent);
                }
            }, "确定");
        } else {
            //如果是自动登录，不提示用户
            //隐藏界面
            rootView.setVisibility(View.GONE);
            // Enters the game directly, with accountName taken from the result inside enterGame.
            enterGame(loginInfo);
        }
    }


}
