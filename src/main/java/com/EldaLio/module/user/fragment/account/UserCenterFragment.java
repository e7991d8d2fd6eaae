/*
 * Top-level user-center menu inside the account activity. Its four entries open the account-info
 * screen, customer service or gift bags, or switch accounts by sending a logout message and
 * closing the activity. Two GlobalConfig flags, read when the view is built, hide the switch entry
 * and its spacer, and show the gift-bag entry or leave only its space. The back button is hidden
 * because this is the root screen.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.fragment.giftBag.GiftBagFragment;
import com.EldaLio.module.user.fragment.customservice.CustomServiceFragment;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.ResourceUtils;

/**
 * 用户中心
 *
 */

public class UserCenterFragment extends BaseAccountFragment implements View.OnClickListener{


    /**
     * Each field is set in onCreateView and given this fragment as its click listener.
     */
    private FrameLayout accountLayout,
            customServiceLayout,
            giftBagLayout,
            switchAccountLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_user_center"), container, false);

        accountLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_center_account"));
        customServiceLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_center_custom_service"));
        giftBagLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_center_gift_bag"));
        switchAccountLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_center_switch_account"));

        // 不显示切换账户
        if(GlobalConfig.hideSwitchAccount){
            switchAccountLayout.setVisibility(View.GONE);
            view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_user_center_temp2")).setVisibility(View.GONE);
        }

        if(GlobalConfig.showGiftBag){
            giftBagLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the entry's space, so the other entries do not shift when gift bags
            // are off.
            giftBagLayout.setVisibility(View.INVISIBLE);
        }

        accountLayout.setOnClickListener(this);
        customServiceLayout.setOnClickListener(this);
        giftBagLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitle("用户中心");
        ((BaseAccountActivity) getActivity()).setBackVisible(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceUtils.getResourceId(getActivity(), "l_user_center_account", "id")){ // 账号管理
            UserInfoFragment frg = new UserInfoFragment();
            replaceFragmentToAccountActivity(frg, true);
        }else if(id == ResourceUtils.getIdResId(getActivity(), "l_user_center_custom_service")){ // 客服中心
            CustomServiceFragment customServiceFragment = new CustomServiceFragment();
            Bundle bundle = new Bundle();
            // The canBack argument is passed to CustomServiceFragment so it knows it was opened
            // from this menu.
            bundle.putBoolean("canBack", true);
            customServiceFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(customServiceFragment, true);
        }else if(id == ResourceUtils.getIdResId(getActivity(), "l_user_center_gift_bag")){ // 礼包中心
            GiftBagFragment giftBagFragment = new GiftBagFragment();
            replaceFragmentToAccountActivity(giftBagFragment, true);
        }else if(id == ResourceUtils.getIdResId(getActivity(), "l_user_center_switch_account")){ // 切换账号
            // Switching accounts sends a logout message through OkGameSdk and then finishes the
            // activity, instead of pushing a fragment.
            OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGOUT_UI, "logout");
            getActivity().finish();
        }
    }
}
