/*
 * Checks the crash handler under Robolectric. An uncaught exception on a worker thread must be
 * written to a log file on external storage. The next game start must upload that file to
 * Basic/CrashLog and then delete it. Every crash must also be handed on to the default handler
 * that was installed before init.
 */
package com.EldaLio.crash;

import android.os.Environment;

import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LCrashHandlerTest {

    /**
     * The path is built from the external storage root and the package name, so the assertions
     * look at the file directly rather than asking the handler where it wrote.
     */
    private final File log = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getPackageName() + "/crash_log_file_name.log");

    @Test
    public void crashIsWrittenAndUploadedByTheNextInit() throws Exception {
        crash("boom in the game");
        assertTrue(log.exists());

        GameHost.startGame();
        // The upload finishes some time after startGame returns, so the test polls until the file
        // is gone before it reads what the stub server received.
        GameHost.waitFor(() -> !log.exists());
        List<Map<String, String>> uploads = GameHost.server().received("Basic/CrashLog");
        assertTrue(uploads.size() == 1 && uploads.get(0).get("Log").contains("IllegalStateException: boom in the game"));
        assertFalse(log.exists());
    }

    @Test
    public void eachCrashIsAppendedAndHandedOnToThePreviousHandler() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // This lambda is installed before init, so init captures it as the previous handler. The
        // final count of 2 proves that both crashes were passed on, not just logged.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        LCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        crash("first");
        crash("second");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("IllegalStateException: first") && text.contains("IllegalStateException: second"));
        assertEquals(2, handedOn.size());
    }

    /**
     * The exception is thrown on its own named thread, and join waits for that thread to die. So
     * the uncaught-exception handler has run before the caller looks at the file.
     */
    private static void crash(String message) throws InterruptedException {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "game-thread");
        crashing.start();
        crashing.join();
    }
}
