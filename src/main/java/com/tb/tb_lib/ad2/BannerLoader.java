/*
 * Shows a Mintegral banner in the request's container and reports its stages to the banner
 * listener. load creates the banner view for the code id. It attaches a listener that feeds loads,
 * failures, impressions, clicks and closes into one StageTrail. It then sizes the view and puts it
 * in the container. Only after that does it start the load, and everything later happens in SDK
 * callbacks.
 */
package com.tb.tb_lib.ad2;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.tb.mob.TbManager;
import com.tb.mob.utils.DensityUtil;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * Mintegral banner: the banner view replaces the container's views before it loads. A width or
 * height of 0 or less fills the container's width or wraps the height.
 */
public class BannerLoader implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.BannerLoadListener listener = adRequest.getBannerListener();
        final StageTrail trail = new StageTrail("loadBanner_" + BannerLoader.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        MBBannerView bannerView = new MBBannerView(activity);
        bannerView.init("", adConfig.getCodeId());
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed() {
                trail.event("onLoadSuccessed");
                trail.loaded();
            }

            @Override
            public void onLoadFailed(String msg) {
                trail.event("onLoadFailed");
                // The SDK gives only a message, so failures are reported with code 0.
                trail.fail(0, msg, listener::onFail);
            }

            @Override
            public void onLogImpression() {
                trail.event("onLogImpression");
                trail.exposure();
                // Impressions always reach the trail, but they reach the listener only when
                // shouldNotify is true; clicks follow the same rule.
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onClick() {
                trail.event("onClick");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onCloseBanner() {
                trail.event("onCloseBanner");
                // Closing is forwarded every time, with no shouldNotify check.
                listener.onDismiss();
            }
        });
        // Example: a width of 320 becomes dp2px(activity, 320) pixels, and a width of 0 becomes
        // MATCH_PARENT. Height follows the same rule with WRAP_CONTENT.
        int width = adRequest.getWidth() > 0 ? DensityUtil.dp2px(activity, adRequest.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adRequest.getHeight() > 0 ? DensityUtil.dp2px(activity, adRequest.getHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        adRequest.getContainer().removeAllViews();
        adRequest.getContainer().addView(bannerView, new ViewGroup.LayoutParams(width, height));
        // Loading starts only after the view is sized and placed in the container.
        bannerView.load();
    }
}
