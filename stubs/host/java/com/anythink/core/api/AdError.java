package com.anythink.core.api;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code AdError}, not rebuilt here: why a load or a play
 * failed.
 */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The whole error as one line, for logs.
     */
    public String printStackTrace() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
