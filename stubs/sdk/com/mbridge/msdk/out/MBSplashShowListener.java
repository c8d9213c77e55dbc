// Stand-in for the Mintegral ad SDK's splash show listener.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed();

    void onAdClicked();

    void onAdTick(long millisUntilFinished);

    /** type 1: skipped, 2: timed over. */
    void onDismiss(int type);
}
