// Stand-in for the GDT SDK: a reward video. showAD lays a TextView naming network and code id and a
// close view ("关闭") over the activity; after exposure the video completes and the reward follows.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            AdError error = GDTAdSdk.check();
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    public void showAD(Activity activity) {
        activity.addContentView(GDTAdSdk.fullScreen(activity, "reward " + posId, v -> listener.onADClick(), "关闭", listener::onADClose), new ViewGroup.LayoutParams(-1, -1));
        listener.onADShow();
        // The reward is sent even if closed first; the real SDK requires watching.
        GDTAdSdk.post(() -> {
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", posId + System.currentTimeMillis()));
        }, 0);
    }
}
