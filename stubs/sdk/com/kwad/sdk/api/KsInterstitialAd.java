// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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
        TextView ad = new TextView(activity);
        ad.setText("KS interstitial ad " + posId);
        ad.setOnClickListener(v -> listener.onAdClicked());
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            ViewGroup content = (ViewGroup) ad.getParent();
            content.removeView(ad);
            content.removeView(close);
            listener.onAdClosed();
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        activity.addContentView(close, new ViewGroup.LayoutParams(-2, -2));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoPlayEnd();
        });
    }
}
