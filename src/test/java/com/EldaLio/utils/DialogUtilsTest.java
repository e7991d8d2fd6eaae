/*
 * Exercises DialogUtils' single shared dialog. Each show call puts up an AlertDialog that
 * isShowing reports on, the listener records which button was pressed, and floatLocked tracks the
 * hide-ball dialog while it is open.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();
    /**
     * Answers are appended in order, so a test can check both which buttons reached the listener
     * and in what sequence.
     */
    private final DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
        @Override
        public void onConfirm() {
            answers.add("confirm");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The dialog state is static, so whatever an earlier test left open is released first;
        // otherwise isShowing could start out true.
        DialogUtils.release();
    }

    @Test
    public void singleButtonDialogWaitsForItsButton() {
        DialogUtils.showDialog(activity, "初始化失败", null, "确定");
        AlertDialog dialog = latest();
        // A back press must not close the single-button dialog; only its button does.
        dialog.onBackPressed();
        assertTrue(DialogUtils.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(DialogUtils.isShowing());
    }

    @Test
    public void twoButtonDialogsReportTheChoiceAndTheSettingsOneStaysOpen() {
        DialogUtils.showChoiceDialog(activity, "确定要删除账号？", listener, "确定", "取消", true);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(DialogUtils.isShowing());

        // With both final flags false, a positive click still reports confirm, but the dialog
        // stays open until dismiss is called.
        DialogUtils.showExtendedDialog(activity, "请前往应用权限中勾选允许", listener, "确定", "重试", false, false);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(DialogUtils.isShowing());
        assertEquals(Arrays.asList("cancel", "confirm"), answers);
        DialogUtils.dismiss();
        assertFalse(DialogUtils.isShowing());
    }

    @Test
    public void hideBallDialogLocksTheBallOnlyWhileOpenAndFinishingActivitiesGetNone() {
        DialogUtils.showHideFloatDialog(activity, new DialogUtils.SimpleListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
        assertTrue(DialogUtils.floatLocked);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(DialogUtils.floatLocked);

        // Once the activity is finishing, showAlertDialog must show nothing.
        activity.finish();
        DialogUtils.showAlertDialog(activity, "网络异常", true);
        assertFalse(DialogUtils.isShowing());
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // The main looper is idled after the click so that dismissal and listener work posted by
        // the click run before the assertions.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
