// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Nothing is fetched: a text view and a skip view form the splash, which counts down a fixed 5 s,
 * showing 4 to 1 once a second, then reports the show's end.
 */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();
        void onAdClicked();
        void onSkippedAd();
        void onAdShowEnd();
    }

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    /** On screen: onAdShowStart, the skip view counts down, onAdShowEnd after 5 s. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        FrameLayout layout = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("KS splash ad " + posId);
        ad.setOnClickListener(v -> listener.onAdClicked());
        TextView skip = new TextView(context);
        skip.setText("跳过 5");
        Runnable tick = new Runnable() {
            int left = 5;

            @Override
            public void run() {
                if (--left > 0) {
                    skip.setText("跳过 " + left);
                    handler.postDelayed(this, 1000);
                } else {
                    listener.onAdShowEnd();
                }
            }
        };
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(tick);
            listener.onSkippedAd();
        });
        layout.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        layout.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShowStart();
                handler.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
        return layout;
    }
}
