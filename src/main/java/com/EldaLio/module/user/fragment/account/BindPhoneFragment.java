/*
 * Binds a phone number to the signed-in user. The phone field feeds a verify-code request. The
 * bind request sends the typed phone, the current user's stored password and the typed code. An
 * SMS content observer is registered in onCreate, and fillCode writes a code into the code field.
 * On success, onBindSuccess marks the phone bound in GlobalConfig, saves the phone as the login
 * name with the same uid, then pops the stack or finishes the activity. The presenter subscribes
 * on each resume and unsubscribes in onDestroy, where the timer and observer are also released.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.timer.CodeCountDownTimer;
import com.EldaLio.module.user.contract.bindphone.BindPhoneContract;
import com.EldaLio.module.user.contract.bindphone.BindPhoneView;
import com.EldaLio.module.user.presenter.AccountPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class BindPhoneFragment extends BaseAccountFragment implements View.OnClickListener, BindPhoneView {


    private Button bindPhoneButton;
    private EditText phoneEditText;
    private EditText verifyEditText;
    private TextView verifyTextView;

    /**
     * Phone sent by the latest bindPhone call; onBindSuccess saves this value, not whatever the
     * field holds when the reply comes.
     */
    private String phone;
    /**
     * Stored password read from the current user at bind time and reused as the saved password on
     * success.
     */
    private String password;

    /**
     * Created anew in each onCodeSent; onDestroy cancels it and clears the reference.
     */
    private CodeCountDownTimer countDownTimer;
    private BaseMessageContentObserver smsObserver;
    /**
     * Read from the "shouldShowBack" argument and false when no arguments are given. It sets
     * back-button visibility and, after a bind, chooses popStack over finishing the activity.
     */
    private boolean shouldShowBack;

    /**
     * Casts the given object to BindPhoneContract, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((BindPhoneContract) presenter);
    }
    /**
     * Null until setPresenter or bindPresenter runs; onResume, onDestroy and both requests use it
     * directly.
     */
    private BindPhoneContract presenter;

    /**
     * The created AccountPresenter is not kept here; the fragment holds only what setPresenter or
     * bindPresenter stores.
     */
    public BindPhoneFragment() {
        new AccountPresenter(this);
    }

    @Override
    public void fillCode(String code) {
        // Exceptions are printed and swallowed, so a call made before onCreateView sets
        // verifyEditText has no visible effect.
        try {
            verifyEditText.setText(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure here is only printed; the fragment then runs without an SMS observer.
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and view ids are resolved by name through ResourceUtils at run time; onClick
        // repeats the same name lookups to match views.
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_bindphone", "layout"), container, false);

        viewPostHeightToActivity(view.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_bind_phone_layout")));

        verifyTextView = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyTv", "id"));

        bindPhoneButton =(Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "bindPhoneBtn", "id"));
        phoneEditText =(EditText)view.findViewById(ResourceUtils.getResourceId(getActivity(), "phoneET", "id"));
        verifyEditText =(EditText)view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyET", "id"));
        verifyTextView.setOnClickListener(this);
        // 下划线
        verifyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        bindPhoneButton.setOnClickListener(this);

        ((BaseAccountActivity)getActivity()).setTitle("绑定手机");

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
        // Subscribe runs on every resume, while unsubscribe runs only once, in onDestroy.
        presenter.subscribe();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Unregistering is wrapped in try, so a failure here is printed and the presenter is still
        // unsubscribed below.
        try {
            if (smsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View view) {
        // A view whose id matches neither looked-up id is ignored.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "verifyTv", "id")) { // 请求验证码
            sendVerifyCode();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "bindPhoneBtn", "id")) { // 确定按钮
            bindPhone();
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        // This local phone shadows the field; only bindPhone sets the field.
        String phone = phoneEditText.getText().toString().trim();
            // An invalid number shows a toast and sends no request.
            if (!NetworkUtils.isValidPhone(phone)) {
            ToastUtils.show(getActivity(), "手机号码格式有误");
            return;
        }
        // Clearing the field first drops any code from an earlier request.
        verifyEditText.setText("");
        presenter.sendVerifyCode(getActivity(),phone);

        // 弹出键盘
        verifyEditText.setFocusable(true);
        verifyEditText.setFocusableInTouchMode(true);
        // Focus moves to the code field and the keyboard is forced up, so the code can be typed
        // right after the request.
        verifyEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyEditText, InputMethodManager.SHOW_FORCED);
    }

    private void bindPhone(){
        phone = phoneEditText.getText().toString().trim();
        String verifyCode = verifyEditText.getText().toString().trim();
        User user= UserManager.getInstance().getUser();
        // The password comes from the current user, not from any input on this page.
        password = user.getPwd();
        presenter.bindPhone(getActivity(),phone,password,verifyCode);
    }

    public void bindPresenter(BindPhoneContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindSuccess(String msg) {
        ToastUtils.show(getActivity(), msg);

        // Mark the phone as bound for the rest of the process. ChangePwdFragment reads
        // isBindPhone to show its phone option.
        GlobalConfig.boundPhone = phone;
        GlobalConfig.isBindPhone = true;

        UserManager.getInstance().readUser().getPwd();
        // The entry stored under the old user name is removed before the phone is saved as the new
        // login name with the same uid.
        LocalUserStore.removeUser(UserManager.getInstance().readUser().getUserName());

        LoginUser loginUser;
        // A null or empty password is saved as an empty string; apart from that, both branches
        // store the same phone and uid.
        if (!TextUtils.isEmpty(password)) {
            UserManager.getInstance().saveUser(phone, password, UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(phone, password, LoginUser.LoginType.ACCOUNT_PWD);
        } else {
            UserManager.getInstance().saveUser(phone, "", UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(phone, "", LoginUser.LoginType.ACCOUNT_PWD);
        }
        LocalUserStore.saveLoginUser(getActivity(), loginUser);

        // shouldShowBack picks the exit: pop back to the previous page, or finish the activity if
        // it still exists.
        if (shouldShowBack) {
            popStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCodeSent(String msg) {
        ToastUtils.show(getActivity(), msg);
        // The timer gets the verify text view, a 60000 ms total and a 1000 ms step, which makes 60
        // one-second steps.
        countDownTimer = new CodeCountDownTimer(verifyTextView, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onError(String error) {
        ToastUtils.show(getActivity(), error);
    }

}
