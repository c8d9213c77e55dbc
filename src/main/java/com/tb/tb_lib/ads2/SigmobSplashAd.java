/*
 * Loads a splash ad and shows it in the request's container as soon as loading succeeds,
 * forwarding its events to a SplashLoadListener and a per-load StageTrail. The splashAD field
 * holds the ad so the load-success callback can call show on it. The skipped flag carries state
 * from the skip callback to the close callback. load both fetches and displays; nothing else calls
 * show.
 */
package com.tb.tb_lib.ads2;

import android.app.Activity;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * SigMob splash, shown in the container once loaded. A skip comes before the close; a close
 * without a skip is the time over.
 */
public class SigmobSplashAd implements AdLoader {
    /**
     * Assigned before loadAd() so that onSplashAdLoadSuccess can reach it; each load replaces it.
     */
    private WindSplashAD splashAD;
    /**
     * Set only by onSplashAdSkip and read in onSplashAdClose to choose between onSkip and
     * onTimeOver.
     */
    private boolean skipped = false;

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + SigmobSplashAd.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        splashAD = new WindSplashAD(new WindSplashAdRequest(adConfig.getCodeId(), "", null), new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                trail.event("onSplashAdLoadSuccess");
                trail.loaded();
                // Showing inside the load callback means the app gets no separate ready step; the
                // container comes from adRequest.
                splashAD.show(adRequest.getContainer());
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                trail.event("onSplashAdLoadFail");
                trail.fail(error.getErrorCode(), error.getMessage(), listener::onFail);
            }

            @Override
            public void onSplashAdShow(String placementId) {
                trail.event("onSplashAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onSplashAdClick(String placementId) {
                trail.event("onSplashAdClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                trail.event("onSplashAdSkip");
                skipped = true;
                listener.onSkip();
            }

            @Override
            public void onSplashAdClose(String placementId) {
                trail.event("onSplashAdClose");
                // A skip sends onSkip, and then at close only onDismiss; a close with no skip
                // before it sends onTimeOver and then onDismiss.
                if (!skipped) listener.onTimeOver();
                listener.onDismiss();
            }
        });
        // Starts the fetch; everything after this happens in the callbacks above.
        splashAD.loadAd();
    }
}
