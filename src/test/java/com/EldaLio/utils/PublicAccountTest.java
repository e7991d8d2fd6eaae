/*
 * Checks that pictures land as .png files in LocalUserStore.SAVE_DIR. One is the public account
 * image fetched after a single call to Basic/GetPublicAccountCode. The other is a screenshot saved
 * while the folder is absent, which must create the folder again.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.EldaLio.common.Lgame;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    @Test
    public void publicAccountPictureIsDownloadedAndSaved() {
        Activity game = GameHost.loginNewUser();
        File dir = new File(LocalUserStore.SAVE_DIR);
        // The names are taken before the call so that the new file is found by difference,
        // whatever earlier tests left.
        final List<String> before = pictures(dir);

        Lgame.wxPublicAccount(game);
        GameHost.waitFor(() -> pictures(dir).size() > before.size());
        List<String> now = pictures(dir);
        now.removeAll(before);
        assertEquals(1, GameHost.server().received("Basic/GetPublicAccountCode").size());
        // the stand-in's picture is one pixel
        assertEquals(1, BitmapFactory.decodeFile(new File(dir, now.get(0)).getPath()).getWidth());
    }

    @Test
    public void aPictureIsSavedToTheAlbumBeforeTheSdkFolderExists() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The storage permission is granted up front so the save runs without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the SDK's folder is not there (yet, or no more)
        File dir = new File(LocalUserStore.SAVE_DIR);
        // File.delete removes only an empty folder, so the files go first; assertTrue then
        // confirms the folder is gone.
        for (String name : dir.list()) {
            new File(dir, name).delete();
        }
        assertTrue(dir.delete());
        PatchUtil.saveScreenshotWithPermission(activity, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "截图已保存");
        assertEquals(1, pictures(dir).size());
        assertEquals("截图已保存", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> pictures(File dir) {
        String[] names = dir.list((d, name) -> name.endsWith(".png"));
        // dir.list returns null for a missing folder, which becomes an empty list. A new ArrayList
        // keeps the result mutable for removeAll.
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }
}
