/*
 * Loads a GDT unified interstitial for the code id and shows it as soon as it is received. The ad
 * object is kept in a field because its listener, built inline in the constructor call, needs it
 * to call show(). The field is assigned before loadAD() starts the request. Exposure, click and
 * close go to the app's InteractionLoadListener. All of them except close also go to the
 * StageTrail, which handles a no-ad failure as well.
 */
package com.tb.tb_lib.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * GDT interstitial: shown as soon as it is received.
 */
public class InterstitialLoader implements AdLoader {
    UnifiedInterstitialAD interstitialAD;

    public InterstitialLoader(int type) {
    }

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + InterstitialLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        interstitialAD = new UnifiedInterstitialAD(activity, adConfig.getCodeId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                trail.event("onADReceive");
                // Stage 1 and onVideoReady come before show(), so the app learns the ad is ready
                // before it appears.
                trail.loaded();
                listener.onVideoReady();
                interstitialAD.show();
            }

            @Override
            public void onNoAD(AdError adError) {
                trail.event("onNoAD");
                // The SDK error's own code and message are passed on; the trail joins them as
                // "code:msg" for the app.
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }

            @Override
            public void onADOpened() {
                // Opening is only logged and counted; exposure is tracked from onADExposure
                // instead.
                trail.event("onADOpened");
            }

            @Override
            public void onADExposure() {
                trail.event("onADExposure");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onADClicked() {
                trail.event("onADClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onADClosed() {
                trail.event("onADClosed");
                listener.onDismiss();
            }
        });
        interstitialAD.loadAD();
    }
}
