/*
 * Bundle of the position id, request id, network sdk id and report extra that a native ad needs
 * when it is shown. All four values are set in the constructor and only read back afterwards.
 */
package com.tb.mob.bean;

/**
 * 原生广告展示时需要的加载信息
 */
public class NativeShowRequest {
    private final String positionId;
    private final String requestId;
    private final Integer sdkId;
    private final String reportExtra;

    public NativeShowRequest(String positionId, String requestId, Integer sdkId, String reportExtra) {
        this.positionId = positionId;
        this.requestId = requestId;
        this.sdkId = sdkId;
        this.reportExtra = reportExtra;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Integer getSdkId() {
        return sdkId;
    }

    public String getReportExtra() {
        return reportExtra;
    }
}
