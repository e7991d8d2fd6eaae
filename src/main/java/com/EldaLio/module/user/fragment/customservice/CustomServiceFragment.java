/*
 * Shows the support contact screen inside BaseAccountActivity. It sets the activity title and the
 * back button from the canBack argument, and onStart shows or hides the phone, chat and group rows
 * according to GlobalConfig values. A tap on a row asks for confirmation before opening the
 * matching link or dialing. Dialing first requests the CALL_PHONE permission through
 * PermissionsUtil, and dialService runs only after it is granted.
 */
package com.EldaLio.module.user.fragment.customservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class CustomServiceFragment extends BaseAccountFragment implements View.OnClickListener {
    private FrameLayout qqLayout;
    private FrameLayout qqGroupLayout;
    private FrameLayout phoneLayout;
    private boolean canBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater viewInflater = LayoutInflater.from(getActivity());
        View view = viewInflater.inflate(ResourceUtils.getLayoutId(getActivity(),"l_frg_custom_service"), container, false);
        qqLayout = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_custom_service_qq_layout"));
        qqLayout.setOnClickListener(this);
        qqGroupLayout= (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_custom_service_qqGroup_layout"));
        qqGroupLayout.setOnClickListener(this);
        phoneLayout= (FrameLayout) view.findViewById(ResourceUtils.getIdResId(getActivity(),"l_frg_custom_service_phone_layout"));
        phoneLayout.setOnClickListener(this);

        // canBack defaults to false when there are no arguments, which hides the header back
        // button; BaseAccountActivity adds this fragment without arguments for showingType 3.
        Bundle args = getArguments();
        if (args != null) {
            canBack = args.getBoolean("canBack");
        }
        ((BaseAccountActivity) getActivity()).setTitle("客服");
        // These casts require the host to be BaseAccountActivity; any other host throws
        // ClassCastException.
        if (canBack) {
            ((BaseAccountActivity) getActivity()).setBackVisible(true);
        } else {
            ((BaseAccountActivity) getActivity()).setBackVisible(false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility is refreshed each time the fragment starts, so config values changed while it
        // was stopped take effect on return; INVISIBLE keeps each row's space in the layout.
        if(TextUtils.isEmpty(GlobalConfig.servicePhone))
            phoneLayout.setVisibility(View.INVISIBLE);
        else
            phoneLayout.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(GlobalConfig.serviceQQ))
            qqLayout.setVisibility(View.INVISIBLE);
        else
            qqLayout.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(GlobalConfig.qqGroup))
            qqGroupLayout.setVisibility(View.INVISIBLE);
        else
            qqGroupLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Row ids are resolved by name on every click and compared with the clicked view's id; a
        // view matching none of them does nothing.
        int id=v.getId();
        if(id==ResourceUtils.getResourceId(getActivity(),"l_frg_custom_service_qq_layout","id")){
            DialogUtils.showConfirmDialog(getActivity(), "联系QQ客服", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Any failure to start the view intent, such as no app handling the link,
                    // shows the install prompt toast.
                    try {
                        String url = GlobalConfig.qqUrl;
                        Intent mobileIntent=new Intent("android.intent.action.VIEW",Uri.parse(url));
                        startActivity(mobileIntent);
                    }catch (Exception e){
                        ToastUtils.showToast(getActivity(), "请安装手机QQ");
                        LogUtils.logDebug("手机没有安装QQ");
                    }
                }
            });
        }else if(id==ResourceUtils.getResourceId(getActivity(),"l_frg_custom_service_phone_layout","id")){
            DialogUtils.showConfirmDialog(getActivity(), "拨打客服电话", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // dialService runs only from onGranted; a denial shows a toast instead.
                    PermissionsUtil.checkAndRequestPermission(getActivity(), "android.permission.CALL_PHONE", "拒绝该权限后，将无法使用打电话功能", new PermissionsUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            dialService();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showToast(getActivity(), "您已拒绝使用打电话功能");
                        }
                    });
                }
            });
        }else if(id==ResourceUtils.getResourceId(getActivity(),"l_frg_custom_service_qqGroup_layout","id")){
            DialogUtils.showConfirmDialog(getActivity(), "加入QQ群", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    String qqGroup=GlobalConfig.qqGroup;
                    try {
                        // The group number comes from GlobalConfig.qqGroup, the same value that
                        // decides in onStart whether this row is visible.
                        String url="mqqapi://card/show_pslcard?src_type=internal&version=1&uin="+qqGroup+"&card_type=group&source=qrcode";
                        Intent mobileIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(mobileIntent);
                    }catch (Exception e){
                        ToastUtils.showToast(getActivity(), "请安装手机QQ");
                        LogUtils.logDebug("手机没有安装QQ");
                    }
                }
            });
        }
    }

    private void dialService() {
        // This dials the value in GlobalConfig.servicePhone, and onStart hides the phone row when that
        // value is empty. A failure is only logged, with no message to the user.
        String phone=GlobalConfig.servicePhone;
        try {
            Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone));
            startActivity(intent);
        }catch (Exception e){
            LogUtils.logDebug("拨打客服电话失败");
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
