/*
 * Loads draw-feed ads as full-width express views and reports them to a DrawFeedLoadListener,
 * logging each callback on a per-load StageTrail. One media listener is built up front and shared
 * by every video ad in the batch, so its video callbacks are not tied to one view. After the SDK
 * lists the loaded views, each view gets three things: a download-confirm listener when direct
 * download is off, the media listener when it is a video, and a render call. Render results then
 * come back one view at a time through onRenderSuccess or onRenderFail. Load, render and video
 * errors all end in trail.fail with listener.onFail.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.util.DownloadConfirmHelper;

import java.util.List;
import java.util.Map;

/**
 * GDT draw feed through full-width express ads: each rendered view goes to getView (and into the
 * container when one is given); a render failure or video error fails the load.
 */
public class GdtDrawFeedAd implements AdLoader {

    /**
     * The type argument is accepted but neither stored nor used.
     */
    public GdtDrawFeedAd(int type) {
    }

    @Override
    public void load(String json, String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.DrawFeedLoadListener listener = adRequest.getDrawFeedListener();
        final StageTrail trail = new StageTrail("loadDrawFeed_" + GdtDrawFeedAd.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        // Created once per load and attached only to views whose bound data is a native video;
        // most of its callbacks only log.
        final NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView view) {
                trail.event("onVideoInit");
            }

            @Override
            public void onVideoLoading(NativeExpressADView view) {
                trail.event("onVideoLoading");
            }

            @Override
            public void onVideoReady(NativeExpressADView view, long duration) {
                trail.event("onVideoReady=" + duration);
            }

            @Override
            public void onVideoStart(NativeExpressADView view) {
                trail.event("onVideoStart");
                listener.onVideoStart();
            }

            @Override
            public void onVideoPause(NativeExpressADView view) {
                trail.event("onVideoPause");
                listener.onVideoPause();
            }

            @Override
            public void onVideoComplete(NativeExpressADView view) {
                trail.event("onVideoComplete");
                trail.videoComplete();
                listener.onVideoCompleted();
            }

            @Override
            public void onVideoError(NativeExpressADView view, AdError adError) {
                trail.event("onVideoError");
                // A video error goes through the same fail path as a load failure, even though
                // trail.loaded() has already run for this batch.
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView view) {
                trail.event("onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView view) {
                trail.event("onVideoPageClose");
            }

            @Override
            public void onVideoCached(NativeExpressADView view) {
                trail.event("onVideoCached");
            }
        };
        // Heights of 0 or less map to ADSize.AUTO_HEIGHT, so 0 becomes auto and 640 stays 640; the
        // width is always full width, and the request's width is not read.
        int height = adRequest.getHeight() <= 0 ? ADSize.AUTO_HEIGHT : adRequest.getHeight();
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, height), adConfig.getCodeId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                trail.event("onNoAD");
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                trail.event("onADLoaded");
                trail.loaded();
                for (NativeExpressADView view : list) {
                    // When isDirectDownload is false, downloads go through the shared confirmation
                    // listener; when it is true, none is set here.
                    if (!AdCallbacks.isDirectDownload(activity.getApplicationContext())) {
                        view.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    }
                    // Only video-pattern ads get the media listener, so image ads never produce
                    // onVideoStart or onVideoCompleted.
                    if (view.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        view.setMediaListener(mediaListener);
                    }
                    view.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                trail.event("onRenderFail");
                // A render failure carries no SDK code, so 0 and a fixed message are passed; the
                // lambda tells the app twice, first onRenderFail and then onFail with the message
                // the trail hands it.
                trail.fail(0, "渲染错误", msg -> {
                    listener.onRenderFail();
                    listener.onFail(msg);
                });
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                trail.event("onRenderSuccess");
                // The container is not cleared first, so several rendered views pile up in it in
                // render order.
                if (adRequest.getContainer() != null) adRequest.getContainer().addView(view);
                listener.getView(view);
                listener.onRenderSuccess();
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                trail.event("onADExposure");
                trail.exposure();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                trail.event("onADClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                trail.event("onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                trail.event("onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {
                trail.event("onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {
                trail.event("onADCloseOverlay");
            }
        });
        // Videos autoplay under every network policy and with sound; this is set before loadAD so
        // it is in place for the ads this call fetches.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(false)
                .build());
        // Asks for at least one ad: a count of 0 or -2 becomes 1, and 3 stays 3.
        nativeExpressAD.loadAD(Math.max(adRequest.getCount(), 1));
    }
}
