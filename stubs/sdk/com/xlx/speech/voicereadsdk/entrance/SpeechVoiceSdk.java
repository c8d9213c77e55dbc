// Stand-in for the voice ad SDK (ad services are not rebuilt): loads answer later on the main
// looper with an eCPM figure; a shown ad asks for the reward info, then shows, rewards and closes.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

import java.util.UUID;

public class SpeechVoiceSdk {

    private static final SpeechVoiceSdk instance = new SpeechVoiceSdk();
    /**
     * Every successful load reports this fixed eCPM; a real ad network prices each ad it fills.
     */
    private static final float ECPM = 2000f;
    private static String appId;

    private boolean loaded;

    public static void init(Context context, String appId, String appKey) {
        SpeechVoiceSdk.appId = appId;
    }

    public static SpeechVoiceSdk getAdManger() {
        return instance;
    }

    public void loadVoiceAd(Activity activity, AdSlot adSlot, final VoiceAdLoadListener listener) {
        final String error = TextUtils.isEmpty(appId) ? "sdk not initialized"
                : TextUtils.isEmpty(adSlot.getResourceId()) ? "empty resource id" : null;
        loaded = error == null;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdLoadError(1001, error);
                } else {
                    listener.onAdLoadSuccess(ECPM, 1, 1);
                }
            }
        });
    }

    public void showVoiceAd(Activity activity, final VoiceAdListener listener) {
        final boolean ready = loaded;
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onAdError(1002);
                    return;
                }
                // Show, reward and close fire together in one posted task with no viewing step;
                // the count comes from getRewardInfo.
                AdReward reward = listener.getRewardInfo(ECPM, new AdReward(), 1);
                listener.onAdShow();
                listener.onRewardVerify(UUID.randomUUID().toString(), reward.getRewardCount(), 1);
                listener.onAdClose();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
