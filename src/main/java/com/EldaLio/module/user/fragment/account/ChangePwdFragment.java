/*
 * Shows two password-change routes: one opens PwdChangeFragment and the other
 * PhoneChangePwdFragment, both through replaceFragmentToAccountActivity. The phone route is
 * visible only when GlobalConfig.isBindPhone is set, and BindPhoneFragment sets that flag after a
 * successful bind.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.utils.ResourceUtils;

public class ChangePwdFragment extends BaseAccountFragment implements View.OnClickListener{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseAccountActivity, since the title and back button are set
        // through that cast.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_base_change_pwd"),container,false);
        FrameLayout change = (FrameLayout)view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_base_change_pwd_password"));
        FrameLayout bindPhone = (FrameLayout)view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_base_change_pwd_phone"));

        change.setOnClickListener(this);
        bindPhone.setOnClickListener(this);


        // INVISIBLE rather than GONE, so the hidden phone entry still keeps its place in the
        // layout.
        if (GlobalConfig.isBindPhone){
            bindPhone.setVisibility(View.VISIBLE);
        }else {
            bindPhone.setVisibility(View.INVISIBLE);
        }

        ((BaseAccountActivity)getActivity()).setTitle("修改密码");
        ((BaseAccountActivity)getActivity()).setBackVisible(true);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are matched by the same names used in onCreateView; other views do nothing.
        if (id == ResourceUtils.getResourceId(getActivity(), "l_frg_base_change_pwd_password", "id")){
            replaceFragmentToAccountActivity(new PwdChangeFragment(), true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_frg_base_change_pwd_phone", "id")){
            replaceFragmentToAccountActivity(new PhoneChangePwdFragment(), true);
        }
    }
}
