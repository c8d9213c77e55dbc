/*
 * Reward video settings, created only through the Builder. The Builder fills a single private
 * instance and build returns that same object, so further setter calls still change a config
 * already built. Unset fields keep the defaults below.
 */
package com.tb.mob.config;

import com.tb.mob.TbManager;

/**
 * 激励视频广告配置
 */
public class TbRewardVideoConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    /**
     * userId stays null unless it is set, unlike the channel and extra strings, which start out
     * empty.
     */
    private String userId;
    private String callExtraData = "";
    /**
     * playNow is false unless set.
     */
    private boolean playNow;
    /**
     * Vertical unless orientation() is called; passing null replaces this default with null.
     */
    private TbManager.Orientation orientation = TbManager.Orientation.VIDEO_VERTICAL;

    private TbRewardVideoConfig() {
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

    public String getUserId() {
        return userId;
    }

    public String getCallExtraData() {
        return callExtraData;
    }

    public boolean isPlayNow() {
        return playNow;
    }

    public TbManager.Orientation getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final TbRewardVideoConfig config = new TbRewardVideoConfig();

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

        public Builder userId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder callExtraData(String callExtraData) {
            config.callExtraData = callExtraData;
            return this;
        }

        public Builder playNow(boolean playNow) {
            config.playNow = playNow;
            return this;
        }

        public Builder orientation(TbManager.Orientation orientation) {
            config.orientation = orientation;
            return this;
        }

        public TbRewardVideoConfig build() {
            return config;
        }
    }
}
