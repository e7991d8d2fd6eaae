/*
 * Second step of phone login: it shows the number passed in the KPhoneNum argument, takes a
 * verification code and sends both to a PhoneCodePresenter. onCreate registers an observer on the
 * SMS content provider and gives MessageHandler this fragment. fillCode is the view method that
 * writes a received code into the input. A CodeCountDownTimer on the fetch-code button starts when
 * the view opens with a number and again after each sent code. Observer and timer are released in
 * onDestroy, and a verified login ends like password login: save, finish the activity, send
 * MSG_LOGIN_RESULT.
 */
package com.EldaLio.module.login.account;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.contract.PhoneCodeContract;
import com.EldaLio.module.login.presenter.PhoneCodePresenter;
import com.EldaLio.module.login.timer.CodeCountDownTimer;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.ClearEditText;

public class PhoneCodeLoginFragment extends BaseAccountFragment implements View.OnClickListener, PhoneCodeContract.PhoneCodeView {

    private FrameLayout backLayout;

    private ClearEditText codeInput;
    private TextView fetchCodeButton;
    private TextView loginButton;

    private View view;

    private PhoneCodeContract.PhoneCodePresenter presenter;
    private TextView phoneNumText;

    private String phone;
    private String code;

    private CodeCountDownTimer countDownTimer;

    private BaseMessageContentObserver contentObserver;

    /**
     * Set before verifyAccount and cleared only in onLoginResult or onLoginFailed, so repeated
     * clicks send one request.
     */
    private boolean submitting = false;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PhoneCodeContract.PhoneCodePresenter) presenter);
    }

    public PhoneCodeLoginFragment() {
        // The presenter is not stored here. The field is filled only through setPresenter or
        // bindPresenter.
        new PhoneCodePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from creating or registering the observer is printed and swallowed, so the
        // fragment continues and the code can still be typed by hand.
        try {
            // watch incoming SMS so the verification code can be filled in automatically
            contentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),true, contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),"l_frg_login_phone_code_k","layout"),container, false);

        phoneNumText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_login_phone_code_phone_num"));

        loginButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_phone_code_login"));

        fetchCodeButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_phone_code_fetch_code"));

        codeInput = (ClearEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_phone_code_input"));

        backLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_frg_login_phone_code_back"));

        loginButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        fetchCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // phone number
        String phoneNum = getArguments().getString("KPhoneNum");
        // The countdown starts only when a number arrived. 60 * 1000 ms in total with 1000 ms
        // ticks gives sixty one-second steps on the fetch button.
        if(!TextUtils.isEmpty(phoneNum)) {
            phoneNumText.setText(phoneNum);
            countDownTimer = new CodeCountDownTimer(fetchCodeButton, 60 * 1000, 1000);
            countDownTimer.start();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onCreateView has created codeInput.
        codeInput.setupClear();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_code_login", "id")) {
            // The number comes from the label, not from an editable input, so it is always the
            // number passed in. The code is sent without any emptiness check.
            phone = phoneNumText.getText().toString();
            code = codeInput.getText().toString();
            if (submitting){
                return;
            }
            submitting = true;
            // verifyAccount is called only while the fragment is attached to an activity.
            if (getActivity() != null){
                presenter.verifyAccount(getActivity(), phone, code);
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_code_fetch_code", "id")) {
            String phoneNum = phoneNumText.getText().toString();
            // The label is empty only when the KPhoneNum argument was empty.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.show(getActivity(), "手机号码不能为空");
                return;
            }
            presenter.fetchPhoneCode(getActivity(),phoneNum);
            // Focus is enabled as soon as the request is made, before any answer arrives.
            codeInput.setFocusable(true);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_phone_code_back", "id")) {
            popStack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        // Cancelling stops the timer's ticks from updating fetchCodeButton after the fragment is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try {
            // The null check skips the case where creating the observer failed in onCreate.
            // Unregister errors are printed and swallowed, like the registration ones.
            if(contentObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(contentObserver);
                contentObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCodeSent(String data) {
        // An empty message counts as no code sent, so there is no toast and no new countdown.
        if (TextUtils.isEmpty(data)){
            return;
        }
        ToastUtils.show(getActivity(), data);
        // Each sent code starts a fresh 60-second countdown with one-second ticks on the fetch
        // button.
        countDownTimer = new CodeCountDownTimer(fetchCodeButton, 60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onLoginResult(final LoginInfo loginInfo) {
        submitting = false;
        // 写入本地
        LocalUserStore.saveLoginInfo(getActivity(), phone, code);
        // Only a granted permission also saves a LoginUser of type PHONE_CODE. Both outcomes show
        // the toast, finish the activity and post MSG_LOGIN_RESULT.
        LocalUserStore.requestStoragePermission(getActivity(), new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginUser account = new LoginUser(phone, code,
                        LoginUser.LoginType.PHONE_CODE);
                LocalUserStore.saveLoginUser(getActivity(), account);

                // The toast uses the SDK instance's activity because getActivity() is finished
                // right after.
                new ToastUtils(OkGameSdk.getInstance().activity).show(loginInfo.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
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
        // Clearing the flag re-enables the login click. data is shown unchanged.
        submitting = false;
        ToastUtils.show(getActivity(), data);
    }

    public void bindPresenter(PhoneCodeContract.PhoneCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void fillCode(String code) {
        try {
            // The observer is registered in onCreate, before onCreateView inflates codeInput, so a
            // code can arrive while the input is still null. Empty codes are ignored.
            if (codeInput != null && !TextUtils.isEmpty(code)){
                codeInput.setText(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
