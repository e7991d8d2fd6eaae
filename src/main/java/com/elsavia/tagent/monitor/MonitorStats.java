/*
 * Each count is a file holding one decimal number: the getters read and parse it, log overwrites
 * it, and callers raise a count by reading it and logging it one higher. Before init the folder is
 * null, so every count reads 0 and every write is dropped.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;

/**
 * Debug counts of the agent, each kept in its own file so they outlive the process: events recorded
 * (on_event.log), event flushes saved (save_file.log) and saved flushes read for upload (get_file.log).
 */
public class MonitorStats {
    private static File dir;

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        // Writes into a folder that could not be made fail inside write and are only printed.
        dir.mkdirs();
    }

    public static int eventCount() {
        return read("on_event.log");
    }

    public static int saveCount() {
        return read("save_file.log");
    }

    public static int getCount() {
        return read("get_file.log");
    }

    /**
     * Appends a line of text to the named log.
     */
    public static synchronized void logText(String name, String text) {
        // Appends, unlike log, so a file written this way holds lines of text.
        write(name, (text + "\n").getBytes(), true);
    }

    /**
     * Sets the named count.
     */
    public static synchronized void log(String name, int count) {
        // Overwrites, so log("save_file.log", 3) leaves the file holding just 3.
        write(name, String.valueOf(count).getBytes(), false);
    }

    private static synchronized int read(String name) {
        if (dir == null) {
            return 0;
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            return 0;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int length = in.read(data);
            // An empty file reads -1, which Math.max turns into 0. That gives an empty string,
            // which parseInt rejects, so the catch returns 0, as it does for any text that is not
            // a number.
            return Integer.parseInt(new String(data, 0, Math.max(length, 0)).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String name, byte[] data, boolean append) {
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
