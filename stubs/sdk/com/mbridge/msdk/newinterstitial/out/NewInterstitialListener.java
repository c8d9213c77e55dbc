// Stand-in for the Mintegral ad SDK's interstitial listener.
package com.mbridge.msdk.newinterstitial.out;

public interface NewInterstitialListener {
    void onResourceLoadSuccess();

    void onResourceLoadFail(String msg);

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onAdClose();
}
