/*
 * Loads a reward video and either plays it as soon as the video is cached or hands this object to
 * the app, which plays it later through playRewardVideo. Both paths share the rewardVideoAD field,
 * and playRewardVideo does nothing until load has created it. Events logged on the per-load
 * StageTrail are forwarded to a RewardVideoLoadListener. Exposure and click are forwarded only
 * when adConfig.shouldNotify() holds, while reward and close are always forwarded.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * GDT reward video: played at once when the request says so, otherwise handed to the app as
 * cached and played by playRewardVideo.
 */
public class RewardAdPosition implements RewardPosition {
    /**
     * Replaced by each load; playRewardVideo uses whichever ad the latest load created.
     */
    RewardVideoAD rewardVideoAD;

    /**
     * The type argument is not used.
     */
    public RewardAdPosition(int type) {
    }

    @Override
    public void load(String json, final String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + RewardAdPosition.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        rewardVideoAD = new RewardVideoAD(activity, adConfig.getCodeId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                trail.event("onADLoad");
                trail.loaded();
            }

            // The play-or-hand-over choice waits for the video cache rather than onADLoad, so the
            // app is told it is ready only once the video is cached.
            @Override
            public void onVideoCached() {
                trail.event("onVideoCached");
                if (adRequest.isPlayNow()) {
                    rewardVideoAD.showAD(activity);
                } else {
                    listener.onRewardVideoCached(RewardAdPosition.this);
                }
            }

            @Override
            public void onADShow() {
                trail.event("onADShow");
            }

            @Override
            public void onADExpose() {
                trail.event("onADExpose");
                trail.exposure();
                // The exposure is reported together with the request id oid.
                if (adConfig.shouldNotify()) listener.onExposure(oid);
            }

            @Override
            public void onReward(Map<String, Object> rewardMap) {
                trail.event("onReward");
                // The reward is counted and reported on every onReward call; the reward map is not
                // read.
                trail.reward();
                listener.onRewardVerify();
            }

            @Override
            public void onADClick() {
                trail.event("onADClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClick();
            }

            @Override
            public void onVideoComplete() {
                trail.event("onVideoComplete");
                // Completion is only counted on the trail; the listener is not told about it.
                trail.videoComplete();
            }

            @Override
            public void onADClose() {
                trail.event("onADClose");
                listener.onClose();
            }

            @Override
            public void onError(AdError adError) {
                trail.event("onError");
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }
        });
        rewardVideoAD.loadAD();
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Before load, or after a load that stopped at the code-id check, the field is null and
        // this does nothing; it does not clear the field, so repeated calls call showAD on the
        // same ad again.
        if (rewardVideoAD != null) rewardVideoAD.showAD(activity);
    }
}
