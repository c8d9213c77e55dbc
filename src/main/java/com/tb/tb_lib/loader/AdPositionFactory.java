/*
 * Maps an ad network and a position type to a concrete AdLoader, checking that network's
 * configuration along the way, and keeps static bookkeeping for native ad views. generate creates
 * the shared TbManager thread pool and main-thread handler on first use, then picks a loader by
 * network and position, returning null when no branch matches. reInitNetwork reruns
 * AdCallbacks.init for configured codes, and destroyNativeViews releases the views held in
 * activeNativeViews. showBackflowAd throttles with a persisted per-key counter before it loads an
 * interaction, reward-video or voice ad, using listeners that mostly ignore the outcome.
 */
package com.tb.tb_lib.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbAudioManager;
import com.tb.mob.TbManager;
import com.tb.mob.bean.NativeView;
import com.tb.mob.bean.TbTag;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.splash.FullScreenVideoLoader;
import com.tb.tb_lib.cjs.BannerAdLoader;
import com.tb.tb_lib.ads.DrawFeedAd;
import com.tb.tb_lib.ads.FeedAdLoader;
import com.tb.tb_lib.cjs.InterstitialAdLoader;
import com.tb.tb_lib.cjs.RewardVideoLoader;
import com.tb.tb_lib.cjs.SplashAdLoader;
import com.tb.tb_lib.banner.GdtDrawFeedAd;
import com.tb.tb_lib.gdt.InterstitialLoader;
import com.tb.tb_lib.banner.NativeAdPosition;
import com.tb.tb_lib.banner.NativeFeedLoader;
import com.tb.tb_lib.banner.RewardAdPosition;
import com.tb.tb_lib.banner.SplashLoader;
import com.tb.tb_lib.ad.DrawFeedLoader;
import com.tb.tb_lib.ad.KsFeedAd;
import com.tb.tb_lib.ad.KsSplashAd;
import com.tb.tb_lib.model.AdFailure;
import com.tb.tb_lib.types.AdNetworkType;
import com.tb.tb_lib.types.AdPositionType;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.DeviceInfo;
import com.xlx.speech.voicereadsdk.bean.AdReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AdPositionFactory {

    /**
     * Native views whose NativeUnifiedADData is released by destroyNativeViews; the list is
     * static, so every caller in the process shares it.
     */
    public static final List<NativeView> activeNativeViews = new ArrayList<>();
    /**
     * A second static list of native views; in this class it is only emptied, by
     * clearCachedNativeViews, and destroyNativeViews leaves it untouched.
     */
    public static final List<NativeView> cachedNativeViews = new ArrayList<>();

    public static void clearCachedNativeViews() {
        cachedNativeViews.clear();
    }

    /**
     * Returns a new loader for the network/position pair, or null when the pair has no branch,
     * e.g. TYPE_KS with TYPE_banner. A non-empty configuration error is reported through
     * AdCallbacks, but the loader is still returned.
     */
    public static AdLoader generate(final Activity activity, AdNetworkType adNetwork, AdPositionType position) {
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "PositionFactory_generate");
        // Both shared objects are created here on first use because the TYPE_CJS branch schedules
        // on threadPool and then posts to handlerMain.
        if (TbManager.threadPool == null) {
            TbManager.threadPool = Executors.newScheduledThreadPool(18);
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        if (AdNetworkType.TYPE_CJS == adNetwork) {
            // The CJS configuration is checked one second later on the main thread
            TbManager.threadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    // Posting from the pool thread moves the configuration check onto the main
                    // looper; the closure keeps a reference to the activity until the task has
                    // run.
                    TbManager.handlerMain.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs only when shouldCheckConfig allows it; an empty error
                            // string means the configuration passed, and nothing is reported.
                            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                                String cjsConfigError = ActivityUtil.getCjsConfigError(activity.getApplicationContext());
                                if (!TextUtils.isEmpty(cjsConfigError)) {
                                    AdFailure failure = new AdFailure();
                                    failure.setMessage(cjsConfigError);
                                    AdCallbacks.reportCjsConfigError(activity.getApplicationContext(), failure);
                                }
                            }
                        }
                    });
                }
            }, 1000, TimeUnit.MILLISECONDS);
            // The scheduled check runs on its own, so the loader is returned before the
            // configuration result is known. A position without a branch here, such as
            // TYPE_native, falls through the later network checks, matches none of them and ends
            // at return null.
            if (AdPositionType.TYPE_splash == position) {
                return new SplashAdLoader();
            } else if (AdPositionType.TYPE_interaction == position) {
                return new InterstitialAdLoader();
            } else if (AdPositionType.TYPE_banner == position) {
                return new BannerAdLoader();
            } else if (AdPositionType.TYPE_Feed == position) {
                return new FeedAdLoader();
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new RewardVideoLoader();
            } else if (AdPositionType.TYPE_drawFeed == position) {
                return new DrawFeedAd();
            }
        }
        // Unlike TYPE_CJS, this network and the ones after it run their configuration check
        // synchronously, before a loader is chosen.
        if (AdNetworkType.TYPE_GDT == adNetwork) {
            ActivityUtil.setGdtEnabled(activity, true);
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String gdtConfigError = ActivityUtil.getGdtConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(gdtConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(gdtConfigError);
                    AdCallbacks.reportGdtConfigError(activity.getApplicationContext(), failure);
                }
            }
            // Every GDT loader is built with the argument 2. The TYPE_GDT2 branch builds the same
            // classes with 6, so loader construction for the two networks differs only in that
            // value.
            if (AdPositionType.TYPE_splash == position) {
                return new SplashLoader(2);
            } else if (AdPositionType.TYPE_interaction == position) {
                return new InterstitialLoader(2);
            } else if (AdPositionType.TYPE_banner == position) {
                return new com.tb.tb_lib.banner.BannerAdLoader(2);
            } else if (AdPositionType.TYPE_Feed == position) {
                return new NativeFeedLoader(2);
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new RewardAdPosition(2);
            } else if (AdPositionType.TYPE_drawFeed == position) {
                return new GdtDrawFeedAd(2);
            } else if (AdPositionType.TYPE_native == position) {
                return new NativeAdPosition(2);
            }
        }
        // TYPE_KS has no banner or native loader; those positions return null.
        if (AdNetworkType.TYPE_KS == adNetwork) {
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String ksConfigError = ActivityUtil.getKsConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(ksConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(ksConfigError);
                    AdCallbacks.reportKsConfigError(activity.getApplicationContext(), failure);
                }
            }
            if (AdPositionType.TYPE_splash == position) {
                return new KsSplashAd();
            } else if (AdPositionType.TYPE_interaction == position) {
                return new com.tb.tb_lib.ks.KsInterstitialAdLoader();
            } else if (AdPositionType.TYPE_Feed == position) {
                return new KsFeedAd();
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new com.tb.tb_lib.ks.KsRewardVideoLoader();
            } else if (AdPositionType.TYPE_drawFeed == position) {
                return new DrawFeedLoader();
            }
        }
        // Mirrors TYPE_GDT, with its own configuration check and the constructor argument 6.
        if (AdNetworkType.TYPE_GDT2 == adNetwork) {
            ActivityUtil.setGdtEnabled(activity, true);
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String gdt2ConfigError = ActivityUtil.getGdt2ConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(gdt2ConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(gdt2ConfigError);
                    AdCallbacks.reportGdt2ConfigError(activity.getApplicationContext(), failure);
                }
            }
            if (AdPositionType.TYPE_splash == position) {
                return new SplashLoader(6);
            } else if (AdPositionType.TYPE_interaction == position) {
                return new InterstitialLoader(6);
            } else if (AdPositionType.TYPE_banner == position) {
                return new com.tb.tb_lib.banner.BannerAdLoader(6);
            } else if (AdPositionType.TYPE_Feed == position) {
                return new NativeFeedLoader(6);
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new RewardAdPosition(6);
            } else if (AdPositionType.TYPE_drawFeed == position) {
                return new GdtDrawFeedAd(6);
            } else if (AdPositionType.TYPE_native == position) {
                return new NativeAdPosition(6);
            }
        }
        // TYPE_BD serves only splash, reward video and interaction, and its interaction position
        // uses FullScreenVideoLoader.
        if (AdNetworkType.TYPE_BD == adNetwork) {
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String bdConfigError = ActivityUtil.getBdConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(bdConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(bdConfigError);
                    AdCallbacks.reportBdConfigError(activity.getApplicationContext(), failure);
                }
            }
            if (AdPositionType.TYPE_splash == position) {
                return new com.tb.tb_lib.bd.BdSplashAdLoader();
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new com.tb.tb_lib.bd.BdRewardVideoLoader();
            } else if (AdPositionType.TYPE_interaction == position) {
                return new FullScreenVideoLoader();
            }
        }
        // TYPE_SigMob covers the same three positions as TYPE_BD, each with its own loader class.
        if (AdNetworkType.TYPE_SigMob == adNetwork) {
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String sigMobConfigError = ActivityUtil.getSigMobConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(sigMobConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(sigMobConfigError);
                    AdCallbacks.reportSigMobConfigError(activity.getApplicationContext(), failure);
                }
            }
            if (AdPositionType.TYPE_splash == position) {
                return new com.tb.tb_lib.ads2.SigmobSplashAd();
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new com.tb.tb_lib.sigmob.SigmobRewardVideoLoader();
            } else if (AdPositionType.TYPE_interaction == position) {
                return new com.tb.tb_lib.sigmob.SigmobInterstitialAdLoader();
            }
        }
        // TYPE_Mintegral adds a banner loader but has no feed, draw-feed or native loader.
        if (AdNetworkType.TYPE_Mintegral == adNetwork) {
            if (ActivityUtil.shouldCheckConfig(activity.getApplicationContext())) {
                String mintegralConfigError = ActivityUtil.getMintegralConfigError(activity.getApplicationContext());
                if (!TextUtils.isEmpty(mintegralConfigError)) {
                    AdFailure failure = new AdFailure();
                    failure.setMessage(mintegralConfigError);
                    AdCallbacks.reportMintegralConfigError(activity.getApplicationContext(), failure);
                }
            }
            if (AdPositionType.TYPE_splash == position) {
                return new com.tb.tb_lib.ad2.SplashAdapter();
            } else if (AdPositionType.TYPE_interaction == position) {
                return new com.tb.tb_lib.mintegral.MintegralInterstitialLoader();
            } else if (AdPositionType.TYPE_rewardVideo == position) {
                return new com.tb.tb_lib.ad2.RewardVideoAdapter();
            } else if (AdPositionType.TYPE_banner == position) {
                return new com.tb.tb_lib.ad2.BannerLoader();
            }
        }
        // Reached for a network with no branch or a position the matched network does not support,
        // so callers must handle null.
        return null;
    }

    public static void destroyInteractionAds() {
    }

    // Re-initializes the SDK when the code is one of the configured comma-separated codes
    public static void reInitNetwork(Context context, int code) {
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "PositionFactory_reNetworkInit_code=" + code);
        // codes is a comma-separated list such as "5004,5005". With code 5005, each token is
        // parsed with ValueUtils.getInt, the second one matches, init runs once and the method
        // returns, so a duplicate entry later in the list cannot trigger a second init.
        String codes = ActivityUtil.getReInitCodes(context.getApplicationContext());
        // With no configured codes, no code leads to reinitialization.
        if (TextUtils.isEmpty(codes)) return;
        String[] codeArray = codes.split(",");
        for (String codeStr : codeArray) {
            if (code == ValueUtils.getInt(codeStr)) {
                Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "PositionFactory_reNetworkInit_\u91cd\u65b0\u521d\u59cb\u5316");
                AdCallbacks.init(context.getApplicationContext(), null, null);
                return;
            }
        }
    }

    public static void destroyRewardVideoAds() {
    }

    public static void destroyBannerAds() {
    }

    public static void destroyNativeViews() {
        if (activeNativeViews.size() == 0) return;
        // Only entries whose data is a NativeUnifiedADData are destroyed. Other entries are
        // skipped, but the clear below still drops them.
        for (NativeView nativeView : activeNativeViews) {
            // The try sits inside the loop, so a failing destroy is logged and the remaining views
            // are still released.
            try {
                if (nativeView.data instanceof NativeUnifiedADData) {
                    ((NativeUnifiedADData) nativeView.data).destroy();
                }
            } catch (Exception e) {
                Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "PositionFactory_destroyNativeAll_Native_Exception=" + e.getMessage());
                e.printStackTrace();
            }
        }
        // The list is cleared after the loop because removing entries while iterating would throw
        // ConcurrentModificationException.
        activeNativeViews.clear();
    }

    /**
     * Loads and shows the ad described by m, keyed by its "id" value, only when the persisted
     * counter for that key reaches a multiple of the divisor. A null or empty map does nothing and
     * leaves the counter untouched.
     */
    public static void showBackflowAd(Map<String, Object> m, Activity activity) {
        if (m == null) return;
        if (m.isEmpty()) return;
        String key = ValueUtils.getString(m.get("id"));
        // The ad is only shown on every (backflowInterval + 1)-th call
        int backflowInterval = 1 + ValueUtils.getInt(m.get("backflowInterval"), 0);
        int count = ActivityUtil.getBackflowCount(activity.getApplicationContext(), key);
        // The incremented count is saved on both branches, so skipped calls still move toward the
        // next showing.
        count += 1;
        if (count % backflowInterval == 0) {
            ActivityUtil.setBackflowCount(activity.getApplicationContext(), count, key);
        } else {
            ActivityUtil.setBackflowCount(activity.getApplicationContext(), count, key);
            return;
        }
        // type selects the ad kind: 3 for interaction, 6 for reward video, 10 for voice. Any other
        // type loads nothing, even though the counter has already advanced.
        int adType = ValueUtils.getInt(m.get("type"));
        // The whole map is forwarded as JSON, so the loaders receive the same fields that drove
        // the throttle.
        String json = JSON.toJSONString(m);
        // A random UUID with its dashes removed (32 hex characters) serves as the request id for
        // types 3 and 6.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        switch (adType) {
            case 3:
                // The interaction is requested at a fixed width of 450. Its listener ignores
                // readiness, failure, dismissal and completion, so nothing here reacts to the
                // outcome.
                int width = 450;
                AdCallbacks.loadInteraction(json, requestId, key, width, activity, new TbManager.InteractionLoadListener() {
                    @Override
                    public void onVideoReady() {
                    }

                    @Override
                    public void onFail(String error) {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }
                });
                break;
            case 6:
                // Reward video is requested in vertical orientation with the device IMEI and an
                // empty string argument. Its listener ignores failure, caching, reward
                // verification and close.
                AdCallbacks.loadRewardVideo(json, requestId, true, key, DeviceInfo.getImei(activity), "", TbManager.Orientation.VIDEO_VERTICAL, activity, new TbManager.RewardVideoLoadListener() {
                    @Override
                    public void onFail(String error) {
                    }

                    @Override
                    public void onRewardVideoCached(RewardPosition position) {
                    }

                    @Override
                    public void onRewardVerify() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                break;
            case 10:
                // The voice ad is shown only after a successful load, from inside onAdLoadSuccess;
                // a load error is ignored.
                TbAudioManager.pri_loadVoiceAd(json, activity, key, DeviceInfo.getImei(activity), new TbAudioManager.VoiceAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(float ecpm, int width, int height) {
                        TbAudioManager.showVoiceAd(activity, DeviceInfo.getImei(activity), new TbAudioManager.VoiceAdListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdError(int code) {
                            }

                            @Override
                            public AdReward getRewardInfo(float playDuration, AdReward adReward) {
                                return adReward;
                            }

                            @Override
                            public void onRewardVerify(String taskId, float cpmPrice) {
                            }

                            @Override
                            public void onAdClose() {
                            }
                        });
                    }

                    @Override
                    public void onAdLoadError(int code, String msg) {
                    }
                });
                break;
        }
    }
}
