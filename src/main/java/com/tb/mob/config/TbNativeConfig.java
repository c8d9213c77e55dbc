/*
 * Native ad settings, created only through the Builder. The Builder writes each value into its
 * single instance and returns that instance from build, so the builder and the built config share
 * state.
 */
package com.tb.mob.config;

/**
 * 原生广告配置
 */
public class TbNativeConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    /**
     * One ad is requested unless count is called.
     */
    private int count = 1;

    private TbNativeConfig() {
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

    public int getCount() {
        return count;
    }

    public static class Builder {
        private final TbNativeConfig config = new TbNativeConfig();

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

        public Builder count(int count) {
            config.count = count;
            return this;
        }

        public TbNativeConfig build() {
            return config;
        }
    }
}
