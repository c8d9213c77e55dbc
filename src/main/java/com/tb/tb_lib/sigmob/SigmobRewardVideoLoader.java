/*
 * Loads a SigMob reward video and either plays it at once or hands this loader to the app as the
 * object it plays later. With playNow, the load-success callback calls playRewardVideo itself.
 * Otherwise the app receives onRewardVideoCached and calls playRewardVideo when it chooses.
 * playRewardVideo clears the field before showing, so each loaded ad is shown at most once and
 * later calls do nothing. Callbacks log to the StageTrail and forward to the
 * RewardVideoLoadListener, with exposure and click gated by shouldNotify.
 */
package com.tb.tb_lib.sigmob;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * SigMob reward video: shown at once with playNow, else handed to the app, which shows it with
 * playRewardVideo (once).
 */
public class SigmobRewardVideoLoader implements RewardPosition {
    /**
     * Non-null from load until the first playRewardVideo call; null means there is nothing left to
     * show.
     */
    private WindRewardVideoAd rewardVideoAd;

    @Override
    public void load(String json, final String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + SigmobRewardVideoLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        // The request carries the app's user id from AdRequest.
        rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(adConfig.getCodeId(), adRequest.getUserId(), null));
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                trail.event("onRewardAdLoadSuccess");
                trail.loaded();
                if (adRequest.isPlayNow()) {
                    playRewardVideo(activity);
                } else {
                    // SigmobRewardVideoLoader.this, not the anonymous listener, is handed over, so
                    // the app calls playRewardVideo on this loader.
                    listener.onRewardVideoCached(SigmobRewardVideoLoader.this);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                trail.event("onRewardAdLoadError");
                trail.fail(error.getErrorCode(), error.getMessage(), listener::onFail);
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                trail.event("onRewardAdPlayStart");
                trail.exposure();
                // oid is passed to onExposure, which is why the parameter is final.
                if (adConfig.shouldNotify()) listener.onExposure(oid);
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                trail.event("onRewardAdClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClick();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                trail.event("onRewardAdPlayEnd");
                // Play end is recorded on the trail only; the app gets no video-complete call from
                // this loader.
                trail.videoComplete();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo info, String placementId) {
                trail.event("onRewardAdRewarded=" + info.isReward());
                // A rewarded callback with isReward false is logged but grants nothing: no reward
                // stage is recorded and onRewardVerify is not called.
                if (!info.isReward()) return;
                trail.reward();
                listener.onRewardVerify();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                trail.event("onRewardAdClosed");
                listener.onClose();
            }
        });
        rewardVideoAd.loadAd();
    }

    @Override
    public void playRewardVideo(Activity activity) {
        if (rewardVideoAd == null) return;
        // Copying the ad to a local and nulling the field before show means a second call returns
        // at the null check. For example, an app call after playNow has already played the ad does
        // nothing.
        WindRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        ad.show(activity);
    }
}
