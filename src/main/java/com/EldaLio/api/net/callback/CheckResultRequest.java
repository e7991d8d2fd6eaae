/*
 * Bridges an RxJava 1 subscription to a ResponseCallback and can show a modal loading dialog for
 * the life of the request. onStart shows the dialog, onNext forwards each item, and onCompleted or
 * onError closes the dialog. onError also turns the Throwable into a message string. A null
 * callback is allowed and simply drops the results.
 */
package com.EldaLio.api.net.callback;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.Loading.LoadingDialog;

import java.io.IOException;

import rx.Subscriber;

/**
 * 网络请求的订阅者：把结果和错误信息交给 ResponseCallback。showLoading 为 true（用户操作发起的请求）
 * 且 context 是 Activity 时，请求期间显示加载框。
 */
public class CheckResultRequest<T> extends Subscriber<T> {
    private final boolean showLoading;
    private final Context context;
    private final ResponseCallback<T> callback;
    /**
     * Non-null only from the point onStart shows a dialog until the next dismissLoading.
     */
    private LoadingDialog dialog;

    public CheckResultRequest(boolean showLoading, Context context, ResponseCallback<T> callback) {
        this.showLoading = showLoading;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // RxJava calls onStart on the subscribing thread before any item arrives. No dialog is
        // made for a finishing Activity or for a Context that is not an Activity.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new LoadingDialog.LoadingDialogBuilder((Activity) context).setTheme(ResourceUtils.getResourceId(context, "OkGame_Dialog_theme", "style")).build();
            // Touches outside the dialog do not close it, so it stays up until the request ends.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        if (callback != null) {
            // Any IOException subclass, such as a timeout or an unknown host, gets the fixed
            // network message; other errors pass getMessage, which can be null.
            callback.onError(e instanceof IOException ? "网络异常，请检查网络后重试" : e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog stays open through onNext and closes only on completion or error.
        if (callback != null) {
            callback.onNext(t);
        }
    }

    private void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the reference makes a second call do nothing and drops the hold on the
        // Activity-bound dialog.
        dialog = null;
    }
}
