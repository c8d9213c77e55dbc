// Stand-in for the GDT SDK: an interstitial. show() lays a TextView naming network and code id and
// a close view ("关闭") over the activity; exposure follows, a click on the ad -> onADClicked.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * No network request in this stub, unlike the real SDK.
     */
    public void loadAD() {
        GDTAdSdk.post(() -> {
            AdError error = GDTAdSdk.check();
            if (error != null) listener.onNoAD(error);
            else listener.onADReceive();
        }, 0);
    }

    public void show() {
        activity.addContentView(GDTAdSdk.fullScreen(activity, "interstitial " + posId, v -> listener.onADClicked(), "关闭", listener::onADClosed), new ViewGroup.LayoutParams(-1, -1));
        listener.onADOpened();
        GDTAdSdk.post(listener::onADExposure, 0);
    }
}
