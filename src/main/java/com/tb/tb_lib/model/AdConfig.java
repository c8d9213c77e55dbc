package com.tb.tb_lib.model;

/**
 * One entry of a position's waterfall: the network's placement id and the network's sdkId.
 */
public class AdConfig {
    private final String codeId;
    private final Integer platform;
    /**
     * When false, loaders record exposures and clicks but do not forward them to the app's
     * listener.
     */
    private final boolean shouldNotify;

    public AdConfig(String codeId, Integer platform, boolean shouldNotify) {
        this.codeId = codeId;
        this.platform = platform;
        this.shouldNotify = shouldNotify;
    }

    public String getCodeId() {
        return codeId;
    }

    public Integer getPlatform() {
        return platform;
    }

    public boolean shouldNotify() {
        return shouldNotify;
    }
}
