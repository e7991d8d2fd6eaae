/*
 * Builds AlertDialogs for the SDK and keeps the last one shown in a static field, so isShowing,
 * dismiss and release act on that dialog only. Most showXxx overloads funnel into the private
 * show, which sets a positive button, an optional negative button and cancelability. Callers with
 * a ConfirmCallback are adapted through confirmOnly into a DialogListener whose cancel does
 * nothing. The share, action and hide-float dialogs are built separately with their own handlers.
 * Every builder returns without showing anything when the Activity is null or finishing.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * SDK 的提示弹框。同一时间记住最近弹出的一个，供 isShowing/dismiss/release 使用。
 */
public class DialogUtils {

    /**
     * 隐藏浮点的确认框显示期间为 true，此时浮点的显示与隐藏由该弹框的选择决定
     */
    public static boolean floatLocked = false;

    /**
     * Showing another dialog replaces this reference without dismissing the earlier one, which
     * stays on screen. The field also keeps the dialog's Activity reachable until release is
     * called.
     */
    private static Dialog currentDialog;

    /**
     * Single-action callback. confirmOnly adapts it wherever a DialogListener is required.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * onConfirm runs for the positive button and onCancel only for the negative one. Closing a
     * cancelable dialog with back or an outside touch calls neither.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * One method per item of showShareDialog, in the same order as the item labels.
     */
    public interface ShareActionListener {
        void shareToQq();

        void shareToQzone();

        void shareToWeChat();

        void shareToMoments();

        void shareToWeibo();
    }

    /**
     * onDismiss runs whenever the action dialog closes, including right after an item was picked,
     * so it follows any of the other four calls.
     */
    public interface MultiChoiceListener {
        void onUserCenter();

        void onSecurity();

        void onPayment();

        void onLogout();

        void onDismiss();
    }

    /**
     * Receives the two buttons of showHideFloatDialog.
     */
    public interface SimpleListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * 单按钮提示框，不可取消；callback 可为 null
     */
    public static void showDialog(Activity activity, String msg, ConfirmCallback callback, String button) {
        showDialog(activity, msg, callback, button, false);
    }

    /**
     * With cancelable true, back or an outside touch closes the dialog without running the
     * callback.
     */
    public static void showDialog(Activity activity, String msg, ConfirmCallback callback, String button, boolean cancelable) {
        show(activity, msg, confirmOnly(callback), button, null, cancelable, true);
    }

    /**
     * A null negative label drops the second button entirely. Otherwise its tap calls
     * listener.onCancel and closes the dialog.
     */
    public static void showDialog(Activity activity, String msg, DialogListener listener, String positive, String negative, boolean cancelable) {
        show(activity, msg, listener, positive, negative, cancelable, true);
    }

    /**
     * dismissOnConfirm 为 false 时，点确认按钮后弹框仍保留（如先去系统设置，回来再选）
     */
    public static void showDialog(Activity activity, String msg, DialogListener listener, String positive, String negative, boolean cancelable, boolean dismissOnConfirm) {
        show(activity, msg, listener, positive, negative, cancelable, dismissOnConfirm);
    }

    /**
     * Behaves exactly like the seven-argument showDialog.
     */
    public static void showExtendedDialog(Activity activity, String msg, DialogListener listener, String positive, String negative, boolean cancelable, boolean dismissOnConfirm) {
        show(activity, msg, listener, positive, negative, cancelable, dismissOnConfirm);
    }

    /**
     * Behaves exactly like the six-argument showDialog that takes a DialogListener.
     */
    public static void showChoiceDialog(Activity activity, String msg, DialogListener listener, String positive, String negative, boolean cancelable) {
        show(activity, msg, listener, positive, negative, cancelable, true);
    }

    /**
     * 确定/取消两个按钮，取消只关闭弹框
     */
    public static void showConfirmDialog(Activity activity, String msg, ConfirmCallback callback) {
        // Cancelable here, so back or an outside touch also closes it without calling the
        // callback.
        show(activity, msg, confirmOnly(callback), "确定", "取消", true, true);
    }

    /**
     * Same one-button, non-cancelable dialog as the four-argument showDialog.
     */
    public static void showConfirmDialog(Activity activity, String msg, ConfirmCallback callback, String button) {
        showDialog(activity, msg, callback, button, false);
    }

    /**
     * Same one-button, non-cancelable dialog as the four-argument showDialog.
     */
    public static void showTipDialog(Activity activity, String msg, ConfirmCallback callback, String button) {
        showDialog(activity, msg, callback, button, false);
    }

    public static void showMessageDialog(Activity activity, String msg, ConfirmCallback callback, String button, boolean cancelable) {
        showDialog(activity, msg, callback, button, cancelable);
    }

    public static void showAlertDialog(Activity activity, String msg, boolean cancelable) {
        // An OK-only dialog with no callback, so the button just closes it.
        showDialog(activity, msg, null, "确定", cancelable);
    }

    public static void showShareDialog(Activity activity, final ShareActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Item positions 0 to 4 are matched by the switch cases below. Reordering the labels needs
        // the cases reordered too.
        String[] items = {"QQ", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"};
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener is called without a null check, so it must not be null. A
                        // position outside 0 to 4 does nothing.
                        switch (which) {
                            case 0:
                                listener.shareToQq();
                                break;
                            case 1:
                                listener.shareToQzone();
                                break;
                            case 2:
                                listener.shareToWeChat();
                                break;
                            case 3:
                                listener.shareToMoments();
                                break;
                            case 4:
                                listener.shareToWeibo();
                                break;
                        }
                    }
                }).create();
        // Tapping a list item closes an AlertDialog on its own, so no dismiss call is needed after
        // the listener.
        dialog.show();
        currentDialog = dialog;
    }

    public static void showActionDialog(Activity activity, final MultiChoiceListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] items = {"用户中心", "账号安全", "充值记录", "退出登录"};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                listener.onUserCenter();
                                break;
                            case 1:
                                listener.onSecurity();
                                break;
                            case 2:
                                listener.onPayment();
                                break;
                            case 3:
                                listener.onLogout();
                                break;
                        }
                    }
                }).create();
        // Also fires after a picked item closes the dialog, so onDismiss follows onLogout and the
        // others.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        dialog.show();
        currentDialog = dialog;
    }

    /**
     * 拖到隐藏区后询问是否隐藏浮点；弹框显示期间 floatLocked 为 true
     */
    public static void showHideFloatDialog(Activity activity, final SimpleListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("隐藏浮点后，摇一摇手机可重新显示浮点")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).create();
        // The dialog is not cancelable, so it closes only through a button or DialogUtils.dismiss.
        // Each of those paths clears floatLocked here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                floatLocked = false;
            }
        });
        // Set before show so the flag is already true when the dialog appears.
        floatLocked = true;
        dialog.show();
        currentDialog = dialog;
    }

    public static boolean isShowing() {
        return currentDialog != null && currentDialog.isShowing();
    }

    public static void dismiss() {
        // isShowing covers both a null reference and a dialog that is already hidden.
        if (isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * 放开对弹框（及其 Activity）的引用
     */
    public static void release() {
        // Only clears the reference; a dialog still on screen stays there.
        currentDialog = null;
    }

    /**
     * Adapts a ConfirmCallback, which may be null, to a DialogListener whose onCancel does
     * nothing.
     */
    private static DialogListener confirmOnly(final ConfirmCallback callback) {
        return new DialogListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
            }
        };
    }

    private static void show(Activity activity, String msg, final DialogListener listener, String positive, String negative,
                             boolean cancelable, final boolean dismissOnConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(positive, null);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog has been shown, so this must come after
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismissOnConfirm false the dialog stays open, and each further tap calls
                // onConfirm again.
                if (dismissOnConfirm) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        currentDialog = dialog;
    }
}
