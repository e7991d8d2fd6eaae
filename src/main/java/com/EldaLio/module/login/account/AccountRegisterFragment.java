/*
 * Lets a player create an account with a name and password, pre-filling both with random values so
 * registration can be one tap. onCreateView binds the views, wires the two agreement links and
 * fills random credentials. onClick validates the input and hands it to the RegisterPresenter held
 * in presenter, which reports back through onRegisterSuccess, showToast and fillAccount. The
 * username and password fields keep the values submitted at click time, and onRegisterSuccess
 * persists exactly those, not whatever the inputs show later. The presenter must be bound through
 * setPresenter before onResume or onClick, since both call it without a null check.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.ClickableSpanHelper;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.PatchUtil;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.AccountPopupEditText;
import com.EldaLio.wight.ClearEditText;

import java.security.SecureRandom;

/**
 * 账号注册
 */

public class AccountRegisterFragment extends BaseAccountFragment implements View.OnClickListener,
        com.EldaLio.module.login.contract.register.RegisterView,
        AccountPopupEditText.RecordClickListener {
    private View rootView;
    private FrameLayout backView;              // 返回
    private FrameLayout randomButton;          // 随机账号
    private ClearEditText accountInput;              // 账号
    private ClearEditText passwordInput;             // 密码
    private TextView registerButton;           // 立即注册
    private TextView tipView;                  // 隐私声明 服务协议

    private com.EldaLio.module.login.contract.register.RegisterPresenter presenter;
    public AccountRegisterFragment() {
        // The created presenter is not stored here; the presenter field is assigned only when
        // setPresenter is called with it.
        new com.EldaLio.module.login.presenter.RegisterPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Snapshot of the inputs taken when register is tapped; onRegisterSuccess saves these rather
     * than re-reading the inputs.
     */
    private String username;
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_account_register_k", "layout"), container, false);

        backView = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_back"));
        randomButton = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_random"));
        accountInput = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_account_name"));
        passwordInput = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_psw"));
        registerButton = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_now"));
        tipView = rootView.findViewById(ResourceUtils.getIdResId(getActivity(), "k_account_register_tip"));

        backView.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Each label string is paired with its callback; both open BaseAccountActivity with
        // showingType 6 and differ only in protocol_Type, 2 for the service agreement and 1 for
        // the privacy statement.
        ClickableSpanHelper.getInstance().setClickableSpans(tipView,
                "服务协议", new ClickableSpanHelper.ClickableSpanCallback() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(),BaseAccountActivity.class);
                        intent.putExtra("showingType",6);
                        intent.putExtra("protocol_Type",2);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    }
                },
                "隐私声明", new ClickableSpanHelper.ClickableSpanCallback() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(),BaseAccountActivity.class);
                        intent.putExtra("showingType",6);
                        intent.putExtra("protocol_Type",1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    }
                });

        // Runs on every view creation, so recreating this screen replaces any typed values with a
        // fresh random pair.
        fillRandomAccount();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is checked before the network test so the user can leave the screen while offline.
        if(id == ResourceUtils.getResourceId(getActivity(),"k_account_register_back","id")){
            // 返回
            getFragmentManager().popBackStack();
        }else{
            if (!GlobalConfig.networkAvailable) {//未联网
                ToastUtils.show(getActivity(), GlobalConfig.networkErrorMsg);
                return;
            }
            if(id == ResourceUtils.getResourceId(getActivity(),"k_account_register_now","id")){
                // 立即注册
                username = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                // Checks run in order and stop at the first failure: empty account, then empty
                // password, then length; e.g. "12345" is rejected with the six-digit message while
                // "123456" passes.
                if(TextUtils.isEmpty(username)){
                    ToastUtils.show(getActivity(),"请输入账号");
                    return;
                }else if(TextUtils.isEmpty(password)){
                    ToastUtils.show(getActivity(),"请输入密码");
                    return;
                }else if(password.length() < 6){
                    ToastUtils.show(getActivity(),"密码不能少于6位数");
                    return;
                }
                presenter.register(getActivity(),username,password);
            }else if(id == ResourceUtils.getResourceId(getActivity(),"k_account_register_random","id")){
                // 随机填充账号和密码
                fillRandomAccount();
            }
        }
    }

    // 随机
    private void fillRandomAccount(){
        // The account is "ok", then the millisecond clock with its first two digits dropped, then
        // three random digits; e.g. a clock string of 1234567890123 gives "ok34567890123" followed
        // by something like "407". The ten-digit password always clears the six-character minimum
        // checked in onClick.
        String account = "ok" + String.valueOf(System.currentTimeMillis()).substring(2) + randomDigits(3);
        accountInput.setText(account);
        passwordInput.setText(randomDigits(10));
    }

    /**
     * 生成len位的随机数
     */
    private String randomDigits(int len) {
        // Builds the string one digit at a time, so leading zeros are kept and len 0 yields an
        // empty string; e.g. len 3 may give "052".
        SecureRandom random = new SecureRandom();
        String value = "";
        for(int i=0; i<len; i++) {
            value += random.nextInt(10);
        }
        return value;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only the first one.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((com.EldaLio.module.login.contract.register.RegisterPresenter) presenter);
    }

    public void bindPresenter(com.EldaLio.module.login.contract.register.RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRegisterSuccess(final LoginInfo loginInfo) {
        // Credentials go into the local record before the storage permission prompt, so they are
        // kept whatever the answer.
        PatchUtil.requestScreenshotPermission(getActivity());

        // 本地持久化记录
        LocalUserStore.saveLoginInfo(getActivity(),username,password);
        // Both outcomes show the welcome toast, close the activity and post MSG_LOGIN_RESULT; only
        // a granted permission also stores a LoginUser of type ACCOUNT_PWD for the quick-login
        // list.
        LocalUserStore.requestStoragePermission(getActivity(),
                new PermissionsUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser loginUser = new LoginUser(username, password, LoginUser.LoginType.ACCOUNT_PWD);
                        LocalUserStore.saveLoginUser(getActivity(), loginUser);

                        new ToastUtils(OkGameSdk.getInstance().activity).showText(loginInfo.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0,0);
                        LogUtils.logDebug("loginDao ===  " + loginInfo.toString());
                        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                    }

                    @Override
                    public void onDenied() {
                        new ToastUtils(OkGameSdk.getInstance().activity).showText(loginInfo.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0,0);
                        LogUtils.logDebug("loginDao ===  " + loginInfo.toString());
                        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                    }
                });


    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getActivity(),msg);
    }

    @Override
    public void fillAccount(String account, String pwd) {
        accountInput.setText(account);
        passwordInput.setText(pwd);
    }
}
