/*
 * Dialog that loads a page in a WebView with JavaScript turned on and keeps navigation inside the
 * WebView. Any download is handed to the system as an ACTION_VIEW intent started from the owning
 * activity, and the close button dismisses the dialog.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EldaLio.utils.ResourceUtils;

/**
 * 更新页面框：在 WebView 中打开更新地址，页面里的下载交给系统处理；右上角可关闭。
 */
public class TipDialog extends Dialog {

    /**
     * Kept so the download intent can be started from an activity.
     */
    private final Activity activity;

    private final String url;

    public TipDialog(Activity activity, int themeResId, String url) {
        super(activity, themeResId);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_tip"));
        WebView webView = (WebView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_tip_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The system picks an app to open the download URL; if no app can handle it,
                // startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        // The page loads after the client and download listener are set, so the first page already
        // uses them.
        webView.loadUrl(url);
        findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_tip_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
