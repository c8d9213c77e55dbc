// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tb.stub.sdk.AdViews;

/**
 * A cover view is shown instead of a video; play start, play end and reward verify fire at once.
 */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onVideoPlayStart();
        void onVideoPlayEnd();
        void onRewardVerify();
        void onPageDismiss();
    }

    private final long posId;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdViews.cover(activity, "KS reward video ad " + posId, listener::onAdClicked, listener::onPageDismiss);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        });
    }
}
