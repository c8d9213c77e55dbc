/*
 * Loads express draw-feed ads and turns the SDK's callbacks into DrawFeedLoadListener calls, and
 * records each milestone on one StageTrail made per load. load builds a slot from the request's
 * code id, count and size. The SDK then answers once, with either onError or a list of ads. Each
 * listed ad gets a video listener and an interaction listener and is then rendered, so views
 * arrive later, one onRenderSuccess per ad. A null or empty list is treated as a failure with code
 * -1.
 */
package com.tb.tb_lib.ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * CSJ express draw (full-screen video) feed: each rendered view goes to getView and, when the app
 * gave a container, replaces its content.
 */
public class DrawFeedAd implements AdLoader {

    /**
     * Returns right away; every result comes later through the listener taken here from adRequest.
     */
    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.DrawFeedLoadListener listener = adRequest.getDrawFeedListener();
        final StageTrail trail = new StageTrail("loadDrawFeed_" + DrawFeedAd.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // When the trail reports the code id as missing, load ends here before any SDK call;
        // listener::onFail is what the trail is given to report with.
        if (trail.codeIdMissing(listener::onFail)) return;
        // A count of 0 or below is raised to 1, so a request for 0 ads still asks for one; width
        // and height go to the SDK as the accepted size unchanged.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).setAdCount(Math.max(adRequest.getCount(), 1))
                .setExpressViewAcceptedSize(adRequest.getWidth(), adRequest.getHeight()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                trail.event("onNativeExpressAdLoad");
                // An empty result counts as a failure, not a load, so trail.loaded() runs only
                // when there is at least one ad.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "没有广告", listener::onFail);
                    return;
                }
                trail.loaded();
                // Both listeners are set before render() is called, so they are in place for
                // whatever callbacks rendering produces.
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay() {
                            trail.event("onVideoAdStartPlay");
                            listener.onVideoStart();
                        }

                        @Override
                        public void onVideoAdComplete() {
                            trail.event("onVideoAdComplete");
                            trail.videoComplete();
                            listener.onVideoCompleted();
                        }
                    });
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            trail.event("onAdClicked");
                            trail.click();
                            // Clicks are always counted on the trail but reach the app only when
                            // adConfig.shouldNotify() is true; exposures in this loader are
                            // recorded and never forwarded.
                            if (adConfig.shouldNotify()) listener.onClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            trail.event("onAdShow");
                            trail.exposure();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            trail.event("onRenderSuccess");
                            // With several ads, each render clears the container, so only the last
                            // rendered view stays in it, while getView still receives every one.
                            if (adRequest.getContainer() != null) {
                                adRequest.getContainer().removeAllViews();
                                adRequest.getContainer().addView(view);
                            }
                            listener.getView(view);
                            listener.onRenderSuccess();
                        }
                    });
                    ad.render();
                }
            }
        });
    }
}
