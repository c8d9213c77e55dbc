/*
 * Loads self-rendered native ads and later binds one of them into a container the app supplies.
 * load stores the code id and listener in fields, then passes the loaded data list to the app with
 * a NativeShowRequest carrying the position id, request id, platform and report extra. The app
 * later calls showNative with one data item and that request. showNative builds a separate
 * StageTrail from them, so the show's events are reported under the load's ids. It then binds
 * click, exposure and video listeners and registers the view in
 * AdPositionFactory.activeNativeViews. The two calls share state only through codeId and
 * nativeListener.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.tb.mob.NativePosition;
import com.tb.mob.TbManager;
import com.tb.mob.bean.NativeShowRequest;
import com.tb.mob.bean.NativeView;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GDT native (self-rendered) ads: load hands the data to the app, showNative binds one of them
 * into the app's container and reports the show under the load's position and request ids.
 */
public class NativeAdPosition implements NativePosition {
    /**
     * Set by load and used by showNative for the show trail's AdConfig; it stays empty until a
     * load has run, and each new load overwrites it.
     */
    String codeId = "";
    /**
     * Kept from the latest load so video errors during a show can be reported through that load's
     * onFail; it is null before any load.
     */
    TbManager.NativeLoadListener nativeListener;

    public NativeAdPosition(int type) {
    }

    @Override
    public void load(String json, final String oid, final String pid, Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.NativeLoadListener listener = adRequest.getNativeListener();
        // Both fields are set before the code-id check, so they change even when the load stops
        // there.
        nativeListener = listener;
        codeId = adConfig.getCodeId();
        final StageTrail trail = new StageTrail("loadNative_" + NativeAdPosition.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                trail.event("onADLoaded");
                trail.loaded();
                // The whole list goes to the app in one call, together with this object, on which
                // the app later calls showNative.
                listener.onLoad(NativeAdPosition.this, list, new NativeShowRequest(pid, oid, adConfig.getPlatform(), adRequest.getReportExtra()));
            }

            @Override
            public void onNoAD(AdError adError) {
                trail.event("onNoAD");
                trail.fail(adError.getErrorCode(), adError.getErrorMsg(), listener::onFail);
            }
        });
        // A count below 1 is sent as 1.
        nativeUnifiedAD.loadData(Math.max(adRequest.getCount(), 1));
    }

    @Override
    public void showNative(Activity activity, NativeUnifiedADData data, NativeShowRequest request, NativeAdContainer container, View button, MediaView mediaView, boolean videoMute, final TbManager.INativeShowListener showListener) {
        AdRequest showRequest = new AdRequest();
        showRequest.setReportExtra(request.getReportExtra());
        // The show trail gets null for the load callback and an empty action list; its AdConfig is
        // rebuilt from the stored code id and the request's sdk id, with true as the third
        // argument.
        final StageTrail trail = new StageTrail("showNative_" + NativeAdPosition.class.getSimpleName(), activity, request.getPositionId(), request.getRequestId(),
                new AdConfig(codeId, request.getSdkId(), true), showRequest, null, new ArrayList<Integer>());
        // Routes video errors to the load's listener, since showListener is not used for failures;
        // it does nothing when no load has set nativeListener.
        final StageTrail.FailListener failListener = msg -> {
            if (nativeListener != null) nativeListener.onFail(msg);
        };
        // A title view is added to the container and made clickable, next to the optional button;
        // with no button, the title is the only click view.
        TextView titleView = new TextView(activity);
        titleView.setText(data.getTitle());
        container.addView(titleView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        if (button != null) clickViews.add(button);
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                trail.event("onADExposed");
                trail.exposure();
                showListener.onExposure();
            }

            @Override
            public void onADClicked() {
                trail.event("onADClicked");
                trail.click();
                showListener.onClicked();
            }
        });
        // The event listener was set just above, so exposure and click callbacks are in place
        // before the ad is attached to the container.
        data.bindAdToView(activity, container, null, clickViews);
        // The media view is bound only for video ads and only when the app passed one; otherwise
        // no video callbacks reach showListener.
        if (data.getAdPatternType() == AdPatternType.NATIVE_VIDEO && mediaView != null) {
            data.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(videoMute).build(), new NativeADMediaListener() {
                @Override
                public void onVideoLoaded(int duration) {
                    trail.event("onVideoLoaded=" + duration);
                    showListener.onVideoLoaded(duration);
                }

                @Override
                public void onVideoStart() {
                    trail.event("onVideoStart");
                    showListener.onVideoStart();
                }

                @Override
                public void onVideoCompleted() {
                    trail.event("onVideoCompleted");
                    trail.videoComplete();
                    showListener.onVideoCompleted();
                }

                @Override
                public void onVideoError(AdError adError) {
                    trail.event("onVideoError");
                    trail.fail(adError.getErrorCode(), adError.getErrorMsg(), failListener);
                }
            });
        }
        NativeView nativeView = new NativeView();
        nativeView.data = data;
        nativeView.view = container;
        // Each show adds an entry to the shared list; nothing here removes it.
        AdPositionFactory.activeNativeViews.add(nativeView);
    }
}
