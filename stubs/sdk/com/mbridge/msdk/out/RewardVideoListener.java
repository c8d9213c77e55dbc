// Stand-in for the Mintegral ad SDK's reward video listener.
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(String msg);

    void onAdShow();

    void onVideoAdClicked();

    void onVideoComplete();

    /** The reward comes with the close: rewardInfo.isCompleteView(). */
    void onAdClose(RewardInfo rewardInfo);
}
