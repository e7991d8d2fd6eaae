/*
 * Loading dialog whose onCreate inflates its layout by name and starts the OkGameLoadingView
 * animation. The private constructor makes LoadingDialogBuilder the only way to create one.
 */
package com.EldaLio.wight.Loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.EldaLio.utils.ResourceUtils;

/**
 * 网络请求等待框，显示 OkGameLoadingView 的动画。用 LoadingDialogBuilder 创建。
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_loading"));
        ((OkGameLoadingView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_loading_view"))).startLoading();
    }

    public static class LoadingDialogBuilder {

        private final Activity activity;

        /**
         * Stays 0 unless setTheme is called; Dialog then uses the context's default dialog theme.
         */
        private int themeResId;

        public LoadingDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns the builder so calls can be chained before build.
         */
        public LoadingDialogBuilder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(activity, themeResId);
        }
    }
}
