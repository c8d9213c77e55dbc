/*
 * Splash ad settings, created only through the Builder. Each setter writes into one shared
 * instance and returns the builder, and build returns that instance itself, so later builder calls
 * still alter it.
 */
package com.tb.mob.config;

import android.view.ViewGroup;

/**
 * 开屏广告配置
 */
public class TbSplashConfig {
    private String codeId;
    private String channelNum = "";
    private String channelVersion = "";
    private ViewGroup viewGroup;
    /**
     * clickType starts at 1 and vPlus at false when they are not set.
     */
    private int clickType = 1;
    private boolean vPlus;

    private TbSplashConfig() {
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

    public int getClickType() {
        return clickType;
    }

    public boolean isvPlus() {
        return vPlus;
    }

    public static class Builder {
        private final TbSplashConfig config = new TbSplashConfig();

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

        public Builder clickType(int clickType) {
            config.clickType = clickType;
            return this;
        }

        public Builder vPlus(boolean vPlus) {
            config.vPlus = vPlus;
            return this;
        }

        public TbSplashConfig build() {
            return config;
        }
    }
}
