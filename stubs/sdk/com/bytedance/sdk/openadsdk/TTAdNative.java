/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads answer later on the main looper; onError(NOT_INIT, ..) before init with an app id. */
public class TTAdNative {
    /**
     * No load makes a network request: each answers on the main looper with made-up ads once init
     * set an app id, and otherwise with this error.
     */
    static final int NOT_INIT = 4000;
    static final String NOT_INIT_MSG = "SDK未初始化";

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * timeoutMs is ignored here, while the real SDK uses it as the load time limit.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.ready()) listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            else listener.onError(NOT_INIT, NOT_INIT_MSG);
        }, 0);
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (!TTAdSdk.ready()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
            listener.onFullScreenVideoCached();
        }, 0);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (!TTAdSdk.ready()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            listener.onRewardVideoCached();
        }, 0);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("banner", slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("feed", slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("draw", slot, listener);
    }

    private void loadExpress(final String kind, final AdSlot slot, final NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            if (!TTAdSdk.ready()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.count, 1); i++) {
                ads.add(new TTNativeExpressAd(context, "CSJ " + kind + " " + slot.codeId + (i > 0 ? " #" + (i + 1) : ""), "draw".equals(kind)));
            }
            listener.onNativeExpressAdLoad(ads);
        }, 0);
    }
}
