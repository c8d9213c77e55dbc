/*
 * Loads a reward video and either shows it as soon as it loads, when the request sets playNow, or
 * hands this object to the app to show later with playRewardVideo. The rewardVideoAd field links
 * load and playRewardVideo. playRewardVideo clears that field before showing, so each loaded ad is
 * shown at most once through this object. Events go to the per-load StageTrail and then to the
 * RewardVideoLoadListener, and the reward counts only when the SDK reports it as verified.
 */
package com.tb.tb_lib.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * BD reward video: shown at once with playNow, else handed to the app, which shows it with
 * playRewardVideo (once).
 */
public class BdRewardVideoLoader implements RewardPosition {
    /**
     * Null before load and after a show; each load sets it again.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    public void load(String json, final String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + BdRewardVideoLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        rewardVideoAd = new RewardVideoAd(activity, adConfig.getCodeId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                trail.event("onAdLoaded");
                trail.loaded();
                if (adRequest.isPlayNow()) {
                    // Goes through playRewardVideo, so the field is cleared on this path too, and
                    // a later playRewardVideo call does nothing.
                    playRewardVideo(activity);
                } else {
                    listener.onRewardVideoCached(BdRewardVideoLoader.this);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                trail.event("onAdFailed");
                // The failure carries only a text reason, so code 0 is used.
                trail.fail(0, reason, listener::onFail);
            }

            @Override
            public void onAdShow() {
                trail.event("onAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure(oid);
            }

            @Override
            public void onAdClick() {
                trail.event("onAdClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClick();
            }

            @Override
            public void playCompletion() {
                trail.event("playCompletion");
                trail.videoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                trail.event("onRewardVerify=" + rewardVerify);
                // A false verification is logged but neither counted nor forwarded.
                if (!rewardVerify) return;
                trail.reward();
                listener.onRewardVerify();
            }

            @Override
            public void onAdClose(float playScale) {
                trail.event("onAdClose");
                // playScale is not read; close is forwarded no matter how much of the video
                // played.
                listener.onClose();
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public void playRewardVideo(Activity activity) {
        if (rewardVideoAd == null) return;
        // The field is cleared before show(), so a second call returns at the null check instead
        // of showing the same ad again.
        RewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        ad.show();
    }
}
