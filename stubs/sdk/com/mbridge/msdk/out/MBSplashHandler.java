// Stand-in for the Mintegral ad SDK's splash ad.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

import com.mbridge.msdk.system.MBridgeSDK;
import com.tb.stub.sdk.AdViews;

/**
 * Ignores placementId; loadAndShow reports reqType 1 for both load success and failure.
 */
public class MBSplashHandler {
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener l;

    public MBSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        l = listener;
    }

    public void loadAndShow(ViewGroup container) {
        MBridgeSDK.answer(() -> {
            loadListener.onLoadSuccessed(1);
            AdViews.splash(container, "Mintegral " + unitId, l::onShowSuccessed, l::onAdClicked, l::onAdTick, () -> l.onDismiss(1), () -> l.onDismiss(2));
        }, msg -> loadListener.onLoadFailed(msg, 1));
    }
}
