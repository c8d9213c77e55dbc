package com.tb.tb_lib.types;

/**
 * The ad networks and the sdkId that the platform server gives each one.
 */
public enum AdNetworkType {
    /**
     * No network has sdkId 4 or 5, so of returns null for them.
     */
    TYPE_CJS(1), TYPE_GDT(2), TYPE_KS(3), TYPE_GDT2(6), TYPE_BD(7), TYPE_SigMob(8), TYPE_Mintegral(9);

    private final int sdkId;

    AdNetworkType(int sdkId) {
        this.sdkId = sdkId;
    }

    public int getSdkId() {
        return sdkId;
    }

    /**
     * Returns null for an sdkId that no network has.
     */
    public static AdNetworkType of(int sdkId) {
        for (AdNetworkType type : values()) {
            if (type.sdkId == sdkId) return type;
        }
        return null;
    }
}
