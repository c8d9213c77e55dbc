/*
 * Loads a SigMob interstitial for an interaction position and shows it in the same Activity as
 * soon as the load succeeds. The request is built from the AdConfig's code id, the listener is
 * attached, and only then is loadAd called. Each callback records its event name on the
 * StageTrail, reports the matching stage, and forwards to the app's InteractionLoadListener.
 * Exposure and click are forwarded only when shouldNotify is true. Ready, play end and close are
 * always forwarded.
 */
package com.tb.tb_lib.sigmob;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * SigMob interstitial, shown as soon as it is loaded.
 */
public class SigmobInterstitialAdLoader implements AdLoader {
    /**
     * Kept in a field so the load-success callback can call show on the same ad object.
     */
    private WindInterstitialAd interstitialAd;

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + SigmobInterstitialAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // When codeIdMissing returns true, load stops before any SDK object is created.
        if (trail.codeIdMissing(listener::onFail)) return;
        interstitialAd = new WindInterstitialAd(new WindInterstitialAdRequest(adConfig.getCodeId(), "", null));
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                trail.event("onInterstitialAdLoadSuccess");
                trail.loaded();
                // onVideoReady goes to the app before show, so the app is told before the ad
                // appears.
                listener.onVideoReady();
                interstitialAd.show(activity);
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                trail.event("onInterstitialAdLoadError");
                // SigMob's own error code and message are passed through, so the failure keeps the
                // network's code.
                trail.fail(error.getErrorCode(), error.getMessage(), listener::onFail);
            }

            @Override
            public void onInterstitialAdShow(String placementId) {
                trail.event("onInterstitialAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                trail.event("onInterstitialAdClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                trail.event("onInterstitialAdPlayEnd");
                trail.videoComplete();
                listener.onVideoComplete();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                trail.event("onInterstitialAdClosed");
                listener.onDismiss();
            }
        });
        interstitialAd.loadAd();
    }
}
