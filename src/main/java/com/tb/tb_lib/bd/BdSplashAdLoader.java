/*
 * Loads a BD splash ad for the code id in adConfig and shows it in the request's container once it
 * loads. Each SDK callback is passed to the app's SplashLoadListener and to a StageTrail that logs
 * it and reports stages. The SplashAd is built with an inline listener whose callbacks read the
 * splashAd field, and the field is assigned before load() starts the request. The skipped flag
 * lets the dismiss callback tell a user skip from the end of the countdown.
 */
package com.tb.tb_lib.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * BD splash, shown in the container once loaded. A skip comes before the dismiss; a dismiss
 * without a skip is the time over.
 */
public class BdSplashAdLoader implements AdLoader {
    private SplashAd splashAd;
    /**
     * Set in onAdSkip so that onAdDismissed sends onTimeOver only when no skip came first.
     */
    private boolean skipped = false;

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + BdSplashAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // With an empty code id, the trail has already sent the failure to the next network or to
        // the app, so no SplashAd is created.
        if (trail.codeIdMissing(listener::onFail)) return;
        splashAd = new SplashAd(activity, adConfig.getCodeId(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                trail.event("onADLoaded");
                trail.loaded();
                // Stage "1" is recorded before show, so the exposure from onAdPresent later
                // reports the trail "1,3".
                splashAd.show(adRequest.getContainer());
            }

            @Override
            public void onAdFailed(String reason) {
                trail.event("onAdFailed");
                // This callback gives no code, so 0 is used; when this is the last network, the
                // app receives "0:" followed by the reason.
                trail.fail(0, reason, listener::onFail);
            }

            @Override
            public void onAdPresent() {
                trail.event("onAdPresent");
                trail.exposure();
                // The trail records the exposure in every case; only the app's notification
                // depends on adConfig.shouldNotify().
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onAdClick() {
                trail.event("onAdClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onAdSkip() {
                trail.event("onAdSkip");
                skipped = true;
                listener.onSkip();
            }

            @Override
            public void onAdDismissed() {
                trail.event("onAdDismissed");
                // A dismiss with skipped still false means the countdown ran out; onDismiss
                // follows in both cases.
                if (!skipped) listener.onTimeOver();
                listener.onDismiss();
            }
        });
        splashAd.load();
    }
}
