package com.bytedance.applog;

/**
 * Stand-in for Toutiao AppLog's {@code com.bytedance.applog.IOaidObserver} (an outside SDK, not rebuilt
 * here): told the device's OAID once AppLog has read it.
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    /**
     * The OAID as AppLog hands it over.
     */
    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
