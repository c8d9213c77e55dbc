/*
 * Loads KS draw ads for one placement and hands each ad's view to the draw-feed listener. load
 * takes the listener from the request, builds a StageTrail that records each stage, then checks
 * and parses the code id before it asks the SDK for ads. Everything after that runs in SDK
 * callbacks. Each loaded ad gets its own interaction listener before its view is built. Clicks,
 * shows and video starts of every ad feed the same trail and listener.
 */
package com.tb.tb_lib.ad;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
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
 * KS draw feed: asks for the request's count (at least one) and hands each view to getView; the
 * app places the views.
 */
public class DrawFeedLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.DrawFeedLoadListener listener = adRequest.getDrawFeedListener();
        final StageTrail trail = new StageTrail("loadDrawFeed_" + DrawFeedLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // A true result ends the load here, before any SDK call; the trail is handed onFail for
        // its reporting.
        if (trail.codeIdMissing(listener::onFail)) return;
        long posId;
        try {
            // The SDK scene needs a numeric position id. A code id such as "abc" throws here and
            // is reported as code -1 with no request made.
            posId = Long.parseLong(adConfig.getCodeId());
        } catch (NumberFormatException e) {
            trail.fail(-1, "代码位ID格式错误", listener::onFail);
            return;
        }
        // Asks for at least one ad: a count of 0 or -2 becomes 1, and a count of 3 stays 3.
        KsScene scene = new KsScene.Builder(posId).adNum(Math.max(adRequest.getCount(), 1)).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                trail.event("onError");
                trail.fail(code, msg, listener::onFail);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                trail.event("onDrawAdLoad");
                // A null or empty list counts as a failure with code -1, so loaded() is never
                // recorded for an empty batch.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "无广告", listener::onFail);
                    return;
                }
                // Recorded once for the whole batch, before any view is handed out.
                trail.loaded();
                for (KsDrawAd ad : ads) {
                    ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            trail.event("onAdClicked");
                            trail.click();
                            // Only clicks are gated by shouldNotify. Shows reach the trail alone,
                            // and video starts always reach the listener.
                            if (adConfig.shouldNotify()) listener.onClicked();
                        }

                        @Override
                        public void onAdShow() {
                            trail.event("onAdShow");
                            trail.exposure();
                        }

                        @Override
                        public void onVideoPlayStart() {
                            trail.event("onVideoPlayStart");
                            listener.onVideoStart();
                        }
                    });
                    listener.getView(ad.getDrawView(activity));
                    // Called once per ad, so a batch of three ads gives three getView and three
                    // onRenderSuccess calls.
                    listener.onRenderSuccess();
                }
            }
        });
    }
}
