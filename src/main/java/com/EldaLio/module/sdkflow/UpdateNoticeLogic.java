/*
 * Turns the update status in a LoginRuleInfo into a prompt and reports the outcome through
 * ResultCallback as "success" (carry on) or "update". On an Activity context the prompts come from
 * DialogUtils. Otherwise an UpdateDialog is built, kept in a field, reused and sized to fill the
 * screen. Choosing to update calls showUpdateNotice, which opens a TipDialog with the update URL
 * over OkGameSdk's activity.
 */
package com.EldaLio.module.sdkflow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.api.model.LoginRuleInfo;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.TipDialog;
import com.EldaLio.wight.UpdateDialog;

public class UpdateNoticeLogic {

    private static final String STATUS_SUCCESS = "0";//不需要更新
    /**
     * A forced update ("1") reports only after the user chooses. A soft update ("2") reports
     * "update" at once, while its prompt is still shown. Unknown statuses are treated as no
     * update.
     */
    private static final String STATUS_FORCE_UPDATE = "1";
    private static final String STATUS_SOFT_UPDATE = "2";

    public Context context;
    /**
     * Both dialog fields are set only on the non-Activity path. Later calls reuse them and only
     * re-show them.
     */
    public UpdateDialog softUpdateDialog;
    public UpdateDialog forceUpdateDialog;

    public UpdateNoticeLogic() {
    }

    public UpdateNoticeLogic(Context context) {
        this();
        this.context = context;
    }

    /**
     * A null status, message or URL throws inside the try. The catch then returns without calling
     * the callback, so the caller gets no result.
     */
    public void handleUpdateRule(LoginRuleInfo loginRuleInfo, ResultCallback callback) {
        try {
            if (loginRuleInfo.getStatus().equals(STATUS_SUCCESS)) {
                callback.onResult("success");
            } else if (loginRuleInfo.getStatus().equals(STATUS_FORCE_UPDATE)) {
                showForceUpdateDialog(loginRuleInfo.getMessage(), loginRuleInfo.getNoticeUrl(), callback);
            } else if (loginRuleInfo.getStatus().equals(STATUS_SOFT_UPDATE)) {
                showSoftUpdateDialog(loginRuleInfo.getMessage(), loginRuleInfo.getNoticeUrl());
                callback.onResult("update");
            } else {
                callback.onResult("success");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The dialog is attached to OkGameSdk's activity; context is used only to look up the style.
     * It is shown only when that activity exists and is not finishing, and any error is logged and
     * swallowed.
     */
    public void showUpdateNotice(String updateUrl) {
        try {
            TipDialog tipDialog = new TipDialog(OkGameSdk.getInstance().activity, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme","style"), updateUrl);
            if (OkGameSdk.getInstance().activity != null && !OkGameSdk.getInstance().activity.isFinishing()) {
                tipDialog.show();
            }
        } catch (Exception e) {
            LogUtils.logDebug(" UpdateNoticeLogic --->  Downloadwebview  出错   :" + e.getMessage());
        }
    }

    private void showForceUpdateDialog(String message, final String noticeUrl, final ResultCallback callback) {
        // An empty message or URL skips the prompt and lets the flow continue with "success".
        if (message.equals("") || noticeUrl.equals("")) {
            callback.onResult("success");
            return;
        }

        if (forceUpdateDialog == null) {
            if (context instanceof Activity) {
                // On this path the choice dialog is handled entirely by DialogUtils. Confirming
                // reports "update", cancelling reports "success". forceUpdateDialog stays null, so
                // the block below skips it.
                DialogUtils.showChoiceDialog((Activity) context, message, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        showUpdateNotice(noticeUrl);
                        callback.onResult("update");
                    }

                    @Override
                    public void onCancel() {
                        // forceUpdateDialog is null on this path unless it was created earlier,
                        // hence the check before dismissing.
                        if (forceUpdateDialog != null) {
                            forceUpdateDialog.dismiss();
                        }
                        callback.onResult("success");
                    }
                }, "立即更新", "下次更新", true);
            } else {
                // The false flag is passed for the forced prompt (the soft prompt passes true).
                // Buttons are told apart by resource ids looked up by name. Clicking
                // "button_updata" reports "update", and clicking "next_button_updata" dismisses
                // the dialog and reports "success".
                forceUpdateDialog = new UpdateDialog(context, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme","style"), message, false, new UpdateDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == ResourceUtils.getResourceId(context, "button_updata","id")) {
                            showUpdateNotice(noticeUrl);
                            callback.onResult("update");
                        } else if (v.getId() == ResourceUtils.getResourceId(context, "next_button_updata","id")) {
                            forceUpdateDialog.dismiss();
                            callback.onResult("success");
                        }
                    }
                });
            }
        }
        // Skipped while the dialog is already showing, so repeated calls never stack copies.
        // Non-cancelable means back or an outside touch cannot close it without a button, which
        // guarantees that a button reports to the callback.
        if (forceUpdateDialog != null && !forceUpdateDialog.isShowing()) {
            forceUpdateDialog.setCancelable(false);
            // On this path context is never an Activity, so only a null context blocks showing.
            if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                forceUpdateDialog.show();
                Window window = forceUpdateDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.2f;
                window.setAttributes(lp);
            }
        }
    }

    private void showSoftUpdateDialog(String message, final String noticeUrl) {
        // Returns silently on an empty message or URL; the caller has already reported "update".
        if (message.equals("") || noticeUrl.equals("")) {
            return;
        }

        if (softUpdateDialog == null) {
            if (context instanceof Activity) {
                DialogUtils.showConfirmDialog((Activity) context, message, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        showUpdateNotice(noticeUrl);
                    }
                }, "立即更新");
            } else {
                // Only the update button is handled here. Other clicks do nothing in this
                // listener, and no callback is involved.
                softUpdateDialog = new UpdateDialog(context, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme","style"), message, true, new UpdateDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == ResourceUtils.getResourceId(context, "button_updata","id")) {
                            showUpdateNotice(noticeUrl);
                        }
                    }
                });
            }
        }

        // Same reuse and non-cancelable showing as the forced dialog, with the same dim amount of
        // 0.2.
        if (softUpdateDialog != null && !softUpdateDialog.isShowing()) {
            softUpdateDialog.setCancelable(false);
            if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                softUpdateDialog.show();
                Window window = softUpdateDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.2f;
                window.setAttributes(lp);
            }
        }
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
