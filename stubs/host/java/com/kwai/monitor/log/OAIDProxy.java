package com.kwai.monitor.log;

/**
 * Stand-in for Kuaishou Turbo's {@code com.kwai.monitor.log.OAIDProxy} (an outside SDK, not rebuilt
 * here): where the SDK gets the OAID it reports with.
 */
public interface OAIDProxy {
    String getOAID();
}
