// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

/**
 * No ad is fetched: each load fails only when init got no app id, and otherwise returns
 * scene.adNum made-up ads on the main looper, all with the scene's position id.
 */
public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    private static void answer(Runnable loaded, Runnable failed) {
        boolean ready = KsAdSDK.appId != null && !KsAdSDK.appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(ready ? loaded : failed);
    }

    private static <T> List<T> ads(KsScene scene, LongFunction<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) ads.add(make.apply(scene.posId));
        return ads;
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(() -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId)), () -> listener.onError(40001, "SDK未初始化"));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(() -> listener.onInterstitialAdLoad(ads(scene, KsInterstitialAd::new)), () -> listener.onError(40001, "SDK未初始化"));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        answer(() -> listener.onFeedAdLoad(ads(scene, KsFeedAd::new)), () -> listener.onError(40001, "SDK未初始化"));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(() -> listener.onRewardVideoAdLoad(ads(scene, KsRewardVideoAd::new)), () -> listener.onError(40001, "SDK未初始化"));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(() -> listener.onDrawAdLoad(ads(scene, KsDrawAd::new)), () -> listener.onError(40001, "SDK未初始化"));
    }
}
