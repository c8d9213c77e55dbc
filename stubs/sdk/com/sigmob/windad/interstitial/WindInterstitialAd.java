// Stand-in for the SigMob ad SDK's interstitial ad.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAds;
import com.tb.stub.sdk.AdViews;

/**
 * show posts show and play end together; clicks and close come from AdViews.cover.
 */
public class WindInterstitialAd {
    private final String id;
    private WindInterstitialAdListener l;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        id = request.placementId;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        l = listener;
    }

    public void loadAd() {
        WindAds.answer(id, l::onInterstitialAdLoadSuccess, l::onInterstitialAdLoadError);
    }

    public void show(Activity activity) {
        AdViews.cover(activity, "SigMob " + id, () -> l.onInterstitialAdClicked(id), () -> l.onInterstitialAdClosed(id));
        WindAds.H.post(() -> {
            l.onInterstitialAdShow(id);
            l.onInterstitialAdPlayEnd(id);
        });
    }
}
