/*
 * Runs the whole game with an application subclass that points the event agent's upload address at
 * the test server. A new user logs in, and the test waits until the launch and register events are
 * saved encrypted on disk with nothing yet uploaded. It then exits through the exit dialog and
 * checks the upload's fields, that its decrypted data extends what was saved with an exit event,
 * and that the event file is removed afterwards.
 */
package com.elsavia.sdk;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.utils.ResourceUtils;
import com.elsavia.SavedEvents;
import com.elsavia.tagent.TagentConfig;
import com.google.gson.Gson;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.OKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.zaldatra.sgkzTAND.GameHost.server;
import static com.zaldatra.sgkzTAND.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = GismSDKTest.App.class)
public class GismSDKTest {

    /** The game's application with the agent's upload address set to the backend stand-in. */
    public static class App extends OKApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so the agent that the application starts there already
            // has this address.
            TagentConfig.UPLOAD_URL = "https://" + server().host() + "/gism/upload";
            super.onCreate();
        }
    }

    @Test
    public void eventsAreSavedAndUploadedAtExit() throws Exception {
        MainActivity game = GameHost.loginNewUser();
        // Waits for the register event's flush. The launch and register lines checked below come
        // from the same saved text.
        String saved = SavedEvents.await(game, "ev_ac=register`");
        assertTrue(saved, saved.contains("ev_ct=app`ev_ac=launch`ev_vl=1`stm="));
        assertTrue(saved, saved.contains("ev_ct=account`ev_ac=register`success=true`type=account_register`ev_vl=1`stm="));
        assertTrue(server().received("gism/upload").isEmpty());

        Lgame.exit(game, new ExitListener() {
            @Override
            public void ExitSuccess(String s) {
            }

            @Override
            public void fail(String s) {
            }
        });
        GameHost.idle();
        // Pressing dialog_exit is what leads to the upload, which the next line waits for.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(game, "dialog_exit")).performClick();
        waitFor(() -> !server().received("gism/upload").isEmpty());
        Map<String, String> upload = server().received("gism/upload").get(0);
        // The four fields are joined into one string, so a mismatch shows all of them at once.
        assertEquals("YOUR_UC_APP_ID YOUR_UC_APP_NAME YOUR_AGENT " + game.getPackageName(),
                upload.get("key") + " " + upload.get("path") + " " + upload.get("channel") + " " + upload.get("host"));
        @SuppressWarnings("unchecked")
        String sent = SavedEvents.decrypt(game, new Gson().fromJson(upload.get("data"), List.class));
        // The upload must begin with everything saved before exit and must also contain the app
        // exit event.
        assertTrue(sent, sent.startsWith(saved) && sent.contains("ev_ct=app`ev_ac=exit`ev_vl=1`"));
        // Once the upload has gone through, the event file is deleted.
        waitFor(() -> !SavedEvents.file(game).exists());
    }
}
