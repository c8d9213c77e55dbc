// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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
        TextView ad = new TextView(activity);
        ad.setText("KS reward video ad " + posId);
        ad.setOnClickListener(v -> listener.onAdClicked());
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            ViewGroup content = (ViewGroup) ad.getParent();
            content.removeView(ad);
            content.removeView(close);
            listener.onPageDismiss();
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        activity.addContentView(close, new ViewGroup.LayoutParams(-2, -2));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        });
    }
}
