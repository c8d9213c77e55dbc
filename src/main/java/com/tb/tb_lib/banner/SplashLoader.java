/*
 * Fetches a splash ad straight into the request's container and reports its events to a
 * SplashLoadListener and a per-load StageTrail. The countdown ticks are kept in lastTick so the
 * dismiss callback can tell a skip from the end of the countdown. load resets that state before
 * each fetch, and the SDK then drives the rest through its callbacks.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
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
 * GDT splash: the ad goes into the request's container; dismissed with time left is a skip,
 * otherwise the countdown ran out.
 */
public class SplashLoader implements AdLoader {
    /**
     * Milliseconds left at the latest tick, or -1 before any tick; read in onADDismissed.
     */
    long lastTick = -1;

    /**
     * The type argument is not used.
     */
    public SplashLoader(int type) {
    }

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + SplashLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        // Reset so that a tick from an earlier load on this instance cannot make a new dismissal
        // look like a skip.
        lastTick = -1;
        SplashAD splashAD = new SplashAD(activity, adRequest.getSkipView(), adConfig.getCodeId(), new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                trail.event("onADLoaded");
                trail.loaded();
            }

            @Override
            public void onADPresent() {
                trail.event("onADPresent");
            }

            @Override
            public void onADExposure() {
                trail.event("onADExposure");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                trail.event("onADTick=" + millisUntilFinished);
                lastTick = millisUntilFinished;
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onADClicked() {
                trail.event("onADClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onADDismissed() {
                trail.event("onADDismissed");
                // Time left at dismissal counts as a skip: a last tick of 2300 gives onSkip, while
                // a last tick of 0, or no tick at all (-1), gives onTimeOver; onDismiss follows in
                // both cases.
                if (lastTick > 0) {
                    listener.onSkip();
                } else {
                    listener.onTimeOver();
                }
                listener.onDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                trail.event("onNoAD");
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }
        }, 0);
        // One call both fetches and shows the ad in the container; there is no separate show step.
        splashAD.fetchAndShowIn(adRequest.getContainer());
    }
}
