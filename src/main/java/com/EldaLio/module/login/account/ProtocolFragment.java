/*
 * Inflates l_frg_protocol and fills its text view from a string resource picked by the
 * protocol_Type argument. The host BaseAccountActivity's title is set to match on every resume.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;

/**
 * 协议页面: protocol_Type 1 shows the privacy statement, 2 the service agreement.
 */
public class ProtocolFragment extends BaseAccountFragment {

    private int protocolType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_protocol"), container, false);
        TextView contentText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_protocol_content"));
        // Without arguments protocolType stays 0. Any value other than 1, such as 0 or 2, selects
        // l_protocol_service.
        if (getArguments() != null) {
            protocolType = getArguments().getInt("protocol_Type");
        }
        String name = protocolType == 1 ? "l_protocol_privacy" : "l_protocol_service";
        contentText.setText(getString(ResourceUtils.getStringId(getActivity(), name)));
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title follows this page whenever it is back in front. The
        // host must be a BaseAccountActivity, or the cast fails.
        super.onResume();
        ((BaseAccountActivity) getActivity()).setTitle(protocolType == 1 ? "隐私声明" : "服务协议");
    }
}
