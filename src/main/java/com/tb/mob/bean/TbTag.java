/*
 * Logcat tag constants; AdCallbacks writes its log lines under QbManager.
 */
package com.tb.mob.bean;

/**
 * 日志标签
 */
public class TbTag {
    public static final String QbManager = "QbManager";
    public static final String QbManagerHolder_p = "QbManagerHolder_p";
    public static final String Network = "Network";
}
