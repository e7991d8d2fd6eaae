/*
 * Base FragmentActivity for the SDK's screens that shows the subclass layout from getContentViewId
 * in a title-less, full-screen window with a transparent decor background. It creates the
 * CompositeSubscription that onDestroy clears. When GlobalConfig turns them on, onResume and
 * onPause report page events to the GDT and Kwai trackers. Two helpers add platform (android.app)
 * fragments under fixed tags chosen by type, so other code can later look them up by tag. The
 * account variant can fall back to the l_account_base_fragment_host container, and permission
 * results are passed on to PermissionsUtil.
 */
package com.EldaLio.module;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.account.AccountLoginFragment;
import com.EldaLio.module.login.account.AccountSwitchFragment;
import com.EldaLio.module.login.account.LoginFirstFragment;
import com.EldaLio.module.login.account.PhoneLoginFragment;
import com.EldaLio.module.login.account.ProtocolFragment;
import com.EldaLio.module.pay.fragment.PayViewFragment;
import com.EldaLio.module.pay.fragment.UnionInfoFragment;
import com.EldaLio.module.user.fragment.account.BindPhoneFragment;
import com.EldaLio.module.user.fragment.account.ChangeAccountFragment;
import com.EldaLio.module.user.fragment.account.FindBackFragment;
import com.EldaLio.module.user.fragment.account.RealNameValidateFragment;
import com.EldaLio.module.user.fragment.account.UserCenterFragment;
import com.EldaLio.module.user.fragment.giftBag.GiftBagFragment;
import com.EldaLio.module.user.fragment.customservice.CustomServiceFragment;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * rxjava 生命周期的管理类
     */
    protected CompositeSubscription mSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws an
        // AndroidRuntimeException, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getContentViewId());
        // The decor background is cleared after the layout is set, so only the layout's own
        // backgrounds are drawn.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        initData();
        // The subscription is created after initData, so anything initData did with mSubscription
        // would see null.
        mSubscription = new CompositeSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The START_APP action is logged on every resume, not only on the first launch, whenever
        // gdtEnabled is set.
        if (GlobalConfig.gdtEnabled) {
            GDTAction.logAction("START_APP");
        }

        if (GlobalConfig.kwaiEnabled) {
            TurboAgent.onPageResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations here turn off the window transition for the activity change that caused
        // the pause.
        overridePendingTransition(0, 0);
        if (GlobalConfig.kwaiEnabled) {
            TurboAgent.onPagePause(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every held subscription, so pending callbacks do not reach a
        // destroyed activity.
        mSubscription.clear();
    }



    /**
     * @param fragmentManager  Fragment 管理器
     * @param fg       Fragment
     * @param fgId     显示的Fragment的Id
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, android.app.Fragment fg, int fgId) {

        NetworkUtils.checkNotNull(fragmentManager);
        NetworkUtils.checkNotNull(fg);
        // The first matching instanceof branch picks the tag, and any other type is added
        // untagged, so findFragmentByTag cannot find it; nothing is put on the back stack, and
        // commit after state has been saved throws IllegalStateException.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fg instanceof LoginFirstFragment) {
            fragmentTransaction.add(fgId, fg, "login");
        } else if (fg instanceof UnionInfoFragment) {
            fragmentTransaction.add(fgId, fg, "unionInfo");
        } else if (fg instanceof AccountSwitchFragment) {
            fragmentTransaction.add(fgId, fg, "loginAccountSwitch");
        } else if (fg instanceof PhoneLoginFragment) {
            fragmentTransaction.add(fgId, fg, "kPhoneLogin");
        } else if (fg instanceof AccountLoginFragment) {
            fragmentTransaction.add(fgId, fg, "kAccountPwdLogin");
        } else {
            fragmentTransaction.add(fgId, fg);
        }
        fragmentTransaction.commit();
    }

    /**
     * @param fragmentManager  Fragment 管理器
     * @param fg       Fragment
     * @param fgId     显示的Fragment的Id，小于等于0时使用默认容器
     */
    public void addFragmentToAccountActivity(FragmentManager fragmentManager, android.app.Fragment fg, int fgId) {

        NetworkUtils.checkNotNull(fragmentManager);
        NetworkUtils.checkNotNull(fg);
        // For example, passing 0 or -1 puts the fragment into the container whose id resource is
        // named l_account_base_fragment_host, looked up by name at runtime.
        if (fgId <= 0) {
            fgId = ResourceUtils.getIdResId(this, "l_account_base_fragment_host");
        }
        // Like addFragmentToActivity, this only adds and never replaces, so a fragment already in
        // the container stays below the new one.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fg instanceof UserCenterFragment) {
            fragmentTransaction.add(fgId, fg, "userCenter");
        } else if (fg instanceof PayViewFragment) {
            fragmentTransaction.add(fgId, fg, "payView");
        } else if (fg instanceof CustomServiceFragment) {
            fragmentTransaction.add(fgId, fg, "customService");
        } else if (fg instanceof FindBackFragment) {
            fragmentTransaction.add(fgId, fg, "findBack");
        } else if (fg instanceof BindPhoneFragment) {
            fragmentTransaction.add(fgId, fg, "bindPhone");
        } else if (fg instanceof ProtocolFragment) {
            fragmentTransaction.add(fgId, fg, "protocol");
        } else if (fg instanceof GiftBagFragment) {
            fragmentTransaction.add(fgId, fg, "giftBag");
        } else if (fg instanceof ChangeAccountFragment) {
            fragmentTransaction.add(fgId, fg, "bindAccount");
        } else if (fg instanceof RealNameValidateFragment) {
            fragmentTransaction.add(fgId, fg, "realNameValidate");
        } else {
            fragmentTransaction.add(fgId, fg);
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtil gets every result after the framework has handled it, whatever the
        // request code.
        PermissionsUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 初始化数据
     */
    private void initData() {


    }

    /**
     * 获取布局文件
     */
    public abstract int getContentViewId();

}
