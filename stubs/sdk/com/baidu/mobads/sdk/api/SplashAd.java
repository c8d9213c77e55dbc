// Stand-in for the BD ad SDK's splash ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import com.tb.stub.sdk.AdViews;

public class SplashAd {
    private final String adPlaceId;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.answer(listener::onADLoaded, listener::onAdFailed);
    }

    /** A skip reports onAdSkip and then onAdDismissed; the time over only onAdDismissed. */
    public void show(ViewGroup container) {
        AdViews.splash(container, "BD " + adPlaceId, listener::onAdPresent, listener::onAdClick, null, () -> {
            listener.onAdSkip();
            listener.onAdDismissed();
        }, listener::onAdDismissed);
    }
}
