// Stand-in for the SigMob ad SDK's reward video listener.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

public interface WindRewardVideoAdListener {
    void onRewardAdLoadSuccess(String placementId);

    void onRewardAdLoadError(WindAdError error, String placementId);

    void onRewardAdPlayStart(String placementId);

    void onRewardAdClicked(String placementId);

    void onRewardAdPlayEnd(String placementId);

    void onRewardAdRewarded(WindRewardInfo info, String placementId);

    void onRewardAdClosed(String placementId);
}
