/*
 * Plain holder that GismSDK.init fills field by field and passes to applyConfig; nothing is
 * validated, so unset fields stay null or 0.
 */
package com.elsavia.tagent;

/**
 * The configuration {@link TagentManager#applyConfig} takes: where events are saved and sent, what is
 * sent with them, and when the cache is flushed.
 */
public class ConfigData {
    /**
     * Name of the event file; GismSDK uses gism_events.
     */
    public String fileName;
    public String uploadUrl;
    /** The host app's package name. */
    public String host;
    /** The host app's name. */
    public String path;
    /** The app id. */
    public String key;
    /** The host app's version. */
    public String version;
    public String channel;
    /** Number of cached events that flushes at once. */
    public int uploadLimit;
    /** Delay after the last event before the cache is flushed. */
    public long uploadIntervalMs;

    @Override
    public String toString() {
        // Lists every field, for debug logs.
        return "ConfigData{fileName=" + fileName + ", uploadUrl=" + uploadUrl + ", host=" + host + ", path=" + path
                + ", key=" + key + ", version=" + version + ", channel=" + channel + ", uploadLimit=" + uploadLimit
                + ", uploadIntervalMs=" + uploadIntervalMs + "}";
    }
}
