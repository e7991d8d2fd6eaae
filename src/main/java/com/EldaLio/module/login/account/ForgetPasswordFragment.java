/*
 * Resets a password using a phone number, an SMS verification code and a new password typed twice.
 * The user requests a code, the presenter answers with onCodeSent, and that starts a 60-second
 * countdown on the code link. An SMS content observer registered in onCreate can feed a received
 * code back through fillCode. resetPassword validates the fields locally before calling the
 * presenter, and onResetSuccess pops back to the previous screen. onDestroy cancels the timer,
 * unregisters the observer and unsubscribes the presenter.
 */
package com.EldaLio.module.login.account;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.contract.forgetpassword.ForgetPasswordPresenter;
import com.EldaLio.module.login.contract.password.PasswordLoginView;
import com.EldaLio.module.login.timer.CodeCountDownTimer;
import com.EldaLio.module.login.presenter.PasswordPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.utils.NetworkUtils;

public class ForgetPasswordFragment extends BaseAccountFragment implements View.OnClickListener, PasswordLoginView {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView verifyCodeText;
    private Button submitButton;
    private CodeCountDownTimer countDownTimer;
    private ForgetPasswordPresenter presenter;

    /**
     * Observer on the SMS content provider, created in onCreate and unregistered and cleared in
     * onDestroy.
     */
    private BaseMessageContentObserver smsObserver;

    public ForgetPasswordFragment() {
        // The presenter field is filled only through setPresenter, which onResume and the click
        // handlers depend on.
        new PasswordPresenter(this);
    }

    /**
     * 自动填充验证码
     *
     * @param code code
     */
    @Override
    public void fillCode(final String code) {
        // Guarded because the observer can deliver a code before onCreateView has set
        // verifyCodeEdit, and setText on a null field would throw.
        try {
            verifyCodeEdit.setText(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration happens in onCreate, before the view exists, with descendant
            // notifications on, so changes under any SMS sub-path are reported. Any failure is
            // printed and the screen keeps working without auto-fill.
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            Uri smsUri = Uri.parse("content://sms/");
            getActivity().getContentResolver()
                    .registerContentObserver(smsUri, true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_forgetpassword", "layout"), container, false);
        viewPostHeightToActivity(inflate.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_forget_pwd_layout")));
        submitButton = (Button) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "forgetPasswordBtn", "id"));
        verifyCodeText = (TextView) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyTv", "id"));
        phoneEdit = (EditText) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "phoneET", "id"));
        verifyCodeEdit = (EditText) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyET", "id"));
        passwordEdit = (EditText) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "passwordET", "id"));
        confirmPasswordEdit = (EditText) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "againPasswordET", "id"));

        submitButton.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);

        verifyCodeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity)getActivity()).setTitle("找回密码");
        ((BaseAccountActivity)getActivity()).setBackVisible(true);
        presenter.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the timer no longer updates verifyCodeText after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "goBackImgBtn", "id")) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forgetPasswordBtn", "id")) {
            resetPassword();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {
        // Only the phone format is checked before a code is requested. The code field is cleared
        // so that an older code is not submitted with the new request.
        String phone = phoneEdit.getText().toString().trim();
        if (!NetworkUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(getActivity(), "手机号码格式有误");
            return;
        }
        verifyCodeEdit.setText("");
        presenter.sendVerifyCode(getActivity(), phone);
    }

    private void resetPassword() {
        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();
        String confirmPwd = confirmPasswordEdit.getText().toString().trim();
        // Checks run in a fixed order: each field must be non-empty, then the phone format, then
        // the minimum length, then the match. The first failure shows its toast and stops, so a
        // filled form with phone "123" and mismatched passwords reports only the phone format.
        if (stringIsEmpty(phone, "手机号码不能为空")) return;
        if (stringIsEmpty(verifyCode, "验证码不能为空")) return;
        if (stringIsEmpty(pwd, "密码不能为空")) return;
        if (stringIsEmpty(confirmPwd, "再次输入密码不能为空")) return;
        if (!NetworkUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(getActivity(), "手机号码格式有误");
            return;
        }
        // Only the minimum of 6 is enforced; longer passwords are passed on without an upper
        // check.
        if (pwd.length() < 6) {
            ToastUtils.showToast(getActivity(), "密码需6~20位长度");
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToast(getActivity(), "两次密码不一致");
            return;
        }
        presenter.resetPassword(getActivity(), phone, verifyCode, pwd);

    }

    @Override
    public void setPresenter(ForgetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResetSuccess(String data) {
        Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
        // Returns to the previous fragment once the server accepts the reset.
        getFragmentManager().popBackStack();

    }

    @Override
    public void onCodeSent(String data) {
        Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
        // The countdown runs 60000 ms with a tick every 1000 ms, so the link counts down 60 steps.
        // Each successful send creates a new timer and replaces the stored reference.
        countDownTimer = new CodeCountDownTimer(verifyCodeText, 60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
