/*
 * Loads a CSJ full-screen video for the code id and plays it on the activity as soon as the SDK
 * reports it cached. The load callback stores the ad in the listener's videoAd field and attaches
 * an interaction listener. The later cached callback reads that field, tells the app the video is
 * ready, and shows it. Exposure, click and completion go to the StageTrail for reporting and to
 * the app's InteractionLoadListener, and the trail routes failures once per load.
 */
package com.tb.tb_lib.cjs;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * CSJ interstitial as a full-screen video: shown as soon as it is cached.
 */
public class InterstitialAdLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.InteractionLoadListener listener = adRequest.getInteractionListener();
        final StageTrail trail = new StageTrail("loadInteraction_" + InterstitialAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Shared between onFullScreenVideoAdLoad, which sets it, and onFullScreenVideoCached,
            // which shows it.
            TTFullScreenVideoAd videoAd;

            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                trail.event("onFullScreenVideoAdLoad");
                // Stage 1 is marked when the ad object arrives, before it is cached, so the
                // exposure later reports "1,3".
                trail.loaded();
                videoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        trail.event("onAdShow");
                        trail.exposure();
                        if (adConfig.shouldNotify()) listener.onExposure();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        trail.event("onAdVideoBarClick");
                        trail.click();
                        // The bar click is the only click this listener handles; the trail sends
                        // it to the server once per load.
                        if (adConfig.shouldNotify()) listener.onClicked();
                    }

                    @Override
                    public void onVideoComplete() {
                        trail.event("onVideoComplete");
                        // Stage "4" is not reported on its own; it appears in the stage log of any
                        // later report, such as a click after completion.
                        trail.videoComplete();
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onAdClose() {
                        trail.event("onAdClose");
                        // Closing only informs the app; nothing is reported to the server.
                        listener.onDismiss();
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                trail.event("onFullScreenVideoCached");
                // The app hears onVideoReady right before the show call, which uses the activity
                // captured when load began.
                listener.onVideoReady();
                videoAd.showFullScreenVideoAd(activity);
            }
        });
    }
}
