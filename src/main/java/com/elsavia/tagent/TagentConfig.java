package com.elsavia.tagent;

/**
 * Process-wide switches of the event agent.
 */
public class TagentConfig {
    /**
     * Turns on the agent's debug logs and its monitor counts.
     */
    public static boolean DEBUG = false;

    /**
     * The address saved events are uploaded to, read when the agent starts. Empty means no upload:
     * events stay in their file until an address is set.
     */
    public static String UPLOAD_URL = "";
}
