/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** An express ad: render() answers onRenderSuccess; on screen a draw ad plays a 5 s video. */
public class TTNativeExpressAd {
    /**
     * A text view is used instead of a rendered ad; a draw ad plays nothing, yet reports
     * completion 5 s after it starts.
     */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();
    }

    private final View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, String text, final boolean video) {
        view = TTAdSdk.adView(context, text, v -> {
            if (listener != null) listener.onAdClicked(v, video ? 5 : 2);
        });
        TTAdSdk.onShow(view, () -> {
            if (listener != null) listener.onAdShow(view, video ? 5 : 2);
            if (video && videoListener != null) {
                videoListener.onVideoAdStartPlay();
                TTAdSdk.post(() -> videoListener.onVideoAdComplete(), 5000);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        TTAdSdk.post(() -> {
            // Width and height are always reported as 0.
            if (listener != null) listener.onRenderSuccess(view, 0, 0);
        }, 0);
    }
}
