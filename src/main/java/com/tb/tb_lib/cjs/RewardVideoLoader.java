/*
 * Loads a CSJ reward video and either plays it at once or hands this loader to the app, which
 * later calls playRewardVideo to show it. The rewardVideoAd field links the two paths:
 * onRewardVideoAdLoad stores the ad, and playRewardVideo takes it and clears it, so each loaded ad
 * is shown at most once. A reward counts only when the SDK verifies it. The trail then reports
 * stage 6 and asks the platform server to credit the app's user.
 */
package com.tb.tb_lib.cjs;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * CSJ reward video: shown at once with playNow, else handed to the app, which shows it with
 * playRewardVideo (once).
 */
public class RewardVideoLoader implements RewardPosition {
    /**
     * Holds the loaded ad until it is shown; it is null at the start of each load, before the load
     * callback, and after a show.
     */
    private TTRewardVideoAd rewardVideoAd;

    @Override
    public void load(String json, final String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + RewardVideoLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        // Clearing the previous ad means playRewardVideo does nothing until this load delivers a
        // new one.
        rewardVideoAd = null;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                trail.event("onRewardVideoAdLoad");
                trail.loaded();
                rewardVideoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        trail.event("onAdShow");
                        trail.exposure();
                        // Exposure passes the oid, which is also the request id that the trail
                        // reports with.
                        if (adConfig.shouldNotify()) listener.onExposure(oid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        trail.event("onAdVideoBarClick");
                        trail.click();
                        if (adConfig.shouldNotify()) listener.onClick();
                    }

                    @Override
                    public void onVideoComplete() {
                        trail.event("onVideoComplete");
                        // Stage 4 is recorded but not reported here; it appears in the stage log
                        // of later reports, such as the reward report.
                        trail.videoComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        trail.event("onRewardVerify=" + rewardVerify);
                        // An unverified reward is logged with its flag, as "onRewardVerify=false",
                        // and goes no further: no stage, no report and no callback.
                        if (!rewardVerify) return;
                        trail.reward();
                        // Unlike exposure and click, the reward and close callbacks reach the app
                        // whatever adConfig.shouldNotify() returns.
                        listener.onRewardVerify();
                    }

                    @Override
                    public void onAdClose() {
                        trail.event("onAdClose");
                        listener.onClose();
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                trail.event("onRewardVideoCached");
                // Playback waits for the cached callback; with playNow off, the app receives this
                // loader and decides when to call playRewardVideo.
                if (adRequest.isPlayNow()) {
                    playRewardVideo(activity);
                } else {
                    listener.onRewardVideoCached(RewardVideoLoader.this);
                }
            }
        });
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Without a loaded ad, or after the ad was already shown, the call does nothing.
        if (rewardVideoAd == null) return;
        TTRewardVideoAd ad = rewardVideoAd;
        // The field is cleared before showing, so a second call for the same ad does nothing.
        rewardVideoAd = null;
        ad.showRewardVideoAd(activity);
    }
}
