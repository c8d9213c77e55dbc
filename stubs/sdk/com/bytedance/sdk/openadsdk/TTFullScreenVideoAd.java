/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** Shown over the activity with a close view; on screen the video completes. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onAdClose();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        View ad = TTAdSdk.adView(activity, "CSJ interstitial " + codeId, v -> l.onAdVideoBarClick());
        TTAdSdk.onShow(ad, () -> {
            l.onAdShow();
            l.onVideoComplete();
        });
        TTAdSdk.showFull(activity, ad, l::onAdClose);
    }
}
