/*
 * Turns the event agent's saved lines back into plain text for tests. file() names the file under
 * the app's files directory. read() decrypts every line in it, and decrypt() accepts the same
 * lines whether they come from the file or from an upload's data array. await() advances the main
 * looper's clock a second per poll until the decrypted text contains what is expected, so timed
 * flushes happen without real waiting.
 */
package com.elsavia;

import android.content.Context;
import android.os.Looper;

import com.EldaLio.utils.NetworkUtils;
import com.zaldatra.sgkzTAND.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests: the Gism agent's saved event lines in plain text. Each flush is one AES line, its key the
 * MD5 of the app id (the UC_AppId meta-data); the lines are read from the agent's file or an upload.
 */
public class SavedEvents {

    /** The agent's file as the app starts it. */
    public static File file(Context context) {
        return new File(context.getFilesDir(), "tagent/gism_events");
    }

    /** Lets the agent's interval pass, a second at a time, until the saved flushes hold {@code expected}; returns them. */
    public static String await(Context context, String expected) {
        GameHost.waitFor(() -> {
            // idleFor moves the looper's clock, not the wall clock, so each poll costs only a
            // moment of real time. waitFor's 30 s wall-clock limit still bounds the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return read(context).contains(expected);
        });
        return read(context);
    }

    /** Every flush saved in the file, decrypted, oldest first; "" when there is none. */
    public static String read(Context context) {
        try {
            File file = file(context);
            // A missing file reads as an empty list, which decrypt turns into "".
            return decrypt(context, file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The flushes, as the file or an upload's data hold them, decrypted and joined. */
    public static String decrypt(Context context, List<String> lines) throws Exception {
        // MD5 yields 16 bytes, so the key is AES-128. It is derived from the same UC_AppId
        // meta-data each time, so the file and the uploads share it.
        byte[] key = MessageDigest.getInstance("MD5").digest(NetworkUtils.getMetaData(context, "UC_AppId").getBytes("UTF-8"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            // Skips empty lines, so a blank line in the file or the upload does not reach the
            // Base64 decoder.
            if (!line.isEmpty()) {
                // Each line is decrypted on its own, since doFinal ends one message. The results
                // are appended with no separator between flushes.
                text.append(new String(aes.doFinal(Base64.getDecoder().decode(line)), "UTF-8"));
            }
        }
        return text.toString();
    }
}
