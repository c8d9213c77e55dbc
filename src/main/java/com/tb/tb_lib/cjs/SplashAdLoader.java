/*
 * Loads a CSJ splash ad, places its view in the request's container, and relays the countdown and
 * end events to the app's SplashLoadListener. The container is checked first in the load callback,
 * so a missing container turns a delivered ad into a failure rather than a load. Each end path,
 * skip or time over, sends its own event and then onDismiss. The StageTrail reports exposure, the
 * first click and any failure.
 */
package com.tb.tb_lib.cjs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * CSJ splash: the ad view goes into the app's container; a skip or the end of the countdown
 * dismisses it.
 */
public class SplashAdLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + SplashAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                trail.event("onSplashAdLoad");
                ViewGroup container = adRequest.getContainer();
                // A missing container fails with code -1 before stage 1 is recorded, and the trail
                // routes it to the next network or the app like an SDK error.
                if (container == null) {
                    trail.fail(-1, "container为空", listener::onFail);
                    return;
                }
                // The load is marked only after the container check, so stage "1" is recorded only
                // for an ad that has a place to be shown.
                trail.loaded();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        trail.event("onAdClicked");
                        trail.click();
                        if (adConfig.shouldNotify()) listener.onClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        trail.event("onAdShow");
                        trail.exposure();
                        if (adConfig.shouldNotify()) listener.onExposure();
                    }

                    @Override
                    public void onAdTick(long millisUntilFinished) {
                        trail.event("onAdTick");
                        // Each tick forwards the remaining milliseconds to the app; ticks are
                        // logged and counted but not reported to the server.
                        listener.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onAdSkip() {
                        trail.event("onAdSkip");
                        // The skip path sends onSkip and then onDismiss, in the same order as the
                        // time-over path below.
                        listener.onSkip();
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        trail.event("onAdTimeOver");
                        listener.onTimeOver();
                        listener.onDismiss();
                    }
                });
                // Old content is removed so that the splash view becomes the container's only
                // child.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        }, 3000);
    }
}
