/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Ad and skip view; on screen it ticks each second from the start and times over at 5 s. */
public class TTSplashAd {
    /**
     * Nothing is fetched: a text view and a skip view form the splash, which counts down a fixed 5
     * s, ticking each second from 5000 ms down to 1000 ms before the time over.
     */
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdTick(long millisUntilFinished);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private final TextView skipView;
    private AdInteractionListener listener;
    private boolean over;
    private long start;

    TTSplashAd(Context context, String codeId) {
        view = new FrameLayout(context);
        view.addView(TTAdSdk.adView(context, "CSJ splash " + codeId, v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        }));
        skipView = new TextView(context);
        skipView.setText("跳过");
        skipView.setOnClickListener(v -> end(false));
        view.addView(skipView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        TTAdSdk.onShow(view, () -> {
            if (listener != null) listener.onAdShow(view, 1);
            start = SystemClock.uptimeMillis();
            tick(5000);
        });
    }

    private void tick(final long left) {
        if (over) return;
        if (left <= 0) {
            end(true);
            return;
        }
        skipView.setText("跳过 " + left / 1000);
        if (listener != null) listener.onAdTick(left);
        new Handler(Looper.getMainLooper()).postAtTime(() -> tick(left - 1000), start + 6000 - left);
    }

    private void end(boolean timeOver) {
        if (over) return;
        over = true;
        if (listener == null) return;
        if (timeOver) listener.onAdTimeOver();
        else listener.onAdSkip();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }
}
