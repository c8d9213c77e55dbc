// Stand-in for the SigMob ad SDK's reward video ad.
package com.sigmob.windad.rewardVideo;

import android.app.Activity;

import com.sigmob.windad.WindAds;
import com.tb.stub.sdk.AdViews;

public class WindRewardVideoAd {
    private final String id;
    private WindRewardVideoAdListener l;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        id = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        l = listener;
    }

    public void loadAd() {
        WindAds.answer(id, l::onRewardAdLoadSuccess, l::onRewardAdLoadError);
    }

    public void show(Activity activity) {
        AdViews.cover(activity, "SigMob " + id, () -> l.onRewardAdClicked(id), () -> l.onRewardAdClosed(id));
        // Start, end and a granted reward fire at once here; the real SDK waits for playback to
        // finish.
        WindAds.H.post(() -> {
            l.onRewardAdPlayStart(id);
            l.onRewardAdPlayEnd(id);
            l.onRewardAdRewarded(new WindRewardInfo(true), id);
        });
    }
}
