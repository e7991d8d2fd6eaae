/*
 * Hosts the account screens in one activity: onCreate reads the showingType and notAllowClose
 * extras, adds the matching fragment into the host container and registers this activity with the
 * SDK singleton. Each fragment registers itself through setFragment, and the header back button
 * and the back key pop that fragment. The close button and back key first check the forced
 * real-name flags in GlobalConfig; shouldCloseOnBack then uses the visible fragment's tag to
 * choose between finishing and popping, and reportRealNameState and resetPaySession run before
 * finishing. expandContent and restoreContentHeight animate the panel height from a worker thread
 * and apply each step on the main thread.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.FragmentBackListener;
import com.EldaLio.module.login.account.ProtocolFragment;
import com.EldaLio.module.pay.fragment.PayViewFragment;
import com.EldaLio.module.user.fragment.customservice.CustomServiceFragment;
import com.EldaLio.module.user.fragment.giftBag.GiftBagFragment;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ResourceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseAccountActivity extends BaseActivity implements FragmentBackListener {
    private RelativeLayout parentLayout;
    private RelativeLayout accountLayout;
    private TextView titleView;
    private TextView accountNameView;
    private TextView versionView;
    private FrameLayout backView;
    private FrameLayout closeView;
    private LinearLayout accountNameLayout;
    /**
     * Set by fragments through setFragment; the back button and back key pop it and then set it to
     * null, so a repeated press does nothing until a fragment registers again.
     */
    private BaseAccountFragment currentFragment;
    /**
     * Non-null only from an expansion in expandContent until restoreContentHeight finishes;
     * restoreContentHeight does nothing while it is null.
     */
    private ViewGroup.LayoutParams originalParams = null;
    private int originalHeight;
    private boolean bindPhoneShown;// 修改安全手机号
    private boolean bindAccountShown;
    private boolean changingAccount = false;// 换号
    private boolean realNameFlow=false;//实名流程
    private TextView changeAccountView;
    /**
     * When this is true, forceRealName is set and isRealName is not, both the close button and the
     * back key only show the minor notice dialog.
     */
    public boolean notAllowClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only printed, and the activity stays open with whatever
        // views and fragment were set up before it.
        try{
            bindViews();

            // A missing extra gives 0 and opens the user center; values outside 0 to 9 reach the
            // default case and add no fragment.
            int showingType = getIntent().getIntExtra("showingType", 0);
            notAllowClose = getIntent().getBooleanExtra("notAllowClose", false);
            int hostId = ResourceUtils.getIdResId(BaseAccountActivity.this,
                    "l_account_base_fragment_host");
            switch (showingType) {
                case 0:
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    addFragmentToAccountActivity(getFragmentManager(), userCenterFragment, hostId);
                    break;
                case 1:
                    UserInfoFragment userInfoFragment = new UserInfoFragment();
                    addFragmentToAccountActivity(getFragmentManager(), userInfoFragment, hostId);
                    break;
                case 2:
                    PayViewFragment payViewFragment = new PayViewFragment();
                    addFragmentToAccountActivity(getFragmentManager(), payViewFragment, hostId);
                    break;
                case 3:
                    CustomServiceFragment customServiceFragment = new CustomServiceFragment();
                    addFragmentToAccountActivity(getFragmentManager(), customServiceFragment, hostId);
                    break;
                case 4:
                    FindBackFragment findBackFragment = new FindBackFragment();
                    addFragmentToAccountActivity(getFragmentManager(), findBackFragment, hostId);
                    break;
                case 7:
                    GiftBagFragment giftBagFragment = new GiftBagFragment();
                    addFragmentToAccountActivity(getFragmentManager(), giftBagFragment,hostId);
                    break;
                // Screens 5, 8 and 9 open without a back button and with the account name row
                // hidden. The flags set in these cases are read by shouldCloseOnBack.
                case 5:
                    hideAccountName(true);
                    BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                    Bundle bindPhoneArgs = new Bundle();
                    bindPhoneArgs.putBoolean("shouldShowBack", false);
                    bindPhoneFragment.setArguments(bindPhoneArgs);
                    addFragmentToAccountActivity(getFragmentManager(), bindPhoneFragment, hostId);
                    bindPhoneShown = true;
                    break;
                case 8:
                    hideAccountName(true);
                    ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
                    Bundle changeAccountArgs = new Bundle();
                    changeAccountArgs.putBoolean("shouldShowBack", false);
                    changeAccountFragment.setArguments(changeAccountArgs);
                    addFragmentToAccountActivity(getFragmentManager(), changeAccountFragment, hostId);
                    bindAccountShown = true;
                    break;
                case 6:
                    ProtocolFragment protocolFragment = new ProtocolFragment();
                    // The protocol type is passed on unchanged from the intent, with 0 when it is
                    // absent.
                    int protocolType=getIntent().getIntExtra("protocol_Type", 0);
                    Bundle protocolArgs = new Bundle();
                    protocolArgs.putInt("protocol_Type", protocolType);
                    protocolFragment.setArguments(protocolArgs);
                    addFragmentToAccountActivity(getFragmentManager(), protocolFragment, hostId);
                    break;
                case 9:
                    // This lets the close button report the real-name state without a back key
                    // press; shouldCloseOnBack overwrites the flag on each call.
                    realNameFlow=true;
                    hideAccountName(true);
                    RealNameValidateFragment realNameFragment = new RealNameValidateFragment();
                    Bundle realNameArgs = new Bundle();
                    realNameArgs.putBoolean("shouldShowBack", false);
                    realNameFragment.setArguments(realNameArgs);
                    addFragmentToAccountActivity(getFragmentManager(), realNameFragment, hostId);
                    break;
                default:
                    break;
            }
            // This is skipped when any step above throws.
            OkGameSdk.getInstance().setAccountActivity(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unlike the close button, this finishes without resetPaySession or reportRealNameState.
     */
    public void close() {
        finish();
    }

    /**
     * Looks up each view by resource name through ResourceUtils and wires the header controls;
     * onCreate calls it before adding any fragment, so the fields used by setTitle, setBackVisible
     * and the listeners are already set.
     */
    private void bindViews() {
        accountNameLayout = (LinearLayout) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_account_name_layout"));
        parentLayout = (RelativeLayout) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "id_host_parent_layout"));
        accountLayout = (RelativeLayout) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "id_base_account"));
        titleView = (TextView) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_title"));
        accountNameView = (TextView) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_account_name"));
        versionView = (TextView) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_version"));
        backView = (FrameLayout) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_back"));
        closeView = (FrameLayout) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_close"));
        accountNameView.setText("当前账号:" + GlobalConfig.userName);
        // The version label uses the okSdkVersion meta-data and falls back to a fixed label when
        // that value is missing or empty.
        String sdkVersion = NetworkUtils.getMetaData(getApplicationContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(sdkVersion)) {
            versionView.setText("v" + sdkVersion);
        } else {
            versionView.setText("v6.2");
        }


        changeAccountView = (TextView) findViewById(ResourceUtils.getIdResId(BaseAccountActivity.this, "l_account_base_change_account"));
        // setAccountName checks this same flag again and hides the entry when it is disabled.
        if (GlobalConfig.changeAccountEnabled) {
            changeAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeAccountFragment accountFragment = new ChangeAccountFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("shouldShowBack", true);
                    accountFragment.setArguments(args);
                    // This is set before the swap so that shouldCloseOnBack treats back on this
                    // fragment as a pop rather than closing the activity.
                    changingAccount = true;
                    currentFragment.replaceFragmentToAccountActivity(accountFragment, true);
                }
            });
        } else {
            changeAccountView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentFragment is cleared after popping, so a second tap is ignored until the
                // next fragment calls setFragment.
                if (currentFragment != null) {
                    currentFragment.popStack();
                    currentFragment = null;
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two guards keep the window open while real-name is forced and not done: the
                // first applies when closing is disallowed, the second when no verification is
                // pending, and each only shows the notice.
                if(GlobalConfig.forceRealName&&!GlobalConfig.isRealName&&notAllowClose) {
                    DialogUtils.showMessageDialog(BaseAccountActivity.this, GlobalConfig.minorNoticeText, null, "确定", false);
                    return;
                }
                if(!GlobalConfig.isRealName&&GlobalConfig.forceRealName&&!GlobalConfig.realNamePending){
                    DialogUtils.showMessageDialog(BaseAccountActivity.this, GlobalConfig.minorNoticeText, null,"确定", false);
                    return;
                }
                // A visible pay view needs confirmation before closing; otherwise the real-name
                // state is reported, a pending logout starts a new session and the activity
                // finishes.
                Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
                if (payViewFragment != null && payViewFragment.isVisible()) {
                    confirmCancelPay();
                } else {
                    // 重置实名状态
                    reportRealNameState();
                    resetPaySession();
                    finish();
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(BaseAccountActivity.this, "l_activity_account_base");
    }

    /**
     * Decides whether the back key closes the whole activity (true) or stays here; the first
     * visible tag in this order wins. realNameFlow is reset on every call and set again only for
     * the real-name screen when back does not pop it, so reportRealNameState reports only when closing
     * from that screen.
     */
    public boolean shouldCloseOnBack() {
        realNameFlow=false;
        // Example: when the change-account screen is opened from the header link, changingAccount
        // is true, so this returns false and back pops; when it is opened directly as type 8, the
        // flag stays false and back closes.
        if (isFragmentVisible("userAttendToChangeAccount")) {
            return !changingAccount;
        } else if (isFragmentVisible("userAttendToBindPhone")) {
            return true;
        } else if (isFragmentVisible("payView")) {
            return false;
        } else if (isFragmentVisible("customService")) {
            return true;
        } else if (isFragmentVisible("findBack")) {
            return true;
        } else if (isFragmentVisible("payWeb")) {
            return true;
        } else if (isFragmentVisible("unionInfo")) {
            return true;
        } else if (isFragmentVisible("protocol")) {
            return true;
        } else if (isFragmentVisible("bindPhone")) {
            // bindPhoneShown is set only for showingType 5 and bindAccountShown only for type 8;
            // when either is false, back is not a close and onKeyDown pops instead.
            return bindPhoneShown;
        } else if (isFragmentVisible("bindAccount")) {
            return bindAccountShown;
        }else if (isFragmentVisible("userCenter") || isFragmentVisible("giftBag")) {
            return true;
        }else if (isFragmentVisible("realNameValidate")) {
            realNameFlow=true;
            // This is the same guard as on the close button: while real-name is forced, not done
            // and not pending, back shows the notice and stays on the screen.
            if(!GlobalConfig.isRealName&&GlobalConfig.forceRealName&&!GlobalConfig.realNamePending){
                DialogUtils.showMessageDialog(BaseAccountActivity.this, GlobalConfig.minorNoticeText, null,"确定", false);
                return false;
            }

            try {
                int count = getFragmentManager().getBackStackEntryCount();
                // While the back stack has entries, back pops one of them instead of closing, and
                // nothing is reported for a page that is only popped.
                if (count >= 1) {
                    realNameFlow=false;
                    return false;
                }else{
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // If reading the back stack throws, the error is printed and back stays on the screen
            // with realNameFlow still true.
            return false;
        }
        // When no listed tag is visible, back does not close the activity, and onKeyDown tries to
        // pop the current fragment.
        return false;
    }

    /**
     * True only when a fragment with this tag exists and is visible; a fragment that is added but
     * hidden counts as not visible.
     */
    private boolean isFragmentVisible(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment.isVisible()) {
            return true;
        }
        return false;
    }

    @Override
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(GlobalConfig.forceRealName&&!GlobalConfig.isRealName&&notAllowClose) {
                DialogUtils.showMessageDialog(this, GlobalConfig.minorNoticeText, null, "确定", false);
                return true;
            }
            // On close, the pending logout is handled before the real-name report, while the close
            // button runs these two in the opposite order.
            if (shouldCloseOnBack()) {
                resetPaySession();
                reportRealNameState();
                finish();
            } else {
                Fragment payWebFragment = getFragmentManager().findFragmentByTag("payWeb");
                Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
                // Pay screens ask before leaving, and only a confirmation finishes the activity.
                if ((payWebFragment != null && payWebFragment.isVisible()) || (payViewFragment != null && payViewFragment.isVisible())) {
                    confirmCancelPay();
                    return true;
                }
                // Back is consumed without popping while forced real-name is unfinished and
                // nothing is pending.
                if(!GlobalConfig.isRealName&&GlobalConfig.forceRealName&&!GlobalConfig.realNamePending){
                    return true;
                }
                // 重置实名状态
                reportRealNameState();
                // If no fragment is registered, the key falls through to super.onKeyDown.
                if (currentFragment != null) {
                    currentFragment.popStack();
                    currentFragment = null;
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Does nothing outside the real-name flow. Otherwise, when real-name is not completed it calls
     * onLoginSuccess(false, 0) or onNotRealName; when completed it calls onLoginSuccess(true,
     * state) or onRealNameSuccess(state). onlineSaveEnabled picks between each pair.
     */
    public void reportRealNameState() {
        if(realNameFlow){
            // 重置实名状态
            if(!GlobalConfig.isRealName){
                if(!GlobalConfig.onlineSaveEnabled) {
                    OkGameSdk.getInstance().onLoginSuccess(false, 0);
                }else{
                    OkGameSdk.getInstance().onNotRealName();
                }
            }else{
                 if(!GlobalConfig.onlineSaveEnabled) {
                    OkGameSdk.getInstance().onLoginSuccess(true, OkGameSdk.getInstance().getRealNameState());
                } else{
                     OkGameSdk.getInstance().onRealNameSuccess(OkGameSdk.getInstance().getRealNameState());
                 }
            }
        }
    }

    /**
     * Only the confirm callback is supplied, so only a confirmation resets the session and
     * finishes.
     */
    private void confirmCancelPay() {
        DialogUtils.showConfirmDialog(this, "是否取消支付？", new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                resetPaySession();
                finish();
            }
        });
    }

    /**
     * The pendingLogout flag is cleared before startSession, so a second call does not start
     * another session.
     */
    private void resetPaySession() {
        if (GlobalConfig.pendingLogout) {
            GlobalConfig.pendingLogout = false;
            OkGameSdk.getInstance().startSession();
        }
    }

    /**
     * Unlike the close button, this skips the real-name guards and report; its signature fits an
     * android:onClick handler.
     */
    public void onCloseClicked(View v) {
        resetPaySession();
        finish();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * An empty or null name falls back to GlobalConfig.userName, the same text bindViews sets at
     * start.
     */
    public void setAccountName(String accountName) {
        if (!TextUtils.isEmpty(accountName)) {
            accountNameView.setText("当前账号:" + accountName);
        } else {
            accountNameView.setText("当前账号:" + GlobalConfig.userName);
        }
        if(!GlobalConfig.changeAccountEnabled) {
            changeAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * With delay, a new thread waits about 100 ms and the row is then hidden on the main thread;
     * onCreate passes true for types 5, 8 and 9.
     */
    public void hideAccountName(boolean delay) {
        if (delay) {
            Observable.create((Subscriber<? super Object> subscriber) -> {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    // ignored
                }
                // Only onCompleted is emitted, so the hide runs there; errors are ignored.
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    accountNameLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        } else {
            accountNameLayout.setVisibility(View.GONE);
        }

    }

    public void showAccountName() {
        accountNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Grows the panel by the amount the target exceeds the parent's measured height, capped at the
     * screen height minus 20 px.
     */
    public void expandContent(int targetHeight) {
        // Targets that are zero, negative or not above the parent height leave the layout
        // unchanged.
        if (targetHeight <= 0) {
            return;
        }
        // Measured heights are 0 before the first layout pass, so any positive target then counts
        // as larger.
        int fixedHeight = parentLayout.getMeasuredHeight();
        if (targetHeight > fixedHeight) {
            int contentHeight = accountLayout.getMeasuredHeight();
            // This is the view's own LayoutParams instance, which the animation below mutates on
            // the main thread. originalHeight keeps the pre-expansion value for
            // restoreContentHeight.
            originalParams = accountLayout.getLayoutParams();
            originalHeight = originalParams.height;
            final ViewGroup.LayoutParams params = originalParams;
            // Example: with a parent of 600, a target of 700 and a panel of 500 whose
            // params.height is also 500, growth is 100, step is 20, and the height moves to 600 in
            // five steps about 20 ms apart.
            int growth = targetHeight - fixedHeight;
            final int screenHeight = NetworkUtils.getScreenHeight(this);
            final int expandedHeight = contentHeight + growth;
            // at least one pixel per step so the animation always ends
            int step = Math.max(1, growth / 5);

            Observable.create((Subscriber<? super Object> subscriber) -> {
                int maxHeight = expandedHeight;
                if (maxHeight >= screenHeight) {
                    maxHeight = (screenHeight - 20);
                }
                int height = params.height;
                while (height < maxHeight) {
                    height = height + step;
                    if (height > maxHeight) {
                        height = maxHeight;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Heights are emitted from the worker thread and applied in onNext on the main
                    // thread; the clamp above makes the last value equal maxHeight exactly.
                    subscriber.onNext(height);
                }

            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object object) {
                            if (object instanceof Integer) {
                                params.height = (int) object;
                                accountLayout.setLayoutParams(params);
                            }
                        }
                    });
        }
    }

    public void setBackVisible(boolean visible) {
        if (visible) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * Fragments register here so that the back button and back key pop the right one.
     */
    @Override
    public void setFragment(BaseAccountFragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Shrinks to the height saved by expandContent. Example: from 600 to 500 with step 20, it
     * emits 580, 560, 540 and 520, and onCompleted then sets exactly 500.
     */
    public void restoreContentHeight() {
        if (originalParams != null) {
            int currentHeight = originalParams.height;
            // If the panel never grew past the saved height, that height is applied at once.
            if (currentHeight > originalHeight) {
                // at least one pixel per step so the animation always ends
                int step = Math.max(1, (currentHeight - originalHeight) / 5);
                Observable.create((Subscriber<? super Object> subscriber) -> {
                    int h = currentHeight;
                    while (h > originalHeight) {
                        h = h - step;
                        if (h <= originalHeight) {
                            break;
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {

                        }
                        subscriber.onNext(h);
                    }
                    subscriber.onCompleted();
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {

                            @Override
                            public void onCompleted() {
                                originalParams.height = originalHeight;
                                accountLayout.setLayoutParams(originalParams);
                                // Clearing originalParams marks the expansion as undone, so a
                                // second restore does nothing.
                                originalParams = null;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object height) {
                                if (height != null && height instanceof Integer) {
                                    originalParams.height = (int) height;
                                    accountLayout.setLayoutParams(originalParams);
                                }

                            }
                        });
            } else {
                originalParams.height = originalHeight;
                accountLayout.setLayoutParams(originalParams);
                originalParams = null;
            }
        }
    }
}
