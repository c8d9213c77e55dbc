// Stand-in for the GDT SDK: one native unified ad. bindAdToView: exposure once the container is
// attached to a window (View.post), a click on a click view -> onADClicked. Switches by code id:
// "video" -> AdPatternType.NATIVE_VIDEO, and bindMediaView plays it (loaded, start, completed);
// "video" with "error" -> onVideoError (5002) instead of completed. destroy() ends all of it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener events;
    private List<View> clickViews;
    private boolean destroyed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT " + posId;
    }

    public int getAdPatternType() {
        return posId.contains("video") ? AdPatternType.NATIVE_VIDEO : AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        events = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> views) {
        clickViews = views;
        for (View v : views) v.setOnClickListener(x -> {
            if (!destroyed && events != null) events.onADClicked();
        });
        container.post(() -> {
            if (!destroyed && events != null) events.onADExposed();
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (getAdPatternType() != AdPatternType.NATIVE_VIDEO) return;
        GDTAdSdk.post(() -> {
            if (destroyed) return;
            listener.onVideoLoaded(15000);
            listener.onVideoStart();
            if (posId.contains("error")) listener.onVideoError(new AdError(5002, "视频播放错误"));
            else listener.onVideoCompleted();
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(null);
    }
}
