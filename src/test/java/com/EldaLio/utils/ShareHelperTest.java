/*
 * Walks Lgame.share through its cases: not logged in, QQ missing, WeChat friends and Moments. When
 * logged in, a share shows a list dialog of platforms. A chosen platform either toasts that its
 * app is missing or starts an activity whose result the game passes to Lgame.onActivityResult. The
 * callback is then told the platform, and Basic/ShareLog receives the share's name.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.Lgame;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void shareAsksTheServerShowsPlatformsAndReportsTheResult() {
        final List<IShareCallback.Type> shared = new ArrayList<>();
        IShareCallback callback = new IShareCallback() {
            @Override
            public void shared(Type type) {
                shared.add(type);
            }
        };
        // A plain activity with no logged-in user only gets a toast asking to log in.
        Lgame.share(Robolectric.setupActivity(Activity.class), callback);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Activity game = GameHost.loginNewUser();
        Lgame.share(game, callback);
        GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is QQ; with no QQ package installed, a toast says so.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("手机未安装QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // This call passes no callback, yet the result below is expected to reach the callback
        // given in the earlier call.
        Lgame.share(game, null);
        GameHost.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        // Item 2 is WeChat friends, which starts an activity for a result; its request code is
        // handed back to the SDK below.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
        // the game hands its activity results to the SDK
        Lgame.onActivityResult(game, requestCode, Activity.RESULT_OK, null);
        assertEquals(IShareCallback.Type.WeChat, shared.get(0));
        GameHost.waitFor(() -> !GameHost.server().received("Basic/ShareLog").isEmpty());
        Map<String, String> log = GameHost.server().received("Basic/ShareLog").get(0);
        assertEquals("微信好友", log.get("ShareName"));

        // Moments: the picture loads, but the media store (none here) does not take it, so nothing is shared
        Lgame.share(game, null);
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits for the platform list to replace whichever dialog was latest when share returned.
        GameHost.waitFor(() -> ShadowDialog.getLatestDialog() != platforms);
        // Started activities are cleared so the final check sees only what the Moments choice
        // starts.
        shadowOf(game).clearNextStartedActivities();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        // The loading dialog closing marks the end of the Moments attempt, after which no activity
        // may have started.
        GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
