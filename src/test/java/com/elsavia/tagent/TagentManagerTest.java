/*
 * Drives TagentManager directly on its own handler looper, one configured agent per test. start()
 * builds an agent that saves to the app's event file with a given upload path and cache limit.
 * record() adds one event and runs the worker, and later() advances the worker's clock. The tests
 * trace when cached events become a saved line, and that saved lines survive a failed upload and
 * are removed after a successful one.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.EldaLio.utils.NetworkUtils;
import com.elsavia.SavedEvents;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static com.zaldatra.sgkzTAND.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An agent as GismSDK starts one, saving to the app's event file, with this address and cache limit. */
    private TagentManager start(String path, int limit) {
        // Uses the same UC_AppId meta-data that SavedEvents derives its key from, so the saved
        // lines can be decrypted.
        TagentManager tagent = new TagentManager(context, new Settings(NetworkUtils.getMetaData(context, "UC_AppId"), 5000));
        ConfigData data = new ConfigData();
        // With this name, the lines land in the file that SavedEvents.file points to.
        data.fileName = "gism_events";
        data.uploadUrl = "https://" + server().host() + path;
        data.uploadLimit = limit;
        data.uploadIntervalMs = 5000;
        tagent.applyConfig(context, data);
        return tagent;
    }

    private static void record(TagentManager tagent, String action) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("ev_ac", action);
        tagent.recordEvent("t", fields);
        // A zero-length idle runs only what is due now, so the event is cached before the next
        // call.
        later(tagent, 0);
    }

    /** Lets this much time pass and the agent's worker finish what is due. */
    private static void later(TagentManager tagent, long ms) {
        // Advances the handler looper's own clock by ms and runs every task due within that span.
        shadowOf(tagent.handler.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> lines() throws Exception {
        return Files.readAllLines(SavedEvents.file(context).toPath());
    }

    @Test
    public void cacheIsSavedWhenFullOrOnceTheLastEventIsOlderThanTheInterval() throws Exception {
        TagentManager tagent = start("", 3);
        record(tagent, "a");
        record(tagent, "a");
        record(tagent, "b");
        // Three events fill a cache limit of 3 and are saved as one line. The two "a" events merge
        // into one entry with ev_vl=2, and "b" has ev_vl=1.
        assertEquals(1, lines().size());
        String saved = SavedEvents.read(context);
        assertTrue(saved, saved.contains("ev_ct=t`ev_ac=a`ev_vl=2`") && saved.contains("ev_ct=t`ev_ac=b`ev_vl=1`"));

        record(tagent, "c");
        // Trace with the 5000 ms interval: "c" at 0, "c" again at 3000 (ev_vl=2), and at 6000 the
        // last event is 3000 ms old, so there is still one line. At 8000 it is 5000 ms old and the
        // second line appears.
        later(tagent, 3000);
        record(tagent, "c");
        later(tagent, 3000);
        assertEquals(1, lines().size());
        later(tagent, 2000);
        assertEquals(2, lines().size());
        assertTrue(SavedEvents.read(context).contains("ev_ct=t`ev_ac=c`ev_vl=2`"));
    }

    @Test
    public void savedEventsStayUntilAnUploadSucceedsWhichIsThenRecorded() throws Exception {
        // Uploading to a path the server does not serve fails, and the saved line must stay on
        // disk.
        TagentManager failing = start("/gism/missing", 1);
        record(failing, "a");
        failing.dispatchAction(2);
        later(failing, 0);
        assertTrue(SavedEvents.file(context).exists());

        // A new agent with the same file name picks up the line left behind by the failing agent.
        TagentManager next = start("/gism/upload", 20);
        next.dispatchAction(2);
        later(next, 0);
        assertEquals(1, server().received("gism/upload").size());
        @SuppressWarnings("unchecked")
        String sent = SavedEvents.decrypt(context, new Gson().fromJson(server().received("gism/upload").get(0).get("data"), List.class));
        assertTrue(sent, sent.startsWith("ev_ct=t`ev_ac=a`ev_vl=1`"));
        // A successful upload deletes the file right away.
        assertFalse(SavedEvents.file(context).exists());
        later(next, 5000);
        // One interval later, the agent saves a monitor event recording the upload result (rst=1,
        // size=1) as the first new line.
        assertTrue(SavedEvents.read(context).startsWith("ev_ct=monitor`ev_ac=upSuc`rst=1`size=1`ev_vl=1`"));
    }
}
