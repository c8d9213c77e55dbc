/*
 * Loads a KS splash ad into the request's container and reports its life to the splash listener.
 * load checks the code id and the container before any SDK call. The load callback then builds the
 * ad view with an interaction listener and swaps it into the container. The show callback starts a
 * countdown that reposts itself on the main handler every second. The skip and show-end callbacks
 * set a shared ended flag that stops the countdown, and both finish with onDismiss.
 */
package com.tb.tb_lib.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * KS splash: the ad view goes into the request's container; the SDK has no tick callback, so the
 * loader counts the 5 s down itself from the exposure until the ad is skipped or over.
 */
public class KsSplashAd implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + KsSplashAd.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        long posId;
        try {
            // The scene needs a numeric position id. A non-numeric code id fails with -1 before
            // anything is loaded.
            posId = Long.parseLong(adConfig.getCodeId());
        } catch (NumberFormatException e) {
            trail.fail(-1, "代码位ID格式错误", listener::onFail);
            return;
        }
        final ViewGroup container = adRequest.getContainer();
        // A null container fails before the SDK is asked, because the loaded view must be added to
        // it.
        if (container == null) {
            trail.fail(-1, "开屏容器为空", listener::onFail);
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(posId).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                trail.event("onError");
                trail.fail(code, msg, listener::onFail);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                trail.event("onSplashScreenAdLoad");
                trail.loaded();
                // A one-element array lets the anonymous listener set the flag and the runnable
                // read it, which a captured local could not allow.
                final boolean[] ended = {false};
                View view = ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdShowStart() {
                        trail.event("onAdShowStart");
                        trail.exposure();
                        if (adConfig.shouldNotify()) listener.onExposure();
                        // The first step runs at once, on the thread that delivered onAdShowStart.
                        // Later steps run through TbManager.handlerMain, one second apart.
                        new Runnable() {
                            long left = 5000;

                            @Override
                            public void run() {
                                // Trace: ticks of 5000, 4000, 3000, 2000 and 1000. The sixth run
                                // sees left at 0 and stops without posting, as does any run after
                                // ended is set.
                                if (ended[0] || left <= 0) return;
                                listener.onTick(left);
                                left -= 1000;
                                TbManager.handlerMain.postDelayed(this, 1000);
                            }
                        }.run();
                    }

                    @Override
                    public void onAdClicked() {
                        trail.event("onAdClicked");
                        trail.click();
                        if (adConfig.shouldNotify()) listener.onClicked();
                    }

                    @Override
                    public void onSkippedAd() {
                        trail.event("onSkippedAd");
                        // The flag is set before the listener calls, so a pending countdown step
                        // returns without another tick.
                        ended[0] = true;
                        listener.onSkip();
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdShowEnd() {
                        trail.event("onAdShowEnd");
                        ended[0] = true;
                        // The end of the show is reported as time over. Skip and end both close
                        // with onDismiss.
                        listener.onTimeOver();
                        listener.onDismiss();
                    }
                });
                // Views already in the container are removed, so only the splash view remains.
                container.removeAllViews();
                container.addView(view);
            }
        });
    }
}
