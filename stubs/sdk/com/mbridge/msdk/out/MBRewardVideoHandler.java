// Stand-in for the Mintegral ad SDK's reward video ad.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.system.MBridgeSDK;
import com.tb.stub.sdk.AdViews;

/**
 * Ignores placementId; show marks the video complete in its first posted step, without any
 * playback.
 */
public class MBRewardVideoHandler {
    private final Context context;
    private final String unitId;
    private RewardVideoListener l;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        l = listener;
    }

    public void load() {
        MBridgeSDK.answer(l::onVideoLoadSuccess, l::onVideoLoadFail);
    }

    public void show() {
        boolean[] complete = {false};
        AdViews.cover(context, "Mintegral " + unitId, l::onVideoAdClicked, () -> l.onAdClose(new RewardInfo(complete[0])));
        MBridgeSDK.H.post(() -> {
            l.onAdShow();
            complete[0] = true;
            l.onVideoComplete();
        });
    }
}
