/*
 * Changes the password using the current one. The three fields are checked locally, then the
 * presenter sends the old and new password. On success the new password is saved for the account
 * named by GlobalConfig.userName and the fragment is popped. The constructor builds a
 * PasswordResetPresenter around this view without keeping it; the presenter field is assigned only
 * through setPresenter. Failures are shown as a toast.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.contract.pwdchange.PwdChangePresenter;
import com.EldaLio.module.user.contract.pwdchange.PwdChangeView;
import com.EldaLio.module.user.presenter.PasswordResetPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * 原密码改密码
 */
public class PwdChangeFragment extends BaseAccountFragment implements View.OnClickListener, PwdChangeView {
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	private EditText againPasswordEt;
	private Button submitBtn;
	private PwdChangePresenter presenter;

	public PwdChangeFragment() {
		new PasswordResetPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_pwd_changes_pwd", "layout"), container, false);
		viewPostHeightToActivity(root.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_pwd_change_pwd_layout")));
		oldPasswordEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "oldPasswordET"));
		newPasswordEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "newPasswordET"));
		againPasswordEt = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "againPasswordET"));
		submitBtn = (Button) root.findViewById(ResourceUtils.getIdResId(getActivity(), "pwdchangesPwdBtn"));//提交
		submitBtn.setOnClickListener(this);
		((BaseAccountActivity) getActivity()).setTitle("\u5bc6\u7801\u6539\u5bc6");
		((BaseAccountActivity) getActivity()).setBackVisible(true);
		((BaseAccountActivity) getActivity()).hideAccountName(true);
		return root;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "pwdchangesPwdBtn", "id")) {
			submitNewPassword();
		}
	}

	/**
	 * 验证并提交新密码到服务器
	 */
	private void submitNewPassword() {
		String oldPassword = oldPasswordEt.getText().toString().trim();
		String newPassword = newPasswordEt.getText().toString().trim();
		String againNewPassword = againPasswordEt.getText().toString().trim();

		// Short-circuit chain over old, new, then repeat; the first empty field stops the check
		// with its own message.
		if (!stringIsEmpty(oldPassword, "\u539f\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a") && !stringIsEmpty(newPassword, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a") && !stringIsEmpty(againNewPassword,
				"\u518d\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a")) {
			// Old and new must both be at least 6 characters. Example: old "abc123" with new
			// "abcde" stops here, before the match check.
			if (oldPassword.length() < 6 || newPassword.length() < 6) {
				ToastUtils.show(getActivity(), "\u5bc6\u7801\u97006~20\u4f4d\u957f\u5ea6");
				return;
			} else if (!newPassword.equals(againNewPassword)) {
				ToastUtils.show(getActivity(), "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				return;
			}
			//请求修改密码
			presenter.changePassword(getActivity(), oldPassword, newPassword);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// There is no null check here, so setPresenter must have run before the fragment is
		// destroyed.
		presenter.unsubscribe();
	}

	@Override
	public void setPresenter(PwdChangePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChangePasswordSuccess(String message) {
		ToastUtils.show(getActivity(), message);
		// Read back from the field when the callback arrives, so the field must still hold the
		// submitted value.
		String newPassword = newPasswordEt.getText().toString().trim();
		//重置登录密码成功,将新密码保存
		UserManager.getInstance().saveUser(GlobalConfig.userName, newPassword, UserManager.getInstance().getUser().getUid());
		LoginUser user = new LoginUser(GlobalConfig.userName, newPassword, LoginUser.LoginType.ACCOUNT_PWD);
		LocalUserStore.saveLoginUser(getActivity(), user);
		popStack();
	}

	@Override
	public void onChangePasswordFailed(String error) {
		ToastUtils.show(getActivity(), error);
	}
}
