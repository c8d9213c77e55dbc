// Stand-in for the SigMob ad SDK's splash ad.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAds;
import com.tb.stub.sdk.AdViews;

public class WindSplashAD {
    private final String id;
    private final WindSplashADListener l;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        id = request.placementId;
        l = listener;
    }

    public void loadAd() {
        WindAds.answer(id, l::onSplashAdLoadSuccess, l::onSplashAdLoadFail);
    }

    /** A skip reports onSplashAdSkip and then onSplashAdClose; the time over only the close. */
    public void show(ViewGroup container) {
        AdViews.splash(container, "SigMob " + id, () -> l.onSplashAdShow(id), () -> l.onSplashAdClick(id), null, () -> {
            l.onSplashAdSkip(id);
            l.onSplashAdClose(id);
        }, () -> l.onSplashAdClose(id));
    }
}
