/*
 * Collects a real name and an ID number and submits them through the presenter. When
 * GlobalConfig.isRealName is set, it first asks the presenter for existing data; that data arrives
 * in showRealNameInfo, which locks the form read-only. On success it tells OkGameSdk either that
 * verification finished or that login finished, depending on GlobalConfig.isRealNameOnly. It then
 * leaves by popping the back stack or by finishing the activity. The shouldShowBack argument
 * decides both the back button and which of these exits is taken.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.contract.realname.RealNameValidatePresenter;
import com.EldaLio.module.user.contract.realname.RealNameValidateView;
import com.EldaLio.module.user.presenter.BindAccountPresenter;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.ResourceUtils;

/**
 * 实名制认证
 */

public class RealNameValidateFragment extends BaseAccountFragment implements View.OnClickListener, RealNameValidateView {

	private EditText nameEt;
	private EditText idCardEt;
	private Button ensureBtn;
	private TextView tipTv;

	private RealNameValidatePresenter presenter;
	/**
	 * Defaults to true when there are no arguments. When false there is no back button, and
	 * success finishes the activity instead of popping.
	 */
	private boolean showBack = true;

	public RealNameValidateFragment() {
		new BindAccountPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_real_name_validate", "layout"), container, false);
		viewPostHeightToActivity(root.findViewById(ResourceUtils.getIdResId(getActivity(), "id_frg_real_name_validate_layout")));
		nameEt = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "l_real_name_input_name", "id"));
		idCardEt = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "l_real_name_input_id", "id"));
		ensureBtn = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "l_real_name_ensure", "id"));
		tipTv = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "l_real_name_tip", "id"));
		ensureBtn.setOnClickListener(this);

		if (GlobalConfig.isRealName) {//查询实名制
			// The query result arrives later through a view callback; until then the fields stay
			// editable.
			presenter.queryRealName(getActivity());
		}

		((BaseAccountActivity) getActivity()).setTitle("\u5b9e\u540d\u5236\u8ba4\u8bc1");

		//根据传入参数决定是否显示返回键
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getBoolean returns false when the key is missing from a bundle that exists, so such
			// a bundle turns the back button off.
			showBack = bundle.getBoolean("shouldShowBack");
		}

		if (showBack) {
			((BaseAccountActivity) getActivity()).setBackVisible(true);
		} else {
			((BaseAccountActivity) getActivity()).setBackVisible(false);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "l_real_name_ensure", "id")) {
			submitRealName();
		}
	}

	/**
	 * 提交实名制
	 */
	private void submitRealName() {
		String name = nameEt.getText().toString().trim();
		String id = idCardEt.getText().toString().trim();
		// || stops at the first empty field, so only one message is shown at a time.
		if (stringIsEmpty(name, "\u8eab\u4efd\u8bc1\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a") || stringIsEmpty(id, "\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a")) {
			return;
		} else {
			presenter.submitRealName(getActivity(), name, id);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.subscribe();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.unsubscribe();
		if (nameEt != null) {
			nameEt = null;
		}
	}

	@Override
	public void setPresenter(RealNameValidatePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onRealNameSuccess(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		// Exactly one SDK callback is made, and both kinds pass the SDK's current real-name state.
		if (GlobalConfig.isRealNameOnly) {
			OkGameSdk.getInstance().onRealNameSuccess(OkGameSdk.getInstance().getRealNameState());
		} else {
			OkGameSdk.getInstance().onLoginSuccess(true, OkGameSdk.getInstance().getRealNameState());
		}
		//修改成功后
		if (showBack) {
			popStack();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onRealNameFailed(String error) {
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showRealNameInfo(String name, String identityCard) {
		// Removing focus and setting TYPE_NULL keeps the returned data from being edited, and
		// hiding the button removes the way to submit again.
		nameEt.setFocusable(false);
		idCardEt.setFocusable(false);
		nameEt.setInputType(InputType.TYPE_NULL);
		idCardEt.setInputType(InputType.TYPE_NULL);
		ensureBtn.setVisibility(View.GONE);
		tipTv.setText("\u60a8\u5df2\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\uff0c\u5982\u9700\u4fee\u6539\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d");
		nameEt.setText(name);
		idCardEt.setText(identityCard);
	}

	@Override
	public void onQueryRealNameFailed(String errorMsg) {
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
}
