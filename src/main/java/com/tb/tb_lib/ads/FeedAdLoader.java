/*
 * Loads express feed ads and reports them to a FeedLoadListener, logging each SDK callback on a
 * StageTrail made for this load. The slot asks for at least one ad at the request's width. The SDK
 * then calls onError or passes a list, and each ad in a non-empty list is given an interaction
 * listener and rendered. Each rendered view is handed to onLoad separately, so the app receives
 * one call per ad rather than one list.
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
 * CSJ express feed: each rendered view goes to onLoad and, when the app gave a container,
 * replaces its content.
 */
public class FeedAdLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.FeedLoadListener listener = adRequest.getFeedListener();
        final StageTrail trail = new StageTrail("loadFeed_" + FeedAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        // Stops before building a slot when the trail reports no code id; the trail is given
        // listener::onFail to report through.
        if (trail.codeIdMissing(listener::onFail)) return;
        // A height of 0 lets the template choose it.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).setAdCount(Math.max(adRequest.getCount(), 1))
                .setExpressViewAcceptedSize(adRequest.getWidth(), Math.max(adRequest.getHeight(), 0)).build();
        // The slot sent here carries the clamped values: a request of width 300, height -1 and
        // count 0 goes out as 300 by 0 asking for 1 ad.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                trail.event("onNativeExpressAdLoad");
                // A null or empty list fails with code -1 and a fixed message, and no ad is
                // rendered.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "没有广告", listener::onFail);
                    return;
                }
                trail.loaded();
                for (TTNativeExpressAd ad : ads) {
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            trail.event("onAdClicked");
                            trail.click();
                            // Click and exposure are both counted on the trail every time, but
                            // reach the app only when adConfig.shouldNotify() holds.
                            if (adConfig.shouldNotify()) listener.onClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            trail.event("onAdShow");
                            trail.exposure();
                            if (adConfig.shouldNotify()) listener.onExposure();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            trail.event("onRenderSuccess");
                            // Each successful render clears the container first, so with several
                            // ads the container ends up holding only the last view rendered, while
                            // onLoad sees all of them.
                            if (adRequest.getContainer() != null) {
                                adRequest.getContainer().removeAllViews();
                                adRequest.getContainer().addView(view);
                            }
                            listener.onLoad(view);
                        }
                    });
                    ad.render();
                }
            }
        });
    }
}
