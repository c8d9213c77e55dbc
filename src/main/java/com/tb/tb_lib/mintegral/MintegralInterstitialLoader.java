/*
 * Loads one Mintegral new-interstitial ad for an interaction position and shows it as soon as its
 * resources finish loading. load creates a StageTrail for the request and stops early through
 * codeIdMissing. It then attaches the listener before calling load on the handler, so every
 * callback is registered before the SDK can fire one. Each callback records its name on the trail,
 * reports the matching stage, and forwards to the app's InteractionLoadListener. Exposure and
 * click reach the app only when the AdConfig's shouldNotify is true.
 */
package com.tb.tb_lib.mintegral;

import android.app.Activity;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * Mintegral interstitial, shown as soon as it is loaded.
 */
public class MintegralInterstitialLoader implements AdLoader {
    /**
     * Kept in a field so the load-success callback can call show on the same handler that loaded
     * the ad.
     */
    private MBNewInterstitialHandler interstitialHandler;

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + MintegralInterstitialLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // When codeIdMissing returns true, load ends here and no handler is created;
        // listener::onFail is passed in for that case.
        if (trail.codeIdMissing(listener::onFail)) return;
        interstitialHandler = new MBNewInterstitialHandler(activity, "", adConfig.getCodeId());
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onResourceLoadSuccess() {
                trail.event("onResourceLoadSuccess");
                trail.loaded();
                // The app hears onVideoReady before show is called, so it is told the ad is ready
                // before the ad appears.
                listener.onVideoReady();
                interstitialHandler.show();
            }

            @Override
            public void onResourceLoadFail(String msg) {
                trail.event("onResourceLoadFail");
                // The SDK gives only a message string, so 0 is passed as the error code.
                trail.fail(0, msg, listener::onFail);
            }

            @Override
            public void onAdShow() {
                trail.event("onAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onAdClicked() {
                trail.event("onAdClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onVideoComplete() {
                trail.event("onVideoComplete");
                trail.videoComplete();
                listener.onVideoComplete();
            }

            @Override
            public void onAdClose() {
                trail.event("onAdClose");
                listener.onDismiss();
            }
        });
        interstitialHandler.load();
    }
}
