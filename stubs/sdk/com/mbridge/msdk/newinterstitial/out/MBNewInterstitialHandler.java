// Stand-in for the Mintegral ad SDK's interstitial ad.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.system.MBridgeSDK;
import com.tb.stub.sdk.AdViews;

/**
 * placementId is ignored; a cover view is shown instead of the ad, and show and video completion
 * fire at once.
 */
public class MBNewInterstitialHandler {
    private final Context context;
    private final String unitId;
    private NewInterstitialListener l;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        l = listener;
    }

    public void load() {
        MBridgeSDK.answer(l::onResourceLoadSuccess, l::onResourceLoadFail);
    }

    public void show() {
        AdViews.cover(context, "Mintegral " + unitId, l::onAdClicked, l::onAdClose);
        MBridgeSDK.H.post(() -> {
            l.onAdShow();
            l.onVideoComplete();
        });
    }
}
