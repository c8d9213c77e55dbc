/*
 * Feed ad settings, created only through the nested Builder, whose setters write straight into a
 * single private instance and return the builder for chaining. build returns that instance rather
 * than a copy, so a reused builder alters configs it has already handed out. Fields the caller
 * never sets keep the defaults declared below.
 */
package com.tb.mob.config;

import android.view.ViewGroup;

/**
 * 信息流广告配置
 */
public class TbFeedConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    private ViewGroup viewGroup;
    /**
     * count defaults to 1, and width and height default to 0. AdCallbacks.loadFeed's shorter form
     * also fixes count at 1.
     */
    private int count = 1;
    private int viewWidth;
    private int viewHigh;

    private TbFeedConfig() {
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

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHigh() {
        return viewHigh;
    }

    public static class Builder {
        private final TbFeedConfig config = new TbFeedConfig();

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

        public Builder viewWidth(int viewWidth) {
            config.viewWidth = viewWidth;
            return this;
        }

        public Builder viewHigh(int viewHigh) {
            config.viewHigh = viewHigh;
            return this;
        }

        public TbFeedConfig build() {
            return config;
        }
    }
}
