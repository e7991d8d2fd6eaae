/*
 * Account-info menu reached from the user center. Each entry pushes a child screen onto the
 * account activity: password change, phone bind or unbind, real-name verification or payment
 * records. Tapping the account id copies it to the clipboard instead. GlobalConfig.isBindPhone,
 * read once when the view is built, decides whether the bind or the unbind entry is shown.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * 用户信息
 */

public class UserInfoFragment extends BaseAccountFragment implements View.OnClickListener {

    /**
     * Found by resource name in onCreateView.
     */
    private FrameLayout accountIdLayout,
            changePwdLayout,
            bindPhoneLayout,
            unbindPhoneLayout,
            realNameVerifyLayout,
            rechargeRecordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_user_info"), container, false);

        accountIdLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_account_id"));
        changePwdLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_change_pwd"));
        bindPhoneLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_bind_phone"));
        unbindPhoneLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_unbind_phone"));
        realNameVerifyLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_real_name_verify"));
        rechargeRecordLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_info_recharge_record"));

        // These four entries always get the listener. The bind and unbind entries are wired below,
        // depending on the phone state.
        accountIdLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        realNameVerifyLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        // Only the visible entry of the bind and unbind pair gets a click listener. Because the
        // flag is read here, a change such as UnbindPhoneFragment clearing it shows up only when
        // this view is created again.
        if(GlobalConfig.isBindPhone){ // 绑定了手机号
            bindPhoneLayout.setVisibility(View.GONE);
            unbindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setOnClickListener(this);
        }else{ // 没有绑定手机号
            bindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setOnClickListener(this);
        }

        ((BaseAccountActivity) getActivity()).setTitle("用户信息");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches the id by resource name and pushes a new fragment with true as the
        // second argument, just as the other account screens do.
        if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_change_pwd", "id")){ // 修改密码
            ChangePwdFragment frg = new ChangePwdFragment();
            replaceFragmentToAccountActivity(frg, true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_bind_phone", "id")){ // 绑定手机号
            BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
            Bundle bundle = new Bundle();
            // shouldShowBack is set to true only when BindPhoneFragment is opened from this menu.
            // UnbindPhoneFragment opens it without arguments.
            bundle.putBoolean("shouldShowBack", true);
            bindPhoneFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(bindPhoneFragment, true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_unbind_phone", "id")){ // 解绑手机号
            UnbindPhoneFragment frg = new UnbindPhoneFragment();
            replaceFragmentToAccountActivity(frg, true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_real_name_verify", "id")){ // 实名验证
            RealNameValidateFragment frg = new RealNameValidateFragment();
            replaceFragmentToAccountActivity(frg, true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_recharge_record", "id")){ // 账单购买记录
            PayRecordFragment payRecordFragment = new PayRecordFragment();
            replaceFragmentToAccountActivity(payRecordFragment, true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_user_info_account_id", "id")){ // 账号id
            // Tapping the account id copies GlobalConfig.userCode as plain text and confirms with a
            // toast.
            ClipboardManager manager = (ClipboardManager) getActivity().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", GlobalConfig.userCode));
            ToastUtils.show(getActivity(), "用户ID复制成功");
        }
    }
}
