/*
 * First step of phone login: it takes a phone number, asks the presenter to send an SMS code, and
 * on success replaces itself with PhoneCodeLoginFragment carrying that number under KPhoneNum. The
 * constructor keeps a SmsCodePresenter in presenterImpl, but all calls go through the presenter
 * field. That field is set only by setPresenter or bindPresenter, attached in onResume and
 * unsubscribed in onDestroy. The screen also opens password login and shows a tip text with two
 * clickable spans that open the protocol pages in BaseAccountActivity.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.contract.PhoneLoginContract;
import com.EldaLio.module.login.presenter.SmsCodePresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ClickableSpanHelper;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.PhonePopupEditText;

public class PhoneLoginFragment extends BaseAccountFragment implements View.OnClickListener, PhoneLoginContract.PhoneLoginView, PhonePopupEditText.PhoneRecordClickListener {

    private FrameLayout backLayout;

    private TextView tipText;
    private PhonePopupEditText phoneInput;
    private LinearLayout usePwdLayout;
    private TextView fetchCodeButton;

    private View avatarView;

    private View view;

    private String phone;

    private PhoneLoginContract.PhoneLoginPresenter presenter;
    private SmsCodePresenter presenterImpl ;

    /**
     * Argument key read in onStart to prefill the phone input.
     */
    public static final String USE_MOBILE_NUM = "use_mobile_num";

    public PhoneLoginFragment() {
        // Only presenterImpl holds this instance. Every call in this class uses the separately
        // bound presenter field.
        presenterImpl = new SmsCodePresenter(this);
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PhoneLoginContract.PhoneLoginPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),"l_frg_login_phone_k","layout"),container, false);

        backLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"k_phone_login_back"));
        avatarView = view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_type_userImg"));
        fetchCodeButton = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_fetch_code"));
        usePwdLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_use_pwd"));

        phoneInput = (PhonePopupEditText) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_phone_num"));
        phoneInput.setHint("请输入手机号");
        // The avatar view is given to the phone input as its anchor view.
        phoneInput.setAnchorView(avatarView);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setOnPhoneRecordClickListener(this);

        backLayout.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        usePwdLayout.setOnClickListener(this);

        tipText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_tip"));
        // The service-agreement span opens showingType 6 with protocol_Type 2, and the privacy
        // span opens the same page with protocol_Type 1. Only the protocol type differs.
        ClickableSpanHelper.getInstance().setClickableSpans(tipText, "服务协议", new ClickableSpanHelper.ClickableSpanCallback() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                intent.putExtra("showingType", 6);
                intent.putExtra("protocol_Type",2);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }, "隐私声明", new ClickableSpanHelper.ClickableSpanCallback() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                intent.putExtra("showingType", 6);
                intent.putExtra("protocol_Type",1);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Back finishes the hosting activity, where the later screens pop the back stack.
        if (id == ResourceUtils.getResourceId(getActivity(), "k_phone_login_back", "id")) {
            if (getActivity() != null){
                getActivity().finish();
            }
            return;
        }
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_phone_login_fetch_code", "id")) {
            // Kept in a field because onCodeFetched passes on the number that was requested, not
            // the text in the input at that later moment.
            phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(getActivity(), "请输入手机号");
                return;
            }
            // The empty check above is the only validation, and the text is not trimmed.
            presenter.fetchCode(getActivity(), phone);
        } else if (id == ResourceUtils.getIdResId(getActivity(), "k_frg_phone_login_use_pwd")) {
            // A new PasswordLoginFragment is created on each click. Its back and code-login
            // buttons pop the back stack.
            replaceFragmentToActivity(new PasswordLoginFragment(), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so when the screen returns, a number in the arguments overwrites
        // whatever the user had typed.
        Bundle bundle = getArguments();
        if (bundle != null){
            String phone = bundle.getString(USE_MOBILE_NUM);
            if(!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach();
        // The phone record list is reloaded on every resume.
        phoneInput.loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed once, then the presenter, view and presenterImpl
        // references are dropped.
        if (presenter != null) {
            presenter.unsubscribe();
            presenter = null;
        }
        if (view != null) {
            view = null;
        }
        if (presenterImpl != null) {
            presenterImpl = null;
        }
    }

    @Override
    public void fillAccount(String phone, String pwd) {
        // Only the phone is used, since this screen has no password input.
        phoneInput.setText(phone);
    }

    public void bindPresenter(PhoneLoginContract.PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCodeFetched(String data) {
        // data is shown as given, then the code-entry step is opened.
        ToastUtils.show(getActivity(), data);
        PhoneCodeLoginFragment phoneCodeLoginFragment = new PhoneCodeLoginFragment();

        Bundle bundle = new Bundle();
        // PhoneCodeLoginFragment reads this key in onCreateView, and a non-empty value starts its
        // countdown at once.
        bundle.putString("KPhoneNum", phone);
        phoneCodeLoginFragment.setArguments(bundle);

        replaceFragmentToActivity(phoneCodeLoginFragment,true);

    }

}
