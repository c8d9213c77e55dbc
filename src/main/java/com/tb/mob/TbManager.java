/*
 * Static entry point of an ad SDK: it initializes the SDK, loads splash, banner, interaction,
 * feed, draw-feed, native and reward-video ads, and forwards play, show and destroy calls. Each
 * load method follows the same steps: a one-second throttle with its own flag, checks on the
 * activity and on initialization, then a load from the cached position config for the code id when
 * one exists. It then always sends a network request whose decoded response is used for the load
 * only when no cache existed, and is saved as the cache for the next call. The nested interfaces
 * define the callbacks, and the abstract adapter classes give empty defaults for the optional
 * ones.
 */
package com.tb.mob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tb.mob.bean.NativeShowRequest;
import com.tb.mob.bean.TbTag;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbDrawFeedConfig;
import com.tb.mob.config.TbFeedConfig;
import com.tb.mob.config.TbInitConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbNativeConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;
import com.tb.mob.utils.TToast;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.net.RequestCallback;
import com.tb.tb_lib.network.RequestClient;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.DeviceInfo;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 广告管理器，对外暴露接口
 *
 */
public class TbManager {
    // 广告请求是否可用 1000 毫秒间隔
    private static boolean splashRequesting = false;
    /**
     * Each ad type has its own throttle flag, so a banner and a splash can both be accepted within
     * the same second; only repeat calls of the same type are rejected.
     */
    private static boolean interactionRequesting = false;
    private static boolean bannerRequesting = false;
    private static boolean feedRequesting = false;
    private static boolean rewardVideoRequesting = false;
    private static boolean drawFeedRequesting = false;
    private static boolean nativeRequesting = false;
    /**
     * Shared scheduled pool with 18 core threads, created when the class loads and public so other
     * code can submit work to it.
     */
    public static ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(18);
    /**
     * Main-looper handler that runs the delayed throttle resets. It is public and not final, which
     * is why every load method rebuilds it when it finds null.
     */
    public static Handler handlerMain = new Handler(Looper.getMainLooper());

    /**
     * SDK初始化
     *
     * @param context        上下文
     * @param config         初始化配置
     * @param onInitListener 初始化回调
     */
    public static void init(Context context, TbInitConfig config, final IsInitListener onInitListener) {
        // The log line tolerates a null config, and so does init itself, because the loaders call
        // init(context, null, null) to recover when the SDK is not initialized.
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___init" + (config != null ? "_appId_" + config.getAppId() : "_config=null"));
        // With a null config the stored global, init-again, direct-download and multi-process
        // flags stay as they were before.
        if (config != null) {
            ActivityUtil.setGlobal(context, config.isGlobal());
            ActivityUtil.setInitAgain(context, config.isInitAgain());
            AdCallbacks.setDirectDownload(context, config.isDirectDownload());
            AdCallbacks.setSupportMultiProcess(context, config.isSupportMultiProcess());
        }

        // Init data stored by an earlier run is applied first, through the application context, so
        // it takes effect before the full init call below. Nothing is applied when the stored
        // string is empty.
        String cachedInitData = ActivityUtil.getCachedInitData(context.getApplicationContext());
        if (!TextUtils.isEmpty(cachedInitData)) {
            AdCallbacks.initWithCachedData(cachedInitData, context, null);
        }

        // Both the appId and the listener may be null here. A null config gives a null appId, and
        // the loaders' recovery calls pass a null listener.
        AdCallbacks.init(context, config != null ? config.getAppId() : null, onInitListener);
    }

    public static void loadSplash(TbSplashConfig config, final Activity activity, final SplashLoadListener onLoadListener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadSplash" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        // A rejected call reports the rate message at once and does not reschedule the reset. The
        // window therefore runs from the first accepted call: accepted at t=0, rejected at t=400,
        // flag cleared at t=1000, accepted again at t=1100.
        if (splashRequesting) {
            onLoadListener.onFail("请求频率过快");
            return;
        } else {
            // The handler is re-created lazily because the public field can be set to null from
            // outside.
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            // The reset is posted before the flag is set. It runs on the main looper after 1000
            // ms, whatever happens to the request in between.
            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashRequesting = false;
                }
            }, 1000);
        }

        // The flag is taken before the activity check, so a call that then fails still uses up
        // this second's slot.
        splashRequesting = true;

        // From here on config must be non-null, since getCodeId is called directly; only the log
        // line guards against null.
        if (activity.isFinishing()) {
            onLoadListener.onFail("请求失败，当前页面已经退出");
            // The request id is passed as an empty string because it is only generated further
            // down.
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        // A random UUID with its hyphens removed, which gives 32 hex characters. The same id goes
        // to the cached load, the network load and the error report, so all three can be
        // correlated.
        String requestId = UUID.randomUUID().toString().replace("-", "");

        String cache = null;

        // The no-cache list is a comma-delimited string, so the package name is wrapped in commas
        // to match a whole entry. ",com.a.b," is found in ",com.a.b,com.c,", while a package named
        // "com.a" is not falsely found inside it. When the package is listed, cache stays null and
        // only the network response is used.
        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {
                // The ad starts loading at once from the cached config, with no null hook and 0
                // for those two arguments. The network request below still runs so that the cache
                // is refreshed.
                AdCallbacks.loadSplash(cache, requestId, config.getCodeId(), activity, config.getViewGroup(), config.getClickType(), null, 0, config.isvPlus(), onLoadListener);
            }
        }

        // This effectively final copy is captured by the anonymous callback. It decides whether
        // the response should drive the load or only refresh the cache.
        String finalCache = cache;
        // The request is sent whether or not a cached load started. Its query carries the code id,
        // os=1, the channel number and version, and the device IMEI, concatenated as they are.
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                // Only code 1 counts as success; any other value, including a missing one, takes
                // the error branch.
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {
                        AdCallbacks.loadSplash(decodedData, requestId, config.getCodeId(), activity, config.getViewGroup(), config.getClickType(), null, 0, config.isvPlus(), onLoadListener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    // When a cached load is already running, that load reports its own outcome.
                    // The server error is therefore neither shown nor sent to the listener, so the
                    // caller never gets a second onFail.
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        // The server's message is both shown as a toast and passed to onFail, then
                        // reported with this call's request id.
                        TToast.show(msg);
                        onLoadListener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            // A transport failure reaches the listener only when no cached load was started. The
            // message gets the prefix for a network error.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    onLoadListener.onFail("网络错误" + "_" + errorMsg);
                // Writing an empty string makes TextUtils.isEmpty true on the next call, so that
                // call loads only from its own network response. An error code of -1 leaves the
                // cache in place.
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Works like loadSplash but with its own throttle flag, and it also checks initialization
     * before using the cache.
     */
    public static void loadBanner(TbBannerConfig config, final Activity activity, final BannerLoadListener listener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadBanner" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        if (bannerRequesting) {
            listener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bannerRequesting = false;
                }
            }, 1000);
        }

        // The slot is taken before both the activity check and the initialization check, so a
        // failed call still blocks retries for up to one second.
        bannerRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        // When the SDK is not initialized, the call fails with a toast and a report, and then
        // starts init with no config and no listener. The current request is not retried; a later
        // call can succeed once init has completed.
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }

        String requestId = UUID.randomUUID().toString().replace("-", "");

        String cache = null;

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {
                // The banner load also receives the configured width, height and container view
                // group, both from the cache and from the network response.
                AdCallbacks.loadBanner(cache, requestId, config.getCodeId(), config.getViewWidth(), config.getViewHight(), activity, config.getViewGroup(), listener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {
                        AdCallbacks.loadBanner(decodedData, requestId, config.getCodeId(), config.getViewWidth(), config.getViewHight(), activity, config.getViewGroup(), listener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        listener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    listener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Same flow as loadBanner, with the interaction throttle flag.
     */
    public static void loadInteraction(TbInteractionConfig config, final Activity activity, final InteractionLoadListener listener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadInteraction" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        if (interactionRequesting) {
            listener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interactionRequesting = false;
                }
            }, 1000);
        }

        interactionRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }

        String requestId = UUID.randomUUID().toString().replace("-", "");

        String cache = null;

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {
                // The interaction load receives only the width and the activity, with no height or
                // container, on both the cached and the network path.
                AdCallbacks.loadInteraction(cache, requestId, config.getCodeId(), config.getViewWidth(), activity, listener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {
                        AdCallbacks.loadInteraction(decodedData, requestId, config.getCodeId(), config.getViewWidth(), activity, listener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        listener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    listener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Same flow as loadBanner, with the feed throttle flag.
     */
    public static void loadFeed(TbFeedConfig config, final Activity activity, final FeedLoadListener onLoadListener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadFeed" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        if (feedRequesting) {
            onLoadListener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedRequesting = false;
                }
            }, 1000);
        }

        feedRequesting = true;

        if (activity.isFinishing()) {
            onLoadListener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        if (ActivityUtil.isNotInitialized(activity)) {
            onLoadListener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }

        String requestId = UUID.randomUUID().toString().replace("-", "");

        String cache = null;

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {


                // The feed load passes the requested count together with the width, height and
                // container, so several feed views can come back through one listener.
                AdCallbacks.loadFeed(cache, requestId, config.getCodeId(), config.getCount(), config.getViewWidth(), config.getViewHigh(), activity, config.getViewGroup(), onLoadListener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {


                        AdCallbacks.loadFeed(decodedData, requestId, config.getCodeId(), config.getCount(), config.getViewWidth(), config.getViewHigh(), activity, config.getViewGroup(), onLoadListener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        onLoadListener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    onLoadListener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Same flow as loadBanner, with the draw-feed throttle flag; cache and requestId are declared
     * in the reverse order, which has no effect.
     */
    public static void loadDrawFeed(TbDrawFeedConfig config, final Activity activity, final DrawFeedLoadListener onLoadListener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadDrawFeed" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        if (drawFeedRequesting) {
            onLoadListener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawFeedRequesting = false;
                }
            }, 1000);
        }

        drawFeedRequesting = true;

        if (activity.isFinishing()) {
            onLoadListener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        if (ActivityUtil.isNotInitialized(activity)) {
            onLoadListener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        String cache = null;
        String requestId = UUID.randomUUID().toString().replace("-", "");

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {


                // The draw-feed load passes the count, height and container, but no width.
                AdCallbacks.loadDrawFeed(cache, requestId, config.getCodeId(), config.getCount(), config.getViewHigh(), activity, config.getViewGroup(), onLoadListener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {
                        AdCallbacks.loadDrawFeed(decodedData, requestId, config.getCodeId(), config.getCount(), config.getViewHigh(), activity, config.getViewGroup(), onLoadListener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        onLoadListener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    onLoadListener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Same flow as loadBanner, with the native throttle flag. The ad data is delivered to onLoad
     * and shown later through showNative.
     */
    public static void loadNative(TbNativeConfig config, final Activity activity, final NativeLoadListener onLoadListener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadNative" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));

        if (nativeRequesting) {
            onLoadListener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeRequesting = false;
                }
            }, 1000);
        }

        nativeRequesting = true;

        if (activity.isFinishing()) {
            onLoadListener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }

        if (ActivityUtil.isNotInitialized(activity)) {
            onLoadListener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }

        String cache = null;
        String requestId = UUID.randomUUID().toString().replace("-", "");

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {


                // Only the count and the activity are passed: native ads are handed back as data
                // together with a NativePosition, not rendered into a view here.
                AdCallbacks.loadNative(cache, requestId, config.getCodeId(), config.getCount(), activity, onLoadListener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {


                        AdCallbacks.loadNative(decodedData, requestId, config.getCodeId(), config.getCount(), activity, onLoadListener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        onLoadListener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    onLoadListener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * Same flow as the other loaders, plus a required user id. It throttles with its own flag.
     */
    public static void loadRewardVideo(TbRewardVideoConfig config, final Activity activity, final RewardVideoLoadListener onLoadListener) {
        Log.d(TbTag.QbManager, "___" + android.os.Process.myPid() + "___loadRewardVideo" + (config != null ? "_codeId_" + config.getCodeId() : "_config=null"));
        if (rewardVideoRequesting) {
            onLoadListener.onFail("请求频率过快");
            return;
        } else {
            if (handlerMain == null) {
                handlerMain = new Handler(Looper.getMainLooper());
            }

            handlerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardVideoRequesting = false;
                }
            }, 1000);
        }

        rewardVideoRequesting = true;

        // The user id is read after the throttle slot is taken, so an empty id still blocks
        // retries for one second.
        String userId = config.getUserId();

        // The user-id check comes before the activity and initialization checks, so an empty id is
        // reported even when the activity is finishing. From here on every report in this method
        // carries the user id as its last argument, where the other loaders pass an empty string.
        if (TextUtils.isEmpty(userId)) {
            onLoadListener.onFail("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "userID不能为空", "", ",", config.getUserId());
            return;
        }

        if (activity.isFinishing()) {
            onLoadListener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，当前页面已经退出", "", ",", config.getUserId());
            return;
        }

        if (ActivityUtil.isNotInitialized(activity)) {
            onLoadListener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, config.getCodeId(), 0, "7", "请求失败，未初始化", "", ",", config.getUserId());
            init(activity.getApplicationContext(), null, null);
            return;
        }

        String requestId = UUID.randomUUID().toString().replace("-", "");

        String cache = null;

        if (!ActivityUtil.getNoCachePackages(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            //预加载
            cache = ActivityUtil.getCachedPosition(activity.getApplicationContext(), config.getCodeId());
            if (!TextUtils.isEmpty(cache)) {
                // The reward-video load receives the play-now flag, the user id, the extra
                // callback data and the orientation, on both the cached and the network path.
                AdCallbacks.loadRewardVideo(cache, requestId, config.isPlayNow(), config.getCodeId(), userId, config.getCallExtraData(), config.getOrientation(), activity, onLoadListener);
            }
        }

        String finalCache = cache;
        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    String decodedData = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    // 没有缓存时，用返回数据加载广告
                    if (TextUtils.isEmpty(finalCache)) {
                        AdCallbacks.loadRewardVideo(decodedData, requestId, config.isPlayNow(), config.getCodeId(), userId, config.getCallExtraData(), config.getOrientation(), activity, onLoadListener);
                    }
                    // 缓存广告请求返回结果，无论加载成功还是失败
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), decodedData, config.getCodeId());
                } else {
                    if (TextUtils.isEmpty(finalCache)) {
                        String msg = ValueUtils.getString(responseInfo.get("msg"));
                        TToast.show(msg);
                        onLoadListener.onFail(msg);
                        Reporter.uploadActions(activity, config.getCodeId(), 0, "7", msg, requestId, ",", config.getUserId());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(finalCache))
                    onLoadListener.onFail("网络错误" + "_" + errorMsg);
                if (errorCode != -1) {
                    // 错误码不为 -1 时清空缓存，下次重新获取
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", config.getCodeId());
                }
            }
        }, "/sets/v6/position?positionId=" + config.getCodeId() + "&os=1" + "&channelNum=" + config.getChannelNum() + "&channelVersion="
                + config.getChannelVersion() + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 播放已缓存的激励视频
     */
    public static void playRewardVideo(final Activity activity, RewardPosition positionId) {
        // A finishing activity makes this return silently, with no callback. The position is the
        // RewardPosition delivered to onRewardVideoCached.
        if (activity.isFinishing()) {
            return;
        }
        positionId.playRewardVideo(activity);
    }

    /**
     * 展示原生广告
     */
    public static void showNative(final Activity activity, NativePosition position, NativeUnifiedADData data, NativeShowRequest nativeShowRequest,
                                  NativeAdContainer container, View button, MediaView videoView, boolean videoMute,
                                  NativeShowListener onNativeShowListener) {
        // A finishing activity makes this return without any callback. Otherwise all the views,
        // the mute flag and the listener are forwarded unchanged to the position from the native
        // onLoad callback.
        if (activity.isFinishing()) {
            return;
        }
        position.showNative(activity, data, nativeShowRequest, container, button, videoView, videoMute, onNativeShowListener);
    }

    /**
     * Forwards to the factory's destroyNativeViews and affects every native position it tracks.
     */
    public static void destroyNativeAll() {
        AdPositionFactory.destroyNativeViews();
    }

    /**
     * Feed cleanup calls the factory's clearCachedNativeViews, the cached-view clear, not a
     * destroy method.
     */
    public static void destroyFeedAll() {
        AdPositionFactory.clearCachedNativeViews();
    }

    /**
     * Forwards to the factory so that every interaction ad it holds is destroyed.
     */
    public static void destroyInteractionAll() {
        AdPositionFactory.destroyInteractionAds();
    }

    /**
     * Forwards to the factory so that every banner ad it holds is destroyed.
     */
    public static void destroyBannerAll() {
        AdPositionFactory.destroyBannerAds();
    }

    /**
     * Forwards to the factory so that every reward-video ad it holds is destroyed.
     */
    public static void destroyRewardVideoAll() {
        AdPositionFactory.destroyRewardVideoAds();
    }

    /**
     * SDK初始化结果
     */
    public interface IsInitListener {
        /**
         * 初始化成功
         */
        void onSuccess();

        /**
         * 初始化失败
         */
        void onFail(String msg);
    }


    /**
     * 开屏广告加载结果
     */
    public interface ISplashLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 展示完毕
         */
        void onDismiss();

        /**
         * 跳过广告
         */
        void onSkip();

        /**
         * @param millisUntilFinished 剩余时间
         */
        void onTick(long millisUntilFinished);

        /**
         * 超时时间结束
         */
        void onTimeOver();

        /**
         * 曝光
         */
        void onExposure();

        /**
         * 点击回调
         */
        void onClicked();
    }


    /**
     * Banner广告加载结果
     */
    public interface IBannerLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 关闭回调
         */
        void onDismiss();

        /**
         * 曝光回调
         */
        void onExposure();

        /**
         * 点击回调
         */
        void onClicked();
    }


    /**
     * 信息流加载结果
     */
    public interface IFeedLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 关闭回调
         */
        void onDismiss();

        /**
         * 获取视图
         */
        void onLoad(View view);

        /**
         * 曝光回调
         */
        void onExposure();

        /**
         * 点击回调
         */
        void onClicked();

        /**
         * 视频准备好
         */
        void onVideoReady();

        /**
         * 视频结束
         */
        void onVideoComplete();

    }


    /**
     * 插屏广告加载结果
     */
    public interface IInteractionLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 视图关闭回调
         */
        void onDismiss();

        /**
         * 曝光回调
         */
        void onExposure();

        /**
         * 点击回调
         */
        void onClicked();

        /**
         * 广告准备好
         */
        void onVideoReady();

        /**
         * 视频结束
         */
        void onVideoComplete();

        /**
         * 获取对应sdk广告的类型和id
         */
        void getSDKID(Integer positionType, String positionId);

    }

    /**
     * 全屏广告加载结果
     */
    public interface IFullScreenVideoLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 曝光回调
         */
        void onExposure();

        /**
         * 点击回调
         */
        void onClick();

        /**
         * 广告视频缓存完成
         */
        void onFullScreenVideoCached();

        /**
         * 关闭回调
         */
        void onClose();

        /**
         * 视频结束
         */
        void onVideoComplete();

    }

    /**
     * Feed广告加载结果
     */
    public interface IDrawFeedLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 获取视图
         */
        void getView(View view);

        /**
         * 点击回调
         */
        void onClicked();

        /**
         * 渲染成功
         */
        void onRenderSuccess();

        /**
         * Reports a failed render. DrawFeedLoadListener gives this method no default, so every
         * subclass must implement it.
         */
        void onRenderFail();

        /**
         * 视频开始
         */
        void onVideoStart();

        /**
         * 视频暂停
         */
        void onVideoPause();

        /**
         * 视频重新开始
         */
        void onVideoResume();

        /**
         * 视频结束
         */
        void onVideoCompleted();

    }


    /**
     * 激励广告加载结果
     */
    public interface IRewardVideoLoadListener {
        /**
         * 广告加载失败
         */
        void onFail(String errorMsg);

        /**
         * 广告视频缓存完成
         */
        void onRewardVideoCached(RewardPosition position);

        /**
         * 获取对应sdk广告的类型和id
         */
        void getSDKID(Integer positionType, String positionId);

        /**
         * 曝光回调
         */
        void onExposure(String extra);

        /**
         * 关闭回调
         */
        void onClose();

        /**
         * 广告被点击
         */
        void onClick();

        /**
         * 达到激励时间
         */
        void onRewardVerify();

        /**
         * 跳过视频
         */
        void onSkippedVideo();

    }

    /**
     * Both methods have no default, because NativeLoadListener implements neither. onLoad delivers
     * the position, the ad data list and the show request, which are then passed back to
     * showNative.
     */
    public interface INativeLoadListener {
        void onFail(String errorMsg);

        void onLoad(NativePosition nativePosition, List<NativeUnifiedADData> nativeADData, NativeShowRequest nativeShowRequest);
    }

    /**
     * The listener given to showNative. NativeShowListener gives empty versions of all seven
     * callbacks.
     */
    public interface INativeShowListener {
        // 视频播放准备完毕回调
        void onVideoLoaded(int total);

        // 视频开始播放回调
        void onVideoStart();

        // 视频暂停播放回调
        void onVideoPause();

        // 视频继续播放回调
        void onVideoResume();

        // 视频播放结束回调
        void onVideoCompleted();

        // 广告点击时回调
        void onClicked();

        // 曝光回调
        void onExposure();
    }

    /**
     * Video orientation choice; each constant carries a display label that getName returns.
     */
    public enum Orientation {
        VIDEO_HORIZONTAL("横版视频"), VIDEO_VERTICAL("竖版视频");
        private String name;

        Orientation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class SplashLoadListener implements ISplashLoadListener {
        /**
         * Subclasses must implement onFail and onDismiss; the exposure, click, skip, tick and
         * time-over callbacks do nothing unless overridden.
         */
        public SplashLoadListener() {
        }

        @Override
        public void onExposure() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onSkip() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onTimeOver() {
        }

    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class BannerLoadListener implements IBannerLoadListener {
        /**
         * Subclasses must implement onFail and onDismiss; exposure and click do nothing by
         * default.
         */
        public BannerLoadListener() {
        }

        @Override
        public void onExposure() {
        }

        @Override
        public void onClicked() {
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class FeedLoadListener implements IFeedLoadListener {
        /**
         * Subclasses must implement onFail, onDismiss, onVideoReady and onVideoComplete. The
         * default onLoad discards the view, so a caller who needs the feed view must override it.
         */
        public FeedLoadListener() {
        }

        @Override
        public void onExposure() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onLoad(View view) {
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class InteractionLoadListener implements IInteractionLoadListener {
        /**
         * Subclasses must implement onFail, onDismiss, onVideoReady and onVideoComplete; getSDKID,
         * exposure and click do nothing by default.
         */
        public InteractionLoadListener() {
        }

        @Override
        public void getSDKID(Integer ADType, String ADID) {
        }

        @Override
        public void onExposure() {
        }

        @Override
        public void onClicked() {
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class FullScreenVideoLoadListener implements IFullScreenVideoLoadListener {
        /**
         * Subclasses must implement onFail, onFullScreenVideoCached, onClose and onVideoComplete;
         * exposure and click do nothing by default.
         */
        public FullScreenVideoLoadListener() {
        }

        @Override
        public void onExposure() {
        }

        @Override
        public void onClick() {
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class DrawFeedLoadListener implements IDrawFeedLoadListener {
        /**
         * Subclasses must implement onFail, getView and onRenderFail; the click, render-success
         * and video callbacks do nothing by default.
         */
        public DrawFeedLoadListener() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onRenderSuccess() {
        }


        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onVideoCompleted() {
        }
    }

    // 部分回调提供空实现，使用时只需实现需要的回调
    public static abstract class RewardVideoLoadListener implements IRewardVideoLoadListener {
        /**
         * Subclasses must implement onFail, onRewardVideoCached, onClose and onRewardVerify. The
         * cached callback supplies the position needed for playRewardVideo.
         */
        public RewardVideoLoadListener() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void getSDKID(Integer ADType, String ADID) {
        }

        @Override
        public void onExposure(String extra) {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    /**
     * Adds no defaults, so subclasses must implement both onFail and onLoad.
     */
    public static abstract class NativeLoadListener implements INativeLoadListener {
    }

    /**
     * Every callback already has an empty body, so an anonymous subclass overrides only the events
     * it needs.
     */
    public static abstract class NativeShowListener implements INativeShowListener {
        @Override
        public void onVideoLoaded(int total) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onExposure() {
        }
    }
}
