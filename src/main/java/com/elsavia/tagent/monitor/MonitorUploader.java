/*
 * Raises the debug counts by reading them through MonitorStats and writing them back higher.
 */
package com.elsavia.tagent.monitor;

import java.util.HashMap;
import java.util.List;

/**
 * Adds the agent's saves and upload reads to the debug counts of {@link MonitorStats}.
 */
public class MonitorUploader {

    /**
     * One flush of these events was saved.
     */
    public static synchronized void reportSaved(HashMap<String, Integer> events) {
        MonitorStats.log("save_file.log", MonitorStats.saveCount() + 1);
    }

    /**
     * These saved flushes were read for upload.
     */
    public static synchronized void report(List<String> list) {
        // Adds the number of lines read: a count of 3 and two lines give 5.
        MonitorStats.log("get_file.log", MonitorStats.getCount() + list.size());
    }
}
