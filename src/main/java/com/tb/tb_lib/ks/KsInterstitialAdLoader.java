/*
 * Loads one KS interstitial for a numeric position id and shows it on the activity as soon as the
 * ad list arrives. The code id string is first parsed to a long, because KsScene takes a number. A
 * bad format fails the load through the StageTrail before any request is made. The result list is
 * then checked, and the first ad gets an interaction listener and is shown. Its events go to the
 * StageTrail and to the app's InteractionLoadListener.
 */
package com.tb.tb_lib.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * KS interstitial: shown as soon as it is loaded.
 */
public class KsInterstitialAdLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + KsInterstitialAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // An empty code id stops here; a non-empty but non-numeric one is caught just below.
        if (trail.codeIdMissing(listener::onFail)) return;
        long posId;
        try {
            // For example, "123" gives 123, while "12a" or a value beyond the long range throws
            // and ends the load with code -1.
            posId = Long.parseLong(adConfig.getCodeId());
        } catch (NumberFormatException e) {
            trail.fail(-1, "代码位ID格式错误", listener::onFail);
            return;
        }
        // adNum(1) asks for one ad, so only the first list entry is used.
        KsAdSDK.getLoadManager().loadInterstitialAd(new KsScene.Builder(posId).adNum(1).build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                trail.event("onError");
                trail.fail(code, msg, listener::onFail);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                trail.event("onInterstitialAdLoad");
                // A null or empty list is a failure with code -1, routed by the trail like an SDK
                // error.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "无广告", listener::onFail);
                    return;
                }
                trail.loaded();
                // The app hears onVideoReady before the listener is attached and the ad is shown.
                listener.onVideoReady();
                KsInterstitialAd ad = ads.get(0);
                ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        trail.event("onAdClicked");
                        trail.click();
                        if (adConfig.shouldNotify()) listener.onClicked();
                    }

                    @Override
                    public void onAdShow() {
                        trail.event("onAdShow");
                        trail.exposure();
                        if (adConfig.shouldNotify()) listener.onExposure();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        trail.event("onVideoPlayEnd");
                        trail.videoComplete();
                        // Unlike exposure and click, completion is passed to the app whatever
                        // adConfig.shouldNotify() returns.
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onAdClosed() {
                        trail.event("onAdClosed");
                        listener.onDismiss();
                    }
                });
                // The ad is shown right away on the activity captured when load began; the app
                // gets no handle to show it later.
                ad.showInterstitialAd(activity);
            }
        });
    }
}
