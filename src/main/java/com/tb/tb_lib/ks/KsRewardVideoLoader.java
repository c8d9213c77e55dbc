/*
 * Loads one KS reward video for a numeric position id and either plays it at once or hands this
 * loader to the app through onRewardVideoCached. The rewardVideoAd field carries the ad from the
 * load callback to playRewardVideo, which shows it whenever the field is set. This SDK's reward
 * callback carries no verify flag, so each call counts as verified. It reports stage 6, asks the
 * platform server to credit the app's user, and tells the app.
 */
package com.tb.tb_lib.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * KS reward video: shown at once when the app asked for playNow, else handed to the app through
 * onRewardVideoCached and shown by playRewardVideo.
 */
public class KsRewardVideoLoader implements RewardPosition {
    /**
     * Set from the first ad in the load callback; playRewardVideo shows whatever it holds.
     */
    private KsRewardVideoAd rewardVideoAd;

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + KsRewardVideoLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // An empty code id stops here; the parsing below rejects a non-numeric or out-of-range id
        // with code -1.
        if (trail.codeIdMissing(listener::onFail)) return;
        long posId;
        try {
            posId = Long.parseLong(adConfig.getCodeId());
        } catch (NumberFormatException e) {
            trail.fail(-1, "代码位ID格式错误", listener::onFail);
            return;
        }
        // One ad is requested with adNum(1), and the first list entry is kept.
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(posId).adNum(1).build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                trail.event("onError");
                trail.fail(code, msg, listener::onFail);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                trail.event("onRewardVideoAdLoad");
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "无广告", listener::onFail);
                    return;
                }
                // Stage 1 is recorded before the choice between playing now and handing the ad to
                // the app.
                trail.loaded();
                rewardVideoAd = ads.get(0);
                rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        trail.event("onAdClicked");
                        trail.click();
                        if (adConfig.shouldNotify()) listener.onClick();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        trail.event("onVideoPlayStart");
                        // Exposure is tracked at video start, so the trail reports "1,3" when
                        // playback begins.
                        trail.exposure();
                        // The app receives the trail's request id, which is the oid passed to
                        // load.
                        if (adConfig.shouldNotify()) listener.onExposure(trail.getRequestId());
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        trail.event("onVideoPlayEnd");
                        // Stage 4 is added to the trail only; a later report, such as the reward
                        // report, carries it in its stage log.
                        trail.videoComplete();
                    }

                    @Override
                    public void onRewardVerify() {
                        trail.event("onRewardVerify");
                        // Every call to this callback counts as a reward and is reported and sent
                        // to the server.
                        trail.reward();
                        listener.onRewardVerify();
                    }

                    @Override
                    public void onPageDismiss() {
                        trail.event("onPageDismiss");
                        // Closing reaches the app whatever adConfig.shouldNotify() returns;
                        // nothing is reported to the server.
                        listener.onClose();
                    }
                });
                // Unlike the CSJ reward loader, the choice is made as soon as the ad loads,
                // without waiting for a cache callback.
                if (adRequest.isPlayNow()) {
                    playRewardVideo(activity);
                } else {
                    listener.onRewardVideoCached(KsRewardVideoLoader.this);
                }
            }
        });
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // A call before any ad has loaded does nothing.
        if (rewardVideoAd != null) rewardVideoAd.showRewardVideoAd(activity);
    }
}
