// Stand-in for the GDT SDK: a splash ad. fetchAndShowIn puts a TextView naming network and code id
// and a skip view ("跳过"; a given skip container skips too) into the container, then ticks every
// second from 5000 ms down to 0 and is dismissed at 0 (after 5 s) or when skipped.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private long left = 5000;
    private boolean done;

    /**
     * fetchDelay is ignored here; the real SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.post(() -> {
            AdError error = GDTAdSdk.check();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            if (skipContainer != null) skipContainer.setOnClickListener(v -> dismiss());
            container.removeAllViews();
            container.addView(GDTAdSdk.fullScreen(context, "splash " + posId, v -> listener.onADClicked(), "跳过", this::dismiss));
            listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
            listener.onADPresent();
            listener.onADExposure();
            tick();
        }, 0);
    }

    private void tick() {
        if (done) return;
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
            return;
        }
        left -= 1000;
        GDTAdSdk.post(this::tick, 1000);
    }

    private void dismiss() {
        if (done) return;
        done = true;
        listener.onADDismissed();
    }
}
