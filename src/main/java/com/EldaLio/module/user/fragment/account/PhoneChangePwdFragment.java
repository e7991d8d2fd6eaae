/*
 * Changes the password by phone: the user requests an SMS code, then enters it with a new password
 * twice, and the presenter submits these together with the phone number. onCreate registers an SMS
 * content observer and onDestroy removes it; incoming messages go to a handler built on this
 * fragment. fillCode is the callback that writes a code into the code field. After a code is sent,
 * a 60-second countdown runs on the send link. On success the new credentials are saved locally
 * and the fragment is popped. The presenter is assigned only through setPresenter and is used from
 * the first click.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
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
import com.EldaLio.module.user.contract.phonepwd.PhoneChangePwdPresenter;
import com.EldaLio.module.user.contract.phonepwd.PhoneChangePwdView;
import com.EldaLio.module.user.presenter.VerifyCodePresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * 手机修改密码
 */
public class PhoneChangePwdFragment extends BaseAccountFragment implements View.OnClickListener, PhoneChangePwdView {
	private EditText phoneEt;
	private EditText verifyCodeEt;
	private EditText passwordEt;
	private EditText againPasswordEt;
	private TextView verifyTv;
	private Button changePwdBtn;
	/**
	 * Set only after a code has been sent; cancelled and cleared in onDestroy.
	 */
	private CodeCountDownTimer countDownTimer;
	private PhoneChangePwdPresenter presenter;

	/**
	 * 监听短信的变化
	 */
	private BaseMessageContentObserver smsObserver;

	public PhoneChangePwdFragment() {
		// The created presenter is not kept here; the presenter field is filled only when
		// setPresenter is called.
		new VerifyCodePresenter(this);
	}

	@Override
	public void fillCode(String code) {
		verifyCodeEt.setText(code);//短信监听时自动写入验证码
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			//注册内容观察者
			smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(PhoneChangePwdFragment.this));
			getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_phone_changes_pwd", "layout"), container, false);

		phoneEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "phoneET"));
		viewPostHeightToActivity(root.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_phone_change_phone_layout")));
		verifyCodeEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "verifyET"));
		passwordEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "passwordET"));
		againPasswordEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "againpasswordET"));
		verifyTv = (TextView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "verifyTv"));
		changePwdBtn = (Button) root.findViewById(ResourceUtils.getIdResId(getActivity(), "changesUserPasswordBtn"));
		verifyTv.setOnClickListener(this);
		verifyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
		changePwdBtn.setOnClickListener(this);
		// Prefilled from GlobalConfig.boundPhone. The field stays editable, so whatever it holds
		// at click time is what gets sent.
		phoneEt.setText(GlobalConfig.boundPhone);
		((BaseAccountActivity) getActivity()).setTitle("\u624b\u673a\u6539\u5bc6");
		((BaseAccountActivity) getActivity()).setBackVisible(true);
		((BaseAccountActivity) getActivity()).hideAccountName(true);
		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name at run time, so they are compared with the clicked view's id
		// in if/else rather than as switch constants.
		if (id == ResourceUtils.getResourceId(getActivity(), "verifyTv", "id")) {
			sendVerifyCode();
		} else if (id == ResourceUtils.getResourceId(getActivity(), "changesUserPasswordBtn", "id")) {
			submitChangePassword();
		}
	}

	private void sendVerifyCode() {
		// 手机号
		String mobile = phoneEt.getText().toString().trim();
		// The number is checked first, so an invalid number never reaches the presenter and the
		// previous code stays in the field.
		if (!NetworkUtils.isPhoneNumber(mobile)) {
			ToastUtils.show(getActivity(), "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u6709\u8bef");
			return;
		}
		verifyCodeEt.setText("");//清除原来的验证码
		presenter.sendVerifyCode(getActivity(), mobile);//请求发送短信验证码到手机
		// Focus and a forced soft keyboard move the user to the code field while the SMS is on its
		// way.
		verifyCodeEt.setFocusable(true);
		verifyCodeEt.setFocusableInTouchMode(true);
		verifyCodeEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(verifyCodeEt, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 验证填入信息然后提交
	 */
	private void submitChangePassword() {
		String phone = phoneEt.getText().toString().trim();
		String verifyCode = verifyCodeEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		String againPassword = againPasswordEt.getText().toString().trim();

		// && short-circuits, so only the first empty field among code, password and repeat is
		// reported, and the later fields are not checked.
		if (!stringIsEmpty(verifyCode, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a") && !stringIsEmpty(password, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a") && !stringIsEmpty(againPassword, "\u518d\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a")) {
			if (!NetworkUtils.isPhoneNumber(phone)) {
				ToastUtils.show(getActivity(), "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u6709\u8bef");
				return;
			} else if (password.length() < 6) {
				ToastUtils.show(getActivity(), "\u5bc6\u7801\u97006~20\u4f4d\u957f\u5ea6");
				return;
			} else if (!password.equals(againPassword)) {
				ToastUtils.show(getActivity(), "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
				return;
			}
			//请求修改密码
			presenter.changePassword(getActivity(), password, phone, verifyCode);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Wrapped in try so that a failure while unregistering does not skip presenter.unsubscribe
		// below.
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
	public void setPresenter(PhoneChangePwdPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChangePasswordSuccess(String message) {
		ToastUtils.show(getActivity(), message);
		// Both values are read back from the fields, so they must still hold what was submitted.
		// The uid is taken from the current user.
		String password = passwordEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		//更新登录信息
		UserManager.getInstance().saveUser(phone, password, UserManager.getInstance().getUser().getUid());
		LoginUser user = new LoginUser(phone, password, LoginUser.LoginType.ACCOUNT_PWD);
		// Stored as an account-password login, so later sign-in uses the phone number and the new
		// password.
		LocalUserStore.saveLoginUser(getActivity(), user);
		//修改密码成功
		popStack();
	}

	@Override
	public void onSendCodeSuccess(String smsCode) {
		ToastUtils.show(getActivity(), smsCode);
		//开始倒计时
		countDownTimer = new CodeCountDownTimer(verifyTv, 60000, 1000);
		countDownTimer.start();
	}

	@Override
	public void onRequestFailed(String errorMsg) {
		ToastUtils.show(getActivity(), errorMsg);
	}
}
