// Stand-in for the voice ad SDK's load listener: only what our code calls.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadSuccess(float ecpm, int cpmPreference, int rpmPreference);

    void onAdLoadError(int errCode, String errMsg);
}
