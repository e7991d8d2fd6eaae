/*
 * Drives PatchLoader against the test backend in three steps that share one patch file and the
 * LocalUserStore keys. First, downloadPatch fetches the jar named in a ReportRecord and stores it
 * with the patch version and the SDK version. Next, checkPatch keeps the file while the stored SDK
 * version matches and deletes it once that value differs. Last, savePatchDex must report failure
 * and leave no file when the body breaks mid-stream. The steps run in this order because each
 * starts from the file state the previous one left.
 */
package com.EldaLio.module.sdkflow;

import android.content.Context;

import com.EldaLio.api.model.ReportRecord;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PatchUtil;
import com.google.gson.Gson;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatchLoaderTest {

    @Test
    public void patchIsSavedWithItsVersionsAndDroppedForAnotherSdkVersion() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://" + GameHost.server().host() + "/img/patch_dex.jar";
        // Gson fills the record from the JSON keys PatchUrl and PatchVersion; the 3 given here is
        // what DEX_VERSION_KEY must hold afterwards.
        ReportRecord record = new Gson().fromJson("{\"PatchUrl\":\"" + url + "\",\"PatchVersion\":3}", ReportRecord.class);
        PatchLoader loader = new PatchLoader(context);

        loader.downloadPatch(record);
        // The download completes off the test thread, so the test waits until the SDK version key
        // is written before it looks at the file or the stored versions.
        GameHost.waitFor(() -> LocalUserStore.getString(context, PatchUtil.SDK_VERSION_KEY, null) != null);
        File patch = PatchUtil.getPatchDexFile(context);
        assertTrue(patch.length() > 0);
        assertEquals(3, LocalUserStore.getInt(context, PatchUtil.DEX_VERSION_KEY, 0));
        // The SDK version stored with the patch is "6.2"; checkPatch compares this stored value
        // with the running one.
        assertEquals("6.2", LocalUserStore.getString(context, PatchUtil.SDK_VERSION_KEY, null));

        loader.checkPatch();
        assertTrue(patch.exists());
        // Overwriting the stored SDK version with "6.1" makes it differ, so this second checkPatch
        // is expected to delete the file.
        LocalUserStore.putString(context, PatchUtil.SDK_VERSION_KEY, "6.1");
        loader.checkPatch();
        assertFalse(patch.exists());

        // a download cut off after 5000 bytes is no patch: nothing of it stays for a later start to load
        InputStream cutOff = new InputStream() {
            // Counts the bytes handed out so far: reads return 'x' for the first 5000 calls and
            // then throw as a reset connection would.
            int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 5000) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        // A content length of -1 gives savePatchDex no size to check against, so only the
        // exception tells it the body is cut off; it must return false and leave the file absent.
        assertFalse(PatchUtil.savePatchDex(context, ResponseBody.create(null, -1, Okio.buffer(Okio.source(cutOff))), 4));
        assertFalse(patch.exists());
    }
}
