/*
 * Shows a recovery menu with three entries, each opening another page in the account activity:
 * account recovery, password recovery and customer service. onCreateView sets the title on the
 * host BaseAccountActivity, hides its back button and calls hideAccountName(false). onClick
 * matches the tapped view's id against ids looked up by name.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.account.ForgetAccountFragment;
import com.EldaLio.module.login.account.ForgetPasswordFragment;
import com.EldaLio.module.user.fragment.customservice.CustomServiceFragment;
import com.EldaLio.utils.ResourceUtils;

public class FindBackFragment extends BaseAccountFragment implements View.OnClickListener {

    /**
     * The three entry layouts, bound in onCreateView, with this fragment as the click listener for
     * each.
     */
    private FrameLayout accountLayout;
    private FrameLayout passwordLayout;
    private FrameLayout serviceLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through ResourceUtils. The host activity must be a
        // BaseAccountActivity for the casts below.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(),"l_frg_find_back"),container,false);

        accountLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_find_back_account_layout"));
        passwordLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_find_back_password_layout"));
        serviceLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_find_back_service_layout"));

        accountLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);

        ((BaseAccountActivity)getActivity()).setTitle("找回账号／密码");
        ((BaseAccountActivity)getActivity()).setBackVisible(false);
        ((BaseAccountActivity)getActivity()).hideAccountName(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are matched by the same resource names used in onCreateView; a view with any other
        // id does nothing.
        if (id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_account_layout", "id")){

            replaceFragmentToAccountActivity(new ForgetAccountFragment(), true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_password_layout", "id")){
            replaceFragmentToAccountActivity(new ForgetPasswordFragment(), true);
        }else if(id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_service_layout", "id")){
            CustomServiceFragment customServiceFragment = new CustomServiceFragment();

            Bundle bundle = new Bundle();
            // Only the customer-service page gets arguments: "canBack" set to true.
            bundle.putBoolean("canBack", true);
            customServiceFragment.setArguments(bundle);

            replaceFragmentToAccountActivity(customServiceFragment, true);
        }
    }
}
