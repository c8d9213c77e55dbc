// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tb.stub.sdk.AdViews;

/**
 * A cover view is used instead of the ad; show and video end fire at once.
 */
public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayEnd();
        void onAdClosed();
    }

    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        AdViews.cover(activity, "KS interstitial ad " + posId, listener::onAdClicked, listener::onAdClosed);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoPlayEnd();
        });
    }
}
