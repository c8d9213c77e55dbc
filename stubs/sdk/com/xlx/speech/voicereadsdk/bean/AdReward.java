// Stand-in for the voice ad SDK's AdReward: only what our code calls.
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {

    private String rewardName;
    private float rewardCount;

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }
}
