/*
 * Loads a BD full-screen video for an interaction position and shows it as soon as it loads. The
 * listener is given to the FullScreenVideoAd constructor, and load is called last. Each callback
 * logs its name on the StageTrail, reports the stage, and forwards to the InteractionLoadListener.
 * Exposure and click are forwarded only when shouldNotify is true.
 */
package com.tb.tb_lib.splash;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * BD interaction: a full-screen video, shown as soon as it is loaded.
 */
public class FullScreenVideoLoader implements AdLoader {
    /**
     * Kept in a field so the onAdLoaded callback can call show on the same ad.
     */
    private FullScreenVideoAd fullScreenVideoAd;

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + FullScreenVideoLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        fullScreenVideoAd = new FullScreenVideoAd(activity, adConfig.getCodeId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                trail.event("onAdLoaded");
                trail.loaded();
                // The app hears onVideoReady before show is called.
                listener.onVideoReady();
                fullScreenVideoAd.show();
            }

            @Override
            public void onAdFailed(String reason) {
                trail.event("onAdFailed");
                // The SDK gives only a reason string, so 0 is passed as the error code.
                trail.fail(0, reason, listener::onFail);
            }

            @Override
            public void onAdShow() {
                trail.event("onAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onAdClick() {
                trail.event("onAdClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void playCompletion() {
                trail.event("playCompletion");
                trail.videoComplete();
                listener.onVideoComplete();
            }

            @Override
            public void onAdClose(float playScale) {
                trail.event("onAdClose");
                // The SDK's playScale is not passed on; the app only receives onDismiss.
                listener.onDismiss();
            }
        });
        fullScreenVideoAd.load();
    }
}
