/*
 * Interstitial ad settings, created only through the Builder. Each setter mutates the one instance
 * the Builder created, and build returns it without copying. Only the code id, the channel strings
 * and a width are carried here.
 */
package com.tb.mob.config;

/**
 * 插屏广告配置
 */
public class TbInteractionConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    /**
     * 0 when viewWidth is never set.
     */
    private int viewWidth;

    private TbInteractionConfig() {
    }

    public String getCodeId() {
        return codeId;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public static class Builder {
        private final TbInteractionConfig config = new TbInteractionConfig();

        public Builder codeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        public Builder channelNum(String channelNum) {
            config.channelNum = channelNum;
            return this;
        }

        public Builder channelVersion(String channelVersion) {
            config.channelVersion = channelVersion;
            return this;
        }

        public Builder viewWidth(int viewWidth) {
            config.viewWidth = viewWidth;
            return this;
        }

        public TbInteractionConfig build() {
            return config;
        }
    }
}
