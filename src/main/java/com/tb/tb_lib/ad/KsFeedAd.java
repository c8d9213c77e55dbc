/*
 * Loads KS feed ads and hands each ad's view to the feed listener, and also shows it in the
 * request's container when there is one. load takes the listener, builds a StageTrail, then checks
 * and parses the code id before it asks the SDK for feed ads. The rest runs in the SDK's
 * callbacks. Each ad's interaction listener reports clicks and shows to the shared trail. They
 * reach the listener as well when shouldNotify allows.
 */
package com.tb.tb_lib.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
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
 * KS feed: asks for the request's count (at least one) and hands each view to onLoad; with a
 * container, the container keeps the last one.
 */
public class KsFeedAd implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.FeedLoadListener listener = adRequest.getFeedListener();
        final StageTrail trail = new StageTrail("loadFeed_" + KsFeedAd.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        long posId;
        try {
            // The scene needs a numeric position id. A non-numeric code id is reported as code -1
            // and no request is made.
            posId = Long.parseLong(adConfig.getCodeId());
        } catch (NumberFormatException e) {
            trail.fail(-1, "代码位ID格式错误", listener::onFail);
            return;
        }
        // Asks for at least one ad: a count of 0 becomes 1, and a count of 4 stays 4.
        KsScene scene = new KsScene.Builder(posId).adNum(Math.max(adRequest.getCount(), 1)).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                trail.event("onError");
                trail.fail(code, msg, listener::onFail);
            }

            @Override
            public void onFeedAdLoad(List<com.kwad.sdk.api.KsFeedAd> ads) {
                trail.event("onFeedAdLoad");
                // A null or empty list fails with code -1, so loaded() is recorded only when there
                // is at least one ad.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "无广告", listener::onFail);
                    return;
                }
                trail.loaded();
                for (com.kwad.sdk.api.KsFeedAd ad : ads) {
                    // The interaction listener is set on each ad before its view is taken, so
                    // every ad reports to the same trail.
                    ad.setAdInteractionListener(new com.kwad.sdk.api.KsFeedAd.AdInteractionListener() {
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
                            // Exposure and click always reach the trail, but they reach the
                            // listener only when shouldNotify is true.
                            if (adConfig.shouldNotify()) listener.onExposure();
                        }
                    });
                    View view = ad.getFeedView(activity);
                    // onLoad receives every view, including those the container later replaces.
                    listener.onLoad(view);
                    ViewGroup container = adRequest.getContainer();
                    if (container != null) {
                        // Clearing first leaves one ad in the container. With two ads, the second
                        // view replaces the first, which the listener still holds from onLoad.
                        container.removeAllViews();
                        container.addView(view);
                    }
                }
            }
        });
    }
}
