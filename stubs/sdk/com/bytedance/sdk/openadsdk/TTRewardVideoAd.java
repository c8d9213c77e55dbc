/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** Shown over the activity with a close view; on screen the video completes and rewards. */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onAdClose();
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        View ad = TTAdSdk.adView(activity, "CSJ reward " + codeId, v -> l.onAdVideoBarClick());
        TTAdSdk.onShow(ad, () -> {
            l.onAdShow();
            l.onVideoComplete();
            // Always verified here with amount 1; CSJ can report rewardVerify false.
            l.onRewardVerify(true, 1, "reward", 0, "");
        });
        TTAdSdk.showFull(activity, ad, l::onAdClose);
    }
}
