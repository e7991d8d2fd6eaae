package com.kwai.monitor.log;

/**
 * Stand-in for Kuaishou Turbo's {@code com.kwai.monitor.log.OAIDListener} (an outside SDK, not rebuilt
 * here): told the device's OAID once the SDK has read it.
 */
public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
