/*
 * Banner ad settings, filled in only through the nested Builder because the constructor is
 * private. The Builder creates one config up front, each setter writes into it and returns the
 * builder for chaining, and build hands back that same object. So building twice yields one
 * instance, and setter calls made after build still change the config already returned.
 */
package com.tb.mob.config;

import android.view.ViewGroup;

/**
 * Banner广告配置
 */
public class TbBannerConfig {
    private String codeId;
    /**
     * The channel fields default to empty strings rather than null. codeId and the container
     * default to null, and both sizes to 0.
     */
    private String channelNum = "";
    private String channelVersion = "";
    private ViewGroup viewGroup;
    private int viewWidth;
    private int viewHight;

    private TbBannerConfig() {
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

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHight() {
        return viewHight;
    }

    public static class Builder {
        private final TbBannerConfig config = new TbBannerConfig();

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

        public Builder viewWidth(int viewWidth) {
            config.viewWidth = viewWidth;
            return this;
        }

        public Builder viewHight(int viewHight) {
            config.viewHight = viewHight;
            return this;
        }

        public TbBannerConfig build() {
            return config;
        }
    }
}
