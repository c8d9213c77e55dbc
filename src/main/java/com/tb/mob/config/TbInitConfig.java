/*
 * Init settings, built through a Builder that fills one private instance and returns that same
 * object from build, so later setter calls still alter it. appId starts out null and every boolean
 * flag starts out false, so only the options a caller sets explicitly differ from the defaults.
 */
package com.tb.mob.config;

/**
 * 初始化配置
 */
public class TbInitConfig {
    /**
     * Stays null when the builder's appId method is never called.
     */
    private String appId;
    private boolean global;
    private boolean initAgain;
    private boolean directDownload;
    private boolean supportMultiProcess;

    private TbInitConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isInitAgain() {
        return initAgain;
    }

    public boolean isDirectDownload() {
        return directDownload;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public static class Builder {
        private final TbInitConfig config = new TbInitConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder global(boolean global) {
            config.global = global;
            return this;
        }

        public Builder initAgain(boolean initAgain) {
            config.initAgain = initAgain;
            return this;
        }

        public Builder directDownload(boolean directDownload) {
            config.directDownload = directDownload;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TbInitConfig build() {
            return config;
        }
    }
}
