/*
 * Settings for draw feed ads, created only through the nested Builder. The Builder holds one
 * instance from the start, every setter mutates it and returns the builder, and build returns that
 * same instance. A config obtained from build therefore keeps changing if the builder is used
 * again afterwards.
 */
package com.tb.mob.config;

import android.view.ViewGroup;

/**
 * Draw信息流广告配置
 */
public class TbDrawFeedConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    private ViewGroup viewGroup;
    /**
     * One ad is requested unless count is set. viewHigh defaults to 0, and codeId and the
     * container default to null.
     */
    private int count = 1;
    private int viewHigh;

    private TbDrawFeedConfig() {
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

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public int getCount() {
        return count;
    }

    public int getViewHigh() {
        return viewHigh;
    }

    public static class Builder {
        private final TbDrawFeedConfig config = new TbDrawFeedConfig();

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

        public Builder container(ViewGroup viewGroup) {
            config.viewGroup = viewGroup;
            return this;
        }

        public Builder count(int count) {
            config.count = count;
            return this;
        }

        public Builder viewHigh(int viewHigh) {
            config.viewHigh = viewHigh;
            return this;
        }

        public TbDrawFeedConfig build() {
            return config;
        }
    }
}
