/*
 * Screen for removing the phone number bound to the account. The user requests an SMS code for the
 * number shown, then enters the code or has it filled in through fillCode from the SMS observer,
 * and submits both to the presenter. The constructor creates a UserPresenter, which hands itself
 * back through setPresenter, so the presenter field is set before any lifecycle method uses it.
 * Results come back through showCountdown, showError and onUnbindSuccess. On success the stored
 * login user is rewritten, the bound-phone flag is cleared and a dialog offers to bind again or go
 * back. onDestroy releases the timer, the observer and the presenter subscriptions.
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
import com.EldaLio.module.user.contract.UserContract;
import com.EldaLio.module.user.presenter.UserPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class UnbindPhoneFragment extends BaseAccountFragment implements View.OnClickListener, UserContract.UnbindView {

    /**
     * Both are set in unbindPhone and read later by saveLoginUser, when the success callback
     * arrives, so they carry values across the asynchronous request.
     */
    private String phone;
    private String password;
    private Button unbindButton;
    private TextView verifyTextView;
    private EditText phoneEdit;
    private EditText verifyEdit;
    private UserContract.Presenter presenter;
    /**
     * Replaced each time a code is sent, and cancelled in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    private BaseMessageContentObserver smsObserver;

    /**
     * The argument is cast to UserContract.Presenter, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((UserContract.Presenter) presenter);
    }

    public UnbindPhoneFragment() {
        // the presenter hands itself back through setPresenter
        new UserPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer watches the SMS content URI with notifyForDescendants set to true, so
        // changes under any sms sub-URI reach it. A failure here only prints the stack trace, and
        // the code can still be typed by hand.
        try{
            // observer监听短信变化
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            getActivity().getContentResolver().
                    registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void fillCode(String code){
        // This can run while verifyEdit is still null, before onCreateView. The resulting
        // exception is printed and ignored.
        try{
            verifyEdit.setText(code);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_unbunding_user_phone", "layout"),
                container, false);
        viewPostHeightToActivity(view.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_unbinding_user_phone_layout")));

        unbindButton = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "unbindingPhoneBtn", "id"));
        verifyTextView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyTv", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phoneET", "id"));
        verifyEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyET", "id"));

        // The field is prefilled with GlobalConfig.boundPhone but stays editable. Both sending a
        // code and unbinding read its current text again.
        phoneEdit.setText(GlobalConfig.boundPhone);
        unbindButton.setOnClickListener(this);
        verifyTextView.setOnClickListener(this);
        verifyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((BaseAccountActivity) getActivity()).setTitle("解绑手机");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        ((BaseAccountActivity) getActivity()).hideAccountName(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled first so the countdown does not keep updating verifyTextView after the
        // fragment is gone.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try{
            if (smsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Runs last, after the timer and observer are released, so late presenter callbacks are
        // dropped once the screen is destroyed.
        presenter.clearSubscriptions();
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared with ids looked up by name at click time, using the same
        // names as in onCreateView.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "unbindingPhoneBtn", "id")) {
            unbindPhone();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode(){
        String phone = phoneEdit.getText().toString().trim();
        // Only a number that passes NetworkUtils.isPhoneNumber is sent. Otherwise a format-error
        // toast is shown and no request is made.
        if (!NetworkUtils.isPhoneNumber(phone)) {
            ToastUtils.show(getActivity(), "手机号码格式有误");
            return;
        }
        presenter.requestCode(getActivity(), phone);

        // After the request, focus moves to the code field and the keyboard is forced open so the
        // code can be typed right away.
        verifyEdit.setFocusable(true);
        verifyEdit.setFocusableInTouchMode(true);
        verifyEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyEdit, InputMethodManager.SHOW_FORCED);
    }

    private void unbindPhone() {
        phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyEdit.getText().toString().trim();
        // The password is captured now, because saveLoginUser needs it after the asynchronous
        // unbind succeeds.
        password = UserManager.getInstance().getUser().getPwd();

        // The second stringIsEmpty call runs only when the first returns false, so an empty phone
        // stops the code check. The phone format is checked only after both fields pass.
        if (!stringIsEmpty(phone, "手机号码不能为空") && !stringIsEmpty(verifyCode, "验证码不能为空")) {

            if (!NetworkUtils.isPhoneNumber(phone)) {
                ToastUtils.show(getActivity(), "手机号码格式有误");
                return;
            }

            presenter.requestUnbind(getActivity(), phone, verifyCode);
        }
    }

    @Override
    public void onUnbindSuccess(String msg, String response) {
        ToastUtils.show(getActivity(), msg);
        // 跟新UserManager和缓存当前用户
        saveLoginUser(phone);
        // Clearing the flag makes UserInfoFragment show the bind entry instead of the unbind entry
        // the next time it builds its view.
        GlobalConfig.isBindPhone = false;
        // needBindAccount chooses the follow-up. When true, confirming opens
        // ChangeAccountFragment; otherwise it opens BindPhoneFragment. In both dialogs, cancelling
        // pops the back stack.
        if(GlobalConfig.needBindAccount){
            DialogUtils.showDialog(getActivity(), "为了您的账号安全，请尽快绑定您的账号。一旦丢失，概不负责。",
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // 跳转到切换账户
                            ChangeAccountFragment frg = new ChangeAccountFragment();
                            replaceFragmentToAccountActivity(frg, true);
                        }
                        @Override
                        public void onCancel() {
                            popStack();
                        }
                    }, "立即绑定", "取消", true);
        }else{
            DialogUtils.showDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机，一旦丢失，概不负责。",
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // 跳转到绑定手机
                            BindPhoneFragment frg = new BindPhoneFragment();
                            replaceFragmentToAccountActivity(frg, true);
                        }

                        @Override
                        public void onCancel() {
                            popStack();
                        }
                    }, "立即绑定", "取消", true);
        }
    }

    private void saveLoginUser(String phone){
        // 跟新UserManager和缓存当前用户
        LoginUser user;
        // With a captured password, the UserManager record and a LoginUser of type ACCOUNT_PWD are
        // built from GlobalConfig.userName and that password, with the uid taken from readUser.
        // The else branch reads the password from UserManager's current user again.
        if(!TextUtils.isEmpty(password)){
            UserManager.getInstance().saveUser(GlobalConfig.userName, password, UserManager.getInstance().readUser().getUid());
            user = new LoginUser(GlobalConfig.userName, password, LoginUser.LoginType.ACCOUNT_PWD);
        }else{
            UserManager.getInstance().saveUser(GlobalConfig.userName, UserManager.getInstance().getUser().getPwd(), UserManager.getInstance().readUser().getUid());
            user = new LoginUser(GlobalConfig.userName, UserManager.getInstance().getUser().getPwd(), LoginUser.LoginType.ACCOUNT_PWD);
        }
        // The rebuilt LoginUser is also stored through LocalUserStore. The phone is saved only
        // when it is non-empty.
        LocalUserStore.saveLoginUser(getActivity(), user);
        // 保存手机号
        if(!TextUtils.isEmpty(phone)){
            LocalUserStore.savePhone(phone);
        }
    }

    @Override
    public void showCountdown(String msg) {
        ToastUtils.show(getActivity(), msg);
        // 验证码按钮改动
        countDownTimer = new CodeCountDownTimer(verifyTextView, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * Called from setPresenter while the constructor runs.
     */
    public void bindPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
