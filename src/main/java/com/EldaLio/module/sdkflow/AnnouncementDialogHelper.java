/*
 * Shows a notice dialog with the given text and reports back through ResultCallback once the user
 * clicks it. showNotice builds a NoticeDialog whose click listener dismisses it and passes
 * "success" to the callback. The dialog is shown only over a live Activity. Its window then fills
 * the screen minus a 30 dp margin on each axis, which dpToPx converts to pixels.
 */
package com.EldaLio.module.sdkflow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.wight.NoticeDialog;

public class AnnouncementDialogHelper {
    private Context context;
    public NoticeDialog noticeDialog;

    public AnnouncementDialogHelper() {
    }

    public AnnouncementDialogHelper(Context context) {
        this();
        this.context = context;
    }

    /**
     * Empty or null content returns at once, so no dialog is built and the callback is never
     * called. Otherwise the callback must be non-null, because the click listener invokes it.
     */
    public void showNotice(String noticeContent, final ResultCallback callback) {
        if (TextUtils.isEmpty(noticeContent)) {
            return;
        }
        this.noticeDialog = new NoticeDialog(this.context, "公告", noticeContent, new NoticeDialog.ClickListener() {
            @Override
            public void onClick(NoticeDialog dialog, View view) {
                noticeDialog.dismiss();
                callback.onResult("success");
            }
        });
        // With a non-Activity or finishing context the dialog is built but never shown, so the
        // callback never fires.
        if (this.context != null && (this.context instanceof Activity) && !((Activity) this.context).isFinishing()) {
            this.noticeDialog.show();
            Window window = this.noticeDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Window margins are fractions of the screen size. At density 2.0, 30 dp is 60 px, and
            // on a 1080 px wide screen that gives 60 / 1080 ≈ 0.056.
            lp.horizontalMargin = dpToPx(this.context, 30.0f) / (float) this.context.getResources().getDisplayMetrics().widthPixels;
            lp.verticalMargin = dpToPx(this.context, 30.0f) / (float) this.context.getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(lp);
            window.setDimAmount(0.6f);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 30 × 2.75 = 82.5,
     * plus 0.5 = 83.0, which becomes 83.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
