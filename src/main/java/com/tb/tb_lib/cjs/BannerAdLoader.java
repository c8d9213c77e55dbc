/*
 * Loads one CSJ express banner sized to the request's width and height, renders it, and puts the
 * rendered view into the request's container. Control passes from the load listener to a per-ad
 * interaction listener. The load listener checks the result list and records the load stage. The
 * interaction listener reports exposure and clicks through the StageTrail and places the view once
 * rendering succeeds. SDK errors and an empty result both go through the trail, which forwards
 * only the first failure of a load.
 */
package com.tb.tb_lib.cjs;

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
 * CSJ express banner: the rendered view replaces the container's content.
 */
public class BannerAdLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.BannerLoadListener listener = adRequest.getBannerListener();
        final StageTrail trail = new StageTrail("loadBanner_" + BannerAdLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        // setAdCount(1) asks for a single ad, so only the first entry of the result list is used
        // below.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.getCodeId()).setAdCount(1)
                .setExpressViewAcceptedSize(adRequest.getWidth(), adRequest.getHeight()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                trail.event("onError");
                trail.fail(code, message, listener::onFail);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                trail.event("onNativeExpressAdLoad");
                // A null or empty list counts as a load failure with code -1 and is routed by the
                // trail the same way as an SDK error.
                if (ads == null || ads.isEmpty()) {
                    trail.fail(-1, "没有广告", listener::onFail);
                    return;
                }
                // Stage "1" is recorded before rendering, so a later exposure reports "1,3".
                trail.loaded();
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        trail.event("onAdClicked");
                        trail.click();
                        // The trail reports only the first click of the load to the server; the
                        // app hears of each click, but only when adConfig.shouldNotify() is true.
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
                        // With no container, the view is not attached and nothing is reported,
                        // since stage 1 was already recorded.
                        if (adRequest.getContainer() == null) return;
                        // Clearing first makes the banner replace any previous content instead of
                        // being added beside it.
                        adRequest.getContainer().removeAllViews();
                        adRequest.getContainer().addView(view);
                    }
                });
                // The view reaches the container only through onRenderSuccess, so render() is
                // called after the interaction listener is set.
                ad.render();
            }
        });
    }
}
