/*
 * Base platform Fragment that owns a CompositeSubscription and provides two navigation helpers and
 * an input check. The subscription is created in onAttach and cleared in onPause, so work added
 * while the fragment is resumed is cancelled when it leaves the foreground.
 * replaceFragmentToActivity adds a fragment into the activity's contentFrame container.
 * replaceFragmentToAccountActivity swaps the content of l_account_base_fragment_host with custom
 * animators. Both tag known fragment types and can record the transaction on the back stack, while
 * stringIsEmpty toasts a message on empty input.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EldaLio.module.login.account.AccountRegisterFragment;
import com.EldaLio.module.login.account.LoginFirstFragment;
import com.EldaLio.module.login.account.PasswordLoginFragment;
import com.EldaLio.module.login.account.PhoneCodeLoginFragment;
import com.EldaLio.module.pay.fragment.PayWebFragment;
import com.EldaLio.module.pay.fragment.UnionInfoFragment;
import com.EldaLio.module.user.fragment.account.BindPhoneFragment;
import com.EldaLio.module.user.fragment.account.ChangeAccountFragment;
import com.EldaLio.module.user.fragment.account.RealNameValidateFragment;
import com.EldaLio.module.user.fragment.giftBag.GiftBagDetailFragment;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    /**
     * rxjava 生命周期的管理类
     */
    protected CompositeSubscription mSubscription = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fresh composite is made on each attach, so a fragment attached again does not reuse
        // the cleared one.
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause rather than on destroy means a request started in onResume and still
        // running when the user leaves is unsubscribed, and its callback never arrives after
        // return.
        mSubscription.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * The transaction uses add, so the current fragment stays in contentFrame beneath the new one
     * instead of being removed.
     */
    protected void replaceFragmentToActivity(android.app.Fragment fg, boolean addToBackStack) {

        NetworkUtils.checkNotNull(fg);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The id is looked up by name at runtime, so the host layout must declare an id named
        // contentFrame.
        int fgId = ResourceUtils.getResourceId(getActivity(), "contentFrame", "id");
        if (fg instanceof PhoneCodeLoginFragment) {
            fragmentTransaction.add(fgId, fg, "kPhoneCodeLogin");
        } else if (fg instanceof AccountRegisterFragment) {
            fragmentTransaction.add(fgId, fg, "kAccountRegister");
        } else if (fg instanceof LoginFirstFragment) {
            fragmentTransaction.add(fgId, fg, "kLoginFirst");
        } else if (fg instanceof PasswordLoginFragment) {
            fragmentTransaction.add(fgId, fg, "kPhonePwdLogin");
        } else {
            fragmentTransaction.add(fgId, fg);
        }
        // With a null back-stack name, pressing back reverses this transaction and removes the
        // added fragment.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * 字符串为空时提示 errorMsg 并返回 true
     */
    public boolean stringIsEmpty(String str, String errorMsg) {
        // TextUtils.isEmpty is true for null and "" but false for "  ", so whitespace-only input
        // passes and no toast is shown.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(getActivity(), errorMsg);
            return true;
        }
        return false;

    }

    public void replaceFragmentToAccountActivity(android.app.Fragment fg, boolean addToBackStack) {

        NetworkUtils.checkNotNull(fg);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // setCustomAnimations applies only to operations added after it, so it must come before
        // replace; the order is enter, exit, popEnter, popExit, giving account enter/pop-exit
        // going forward and pop-enter/account exit on back.
        fragmentTransaction.setCustomAnimations(ResourceUtils.getAnimatorId(getActivity(), "l_account_fragment_enter"), ResourceUtils.getAnimatorId(getActivity(), "l_fragment_pop_exit"), ResourceUtils.getAnimatorId(getActivity(), "l_fragment_pop_enter"), ResourceUtils.getAnimatorId(getActivity(), "l_account_fragment_exit"));
        int fgId = ResourceUtils.getResourceId(getActivity(), "l_account_base_fragment_host", "id");
        if (fg instanceof PayWebFragment) {
            fragmentTransaction.replace(fgId, fg, "payWeb");
        } else if (fg instanceof UnionInfoFragment) {
            fragmentTransaction.replace(fgId, fg, "unionInfo");
        } else if (fg instanceof RealNameValidateFragment) {
            fragmentTransaction.replace(fgId, fg, "realNameValidate");
        } else if (fg instanceof GiftBagDetailFragment) {
            fragmentTransaction.replace(fgId, fg, "giftBagDetail");
        } else if (fg instanceof ChangeAccountFragment) {
            fragmentTransaction.replace(fgId, fg, "userAttendToChangeAccount");
        } else if (fg instanceof BindPhoneFragment) {
            // A BindPhoneFragment with arguments is added untagged, and one without arguments is
            // tagged userAttendToBindPhone, so a lookup by that tag finds only the argument-less
            // variant.
            Bundle bundle = fg.getArguments();
            if (bundle != null) {
                fragmentTransaction.replace(fgId, fg);
            } else {
                fragmentTransaction.replace(fgId, fg, "userAttendToBindPhone");
            }
        } else {
            fragmentTransaction.replace(fgId, fg);
        }
        // Recording the replace lets back restore the fragment that was replaced, using the pop
        // animators set above.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
}
