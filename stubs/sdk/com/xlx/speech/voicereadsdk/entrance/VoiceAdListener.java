// Stand-in for the voice ad SDK's show listener: only what our code calls.
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {
    AdReward getRewardInfo(float ecpm, AdReward adReward, int adPosition);

    void onAdError(int errCode);

    void onAdShow();

    void onAdClose();

    void onRewardVerify(String transId, float rewardCount, int adPosition);
}
