/*
 * Immutable pair handed to FileStore and Uploader; GismSDK passes the app id as secret and 15000
 * ms as timeout.
 */
package com.elsavia.tagent;

/**
 * Fixed settings of one agent: the secret its event file is encrypted with and the upload timeout.
 */
public class Settings {
    final String secret;
    final int timeoutMs;

    public Settings(String secret, int timeoutMs) {
        this.secret = secret;
        this.timeoutMs = timeoutMs;
    }
}
