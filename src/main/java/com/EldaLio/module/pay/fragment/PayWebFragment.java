/*
 * newInstance stores the pay URL in the arguments. onCreateView loads it in a WebView with
 * JavaScript and DOM storage on, and checks every link the page follows. Web addresses stay in the
 * WebView; anything else goes to openApp, which hands it to the system as a view intent.
 */
package com.EldaLio.module.pay.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * The payment provider's pay page, shown in a WebView from the URL the pay endpoint answered.
 * A link the page follows to a non-web address (the provider's app) starts that app.
 */
public class PayWebFragment extends BaseAccountFragment {

    /**
     * Build the fragment only here, since onCreateView reads pay_url from the arguments, which
     * also survive the fragment being recreated.
     */
    public static PayWebFragment newInstance(String payUrl) {
        PayWebFragment fragment = new PayWebFragment();
        Bundle args = new Bundle();
        args.putString("pay_url", payUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the app that handles url; a toast tells when no installed app does.
     */
    public static void openApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "未安装支付应用");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_payweb", "layout"), container, false);
        WebView webView = (WebView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payWebView"));
        // WebView runs no JavaScript by default, so without this a script-driven pay page would
        // not work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test also matches https. Returning false lets the WebView load the
                // link itself; returning true tells it the link is already handled.
                if (url.startsWith("http")) {
                    return false;
                }
                openApp(getActivity(), url);
                return true;
            }
        });
        webView.loadUrl(getArguments().getString("pay_url"));
        ((BaseAccountActivity) getActivity()).setTitle("支付");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return root;
    }
}
