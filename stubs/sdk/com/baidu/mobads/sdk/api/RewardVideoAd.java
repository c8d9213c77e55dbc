// Stand-in for the BD ad SDK's reward video ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import com.tb.stub.sdk.AdViews;

/**
 * A cover view is shown instead of a video; show, playCompletion and a granted reward fire at
 * once, and close always reports scale 1.
 */
public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose(float playScale);
    }

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.answer(listener::onAdLoaded, listener::onAdFailed);
    }

    public void show() {
        AdViews.cover(context, "BD " + adPlaceId, listener::onAdClick, () -> listener.onAdClose(1f));
        BDAdConfig.H.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
        });
    }
}
