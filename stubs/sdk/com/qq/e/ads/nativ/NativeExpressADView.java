// Stand-in for the GDT SDK: an express ad view, a TextView naming network and code id (and its own
// bound data); exposure when attached to a window (View.post), a click on it -> onADClicked. Switches by code id:
// "video" -> AdPatternType.NATIVE_VIDEO, and render() then plays it through the media listener
// (init, ready, start, complete); "video" with "error" -> onVideoError (5002) instead of complete;
// "render_fail" -> render() answers onRenderFail.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class NativeExpressADView extends TextView {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener media;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        setText("GDT " + posId);
        setOnClickListener(v -> listener.onADClicked(this));
        post(() -> {
            if (isAttachedToWindow()) listener.onADExposure(this);
        });
    }

    public NativeExpressADView getBoundData() {
        return this;
    }

    public int getAdPatternType() {
        return posId.contains("video") ? AdPatternType.NATIVE_VIDEO : AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        media = mediaListener;
    }

    /**
     * Empty in this stub, so the listener is never asked, unlike the real SDK on download ads.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void render() {
        GDTAdSdk.post(() -> {
            if (posId.contains("render_fail")) {
                listener.onRenderFail(this);
                return;
            }
            listener.onRenderSuccess(this);
            if (media == null) return;
            media.onVideoInit(this);
            media.onVideoReady(this, 15000);
            media.onVideoStart(this);
            if (posId.contains("error")) media.onVideoError(this, new AdError(5002, "视频播放错误"));
            else media.onVideoComplete(this);
        }, 0);
    }
}
