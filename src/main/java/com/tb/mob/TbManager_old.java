/*
 * Loads each ad format (interstitial, native, banner, feed, draw feed, rewarded video and splash)
 * for a placement id through static entry points, and also forwards a few settings and destroy
 * calls. Most loaders take the same path: a per-format static flag rejects a repeat call for 1000
 * ms, the activity and SDK state are checked, a request id is made, and any cached config for the
 * placement is shown at once through AdCallbacks. Every loader that passes these checks then
 * always asks the server for fresh config. A code of 1 decodes the payload with Crypto, shows it
 * only when nothing was cached, and saves it as the new cache, so a cached placement shows the
 * previous server answer and the next call shows this one. The flags and the lazily created
 * TbManager.handlerMain are static state shared by all callers, and server or network failures
 * reach the listener only when no cached ad was shown.
 */
package com.tb.mob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tb.mob.bean.NativeShowRequest;
import com.tb.mob.utils.TToast;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.network.RequestClient;
import com.tb.tb_lib.net.RequestCallback;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.DeviceInfo;

import java.util.Map;
import java.util.UUID;

/**
 * 广告加载管理类
 */
public class TbManager_old {
    /**
     * 是否正在请求启动广告
     */
    private static boolean splashRequesting = false;
    /**
     * 是否正在请求插屏
     */
    private static boolean interactionRequesting = false;

    /**
     * 是否正在请求banner广告
     */
    private static boolean bannerRequesting = false;

    /**
     * 是否正在请求feed
     */
    private static boolean feedRequesting = false;

    /**
     * 是否正在请求激励视频
     */
    private static boolean rewardVideoRequesting = false;

    /**
     * 是否正在请求draw-feed
     */
    private static boolean drawFeedRequesting = false;

    /**
     * 是否正在请求原生广告
     */
    private static boolean nativeRequesting = false;

    /**
     * 初始化
     *
     * @param context      上下文
     * @param userID       用户标识，可为空
     * @param isInitListen 初始化回调监听，可为空
     */
    public static void init(Context context, String userID, TbManager.IsInitListener isInitListen) {
        // The cached init data is read through the application context. initWithCachedData runs
        // only for non-empty data, and always before init. init itself always runs, and it
        // receives the original context, not the application context.
        Context applicationContext = context.getApplicationContext();
        String cachedInitData = ActivityUtil.getCachedInitData(applicationContext);
        if (!TextUtils.isEmpty(cachedInitData)) {
            AdCallbacks.initWithCachedData(cachedInitData, context, null);
        }
        // 初始化SDK
        AdCallbacks.init(context, userID, isInitListen);
    }

    /**
     * Passes the flag unchanged to ActivityUtil; this class only forwards it and keeps no copy.
     */
    public static void setInitAgain(Context context, boolean canInitAgain) {

        ActivityUtil.setInitAgain(context, canInitAgain);
    }

    /**
     * 设置是否直接下载
     */
    public static void setDirectDownload(Context context, boolean isDirect) {
        // Pure delegation to AdCallbacks; no state is kept in this class, so the setting takes
        // effect on whatever AdCallbacks does with it.
        AdCallbacks.setDirectDownload(context, isDirect);
    }

    /**
     * 是否要支持多进程
     */
    public static void setSupportMultiProcess(Context context, boolean isMultiProcess) {
        // Pure delegation like setDirectDownload; the value is not stored or checked here.
        AdCallbacks.setSupportMultiProcess(context, isMultiProcess);
    }


    /**
     * 加载插屏广告
     *
     * @param posId    广告位的ID
     * @param channelNum    渠道号
     * @param channelVersion    渠道版本
     * @param activity 上下文
     * @param listener 监听
     */
    public static void loadInteraction(String posId, String channelNum, String channelVersion, int pxWidth, Activity activity, final TbManager.InteractionLoadListener listener) {
        // A call made while the flag is true fails at once with the rate-limit message and posts
        // nothing. The reset already scheduled by the earlier call still clears the flag. Nothing
        // is reported to Reporter for this rejection.
        if (interactionRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        // handlerMain is shared by every loader in this class and is created on the main looper,
        // so the delayed flag resets run on the main thread whatever thread the caller used.
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        // The reset is posted before the flag is set and before any other check. Because of that,
        // calls that fail further down (a finishing activity, no initialization) still block this
        // format for 1000 ms. Example: a call at t=0 fails as not initialized, a retry at t=500
        // gets the rate-limit message, and a call from t=1000 on is accepted again.
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                interactionRequesting = false;
            }
        }, 1000);
        // Only the timer clears the flag, not the end of the request. A second call made more than
        // 1000 ms later therefore goes through even while the first network request is still
        // pending, and the two callbacks are independent.
        interactionRequesting = true;

        // No request id exists yet at this point, so the report carries an empty string in that
        // slot. The same check and report appear in every loader.
        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        // Besides failing this call, the method starts init with the application context, a null
        // user id and no listener. This call is not retried, but a later call can succeed once
        // init has finished.
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // requestId is 32 hex characters (a random UUID without its four hyphens) and is used by
        // both the cache path and the network path. cachedAd is final and read once, so the
        // callbacks decide with the value read here, even if the cache is rewritten in the
        // meantime.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起插屏
            AdCallbacks.loadInteraction(cachedAd, requestId, posId, pxWidth, activity, listener);
        }
        // 开始请求广告数据
        // The request is sent even when the cache already served the ad, because its outcome
        // decides what the next call for this posId will find in the cache. Query values are
        // joined without encoding, so posId, channelNum and channelVersion must not
        // contain '&', '=' or spaces. os is fixed at 1.
        RequestClient.request(activity, new RequestCallback() {
            // Any code other than 1 goes to the else branch. Example: with a cached ad already
            // shown and code 0, nothing happens at all (no toast, no onFail, no report) and the
            // old cache stays in place for the next call.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadInteraction(json, requestId, posId, pxWidth, activity, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    // This branch runs only when no cached ad was shown, so the user sees the
                    // server's msg and the listener gets the same text. The report carries the
                    // real requestId, unlike the early-failure reports.
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            // On a network failure the listener hears about it only when nothing was shown from
            // cache. No report is uploaded on this path.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // An errorCode of -1 keeps the cached config. Any other code overwrites it with an
                // empty string, which the next call treats as no cache, so that call waits for the
                // network. Example: errorCode 500 clears the cache, -1 does not.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 销毁现有的插屏资源
     */
    public static void destroyInteractionAll() {
        // Delegates to AdPositionFactory; this class holds no ad instances of its own to release.
        AdPositionFactory.destroyInteractionAds();
    }


    /**
     * 加载原生广告
     *
     * @param posId    广告位的ID
     * @param channelNum    渠道号
     * @param channelVersion    渠道版本
     * @param activity 上下文
     * @param listener 监听
     */
    public static void loadNative(String posId, String channelNum, String channelVersion, int pxWidth, Activity activity, final TbManager.NativeLoadListener listener) {
        // Same flow as loadInteraction but guarded by nativeRequesting, so native and interstitial
        // calls do not block each other within the same second.
        if (nativeRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                nativeRequesting = false;
            }
        }, 1000);
        nativeRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // pxWidth is accepted but not forwarded; both the cache path and the network path pass the
        // constant 1 in that position instead.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起原生广告
            AdCallbacks.loadNative(cachedAd, requestId, posId, 1, activity, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // Same handling as the other loaders: code 1 shows the ad only when there was no cache
            // and always refreshes the cache for posId.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadNative(json, requestId, posId, 1, activity, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            // onFail reaches the listener only when no cached ad was shown. No Reporter upload
            // happens on this path.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // An error code of -1 keeps the cache; any other code empties it for posId.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }


    /**
     * 展示原生广告
     */
    public static void showNative(Activity activity, final NativePosition position, final NativeUnifiedADData data,
                                  final NativeShowRequest nativeShowRequest, final NativeAdContainer container,
                                  final View button, final MediaView mediaView, boolean videoMute, final TbManager.NativeShowListener showListener) {
        // A finishing activity makes this a silent no-op: showListener gets no callback and
        // nothing is reported, so the caller cannot tell this apart from a show that never
        // happened.
        if (activity.isFinishing()) {
            return;
        }
        // All the rendering work is done by the NativePosition passed in; this method only adds
        // the activity check.
        position.showNative(activity, data, nativeShowRequest, container, button, mediaView, videoMute, showListener);
    }

    /**
     * 销毁现有的原生广告资源
     */
    public static void destroyNativeAll() {
        // Releases native views through AdPositionFactory.destroyNativeViews, which is a different
        // call from the one destroyFeedAll uses.
        AdPositionFactory.destroyNativeViews();
    }


    /**
     * 加载banner广告
     *
     * @param posId    广告位的ID
     * @param channelNum    渠道号
     * @param channelVersion    渠道版本
     * @param pxWidth  像素宽度
     * @param activity 上下文
     * @param listener 监听
     */
    public static void loadBanner(String posId, String channelNum, String channelVersion, int pxWidth, Activity activity, ViewGroup container, final TbManager.BannerLoadListener listener) {
        // Guarded by its own bannerRequesting flag, so a banner call is not blocked by recent
        // calls for other formats.
        if (bannerRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerRequesting = false;
            }
        }, 1000);
        bannerRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // Both paths pass pxWidth followed by the constant 0, and the container supplied by the
        // caller. Change them together so a cached banner and a fresh one are laid out the same
        // way.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起banner
            AdCallbacks.loadBanner(cachedAd, requestId, posId, pxWidth, 0, activity, container, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // A code of 1 refreshes the cache even when a cached banner was already shown; that
            // new config is only used by the next loadBanner for this posId.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadBanner(json, requestId, posId, pxWidth, 0, activity, container, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // No cached banner was shown, so this is the caller's only sign that the load
                // failed.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Any errorCode except -1 erases the cached banner config, so the next call has to
                // wait for the server.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 销毁现有的banner资源
     */
    public static void destroyBannerAll() {
        // Delegates to AdPositionFactory.destroyBannerAds.
        AdPositionFactory.destroyBannerAds();
    }


    /**
     * 加载feed广告
     *
     * @param posId    广告位的ID
     * @param channelNum    渠道号
     * @param channelVersion    渠道版本
     * @param pxWidth  像素宽度
     * @param pxHeight 像素高度
     * @param activity 上下文
     * @param listener 监听
     */
    public static void loadFeed(String posId, String channelNum, String channelVersion, int pxWidth, int pxHeight, Activity activity, ViewGroup container, final TbManager.FeedLoadListener listener) {
        // feedRequesting is also used by the isGD overload below, so the two feed loaders share
        // one 1000 ms window.
        if (feedRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedRequesting = false;
            }
        }, 1000);
        feedRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // Both paths forward pxWidth and pxHeight unchanged together with the container.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起feed
            AdCallbacks.loadFeed(cachedAd, requestId, posId, pxWidth, pxHeight, activity, container, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // The same cache-first rule as the other loaders: a cached feed is shown at once, and
            // fresh config is shown only when there was no cache.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadFeed(json, requestId, posId, pxWidth, pxHeight, activity, container, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // onFail reaches the listener only if nothing was rendered from cache.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Keeps the cache on -1 and clears it on any other error code.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 加载feed广告
     *
     * @param posId         广告位的ID
     * @param channelNum         渠道号
     * @param channelVersion         渠道版本
     * @param pxWidth       像素宽度
     * @param pxHeight      像素高度
     * @param activity      上下文
     * @param listener      监听
     */
    public static void loadFeed(String posId, String channelNum, String channelVersion, int pxWidth, int pxHeight, int isGD, Activity activity, ViewGroup container, final TbManager.FeedLoadListener listener) {
        // This overload uses the same feedRequesting flag as the overload above. The core takes a
        // count, width and height, so one ad is asked for and isGD is not passed on.
        if (feedRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        // Created lazily in the same way as in every other loader; whichever loader runs first
        // creates the shared handler.
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedRequesting = false;
            }
        }, 1000);
        // Example of the shared window: loadFeed without isGD at t=0 and this overload at t=300 ms
        // gives the second call the rate-limit message.
        feedRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // The network path below passes the same arguments.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起feed
            AdCallbacks.loadFeed(cachedAd, requestId, posId, 1, pxWidth, pxHeight, activity, container, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // The network-path call below repeats the cache-path arguments, including the leading
            // 1.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadFeed(json, requestId, posId, 1, pxWidth, pxHeight, activity, container, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Reports failure to the listener only when no cached feed was shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Empties the cache for posId unless errorCode is -1.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }


    /**
     * 销毁现有的feed资源
     */
    public static void destroyFeedAll() {
        // Calls clearCachedNativeViews rather than the destroyNativeViews used by
        // destroyNativeAll, so the two destroy calls release different sets of views.
        AdPositionFactory.clearCachedNativeViews();
    }



    /**
     * 加载draw feed广告
     *
     * @param posId    广告位的ID
     * @param channelNum    渠道号
     * @param channelVersion    渠道版本
     * @param pxWidth  像素宽度
     * @param pxHeight 像素高度
     * @param activity 上下文
     * @param listener 监听
     */
    public static void loadDrawFeed(String posId, String channelNum, String channelVersion, int pxWidth, int pxHeight, Activity activity, ViewGroup container, final TbManager.DrawFeedLoadListener listener) {
        // Uses its own drawFeedRequesting flag, separate from feedRequesting, so draw-feed and
        // feed calls do not block each other.
        if (drawFeedRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawFeedRequesting = false;
            }
        }, 1000);
        drawFeedRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", "");
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // Only pxHeight is forwarded. pxWidth is not passed on, and the constant 1 fills its place
        // on both paths.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起draw feed
            AdCallbacks.loadDrawFeed(cachedAd, requestId, posId, 1, pxHeight, activity, container, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // On code 1 the decoded config replaces the cache whether or not it was shown now.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadDrawFeed(json, requestId, posId, 1, pxHeight, activity, container, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // onFail reaches the listener only when no cached draw feed was shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Any errorCode other than -1 clears the cached config.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 加载激励视频广告
     *
     * @param posId       广告位的ID
     * @param channelNum       渠道号
     * @param channelVersion       渠道版本
     * @param userID      用户ID，不能为空
     * @param extra       激励视频的附加参数
     * @param orientation 屏幕方向
     * @param activity    上下文
     * @param listener    监听
     */
    public static void loadRewardVideo(final String posId, final String channelNum, final String channelVersion, final String userID, final String extra, final TbManager.Orientation orientation, Activity activity, final TbManager.RewardVideoLoadListener listener) {
        // rewardVideoRequesting is also used by loadPlayRewardVideo, so a load and a load-and-play
        // within 1000 ms of each other block one another.
        if (rewardVideoRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardVideoRequesting = false;
            }
        }, 1000);
        rewardVideoRequesting = true;

        // This check comes after the flag is set, so an empty or null userID still blocks rewarded
        // video for 1000 ms. Its report passes userID itself (null or empty here) as the last
        // argument.
        if (TextUtils.isEmpty(userID)) {
            listener.onFail("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "userID不能为空", "", ",", userID);
            return;
        }
        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", userID);
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", userID);
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // TextUtils.isEmpty rejected null and empty ids above, so the null guard here always
        // yields userID itself. The false argument is what separates this path from
        // loadPlayRewardVideo, which passes true.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起激励视频
            AdCallbacks.loadRewardVideo(cachedAd, requestId, false, posId, userID == null ? "" : userID, extra, orientation, activity, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // Code 1 shows the video only when there was no cache, and always stores the decoded
            // config for posId.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadRewardVideo(json, requestId, false, posId, userID == null ? "" : userID, extra, orientation, activity, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    // Unlike the loaders for other formats, rewarded failures report the userID as
                    // the last Reporter argument.
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", userID);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The listener is told about a network failure only when no cached video was
                // shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // The cache for posId is emptied on every error code except -1.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }


    /**
     * 加载激励视频广告，加载后直接播放
     *
     * @param posId      广告位的ID
     * @param channelNum      渠道号
     * @param channelVersion      渠道版本
     * @param userID     用户ID，不能为空
     * @param extra      激励视频的附加参数
     * @param activity   上下文
     * @param listener   监听
     */
    public static void loadPlayRewardVideo(final String posId, final String channelNum, final String channelVersion, final String userID, final String extra, final TbManager.Orientation orientation, Activity activity, final TbManager.RewardVideoLoadListener listener) {
        // Shares rewardVideoRequesting with loadRewardVideo; see the timing example on
        // loadInteraction for how the 1000 ms window behaves.
        if (rewardVideoRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardVideoRequesting = false;
            }
        }, 1000);
        rewardVideoRequesting = true;

        // Same userID rule as loadRewardVideo: an empty id fails with a toast and a report, and
        // the flag stays set until the timer clears it.
        if (TextUtils.isEmpty(userID)) {
            listener.onFail("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "userID不能为空", "", ",", userID);
            return;
        }
        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", userID);
            return;
        }
        if (ActivityUtil.isNotInitialized(activity)) {
            listener.onFail("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，未初始化", "", ",", userID);
            init(activity.getApplicationContext(), null, null);
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // The true argument is the only difference from loadRewardVideo, and it is passed on both
        // the cache path and the network path.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起激励视频
            AdCallbacks.loadRewardVideo(cachedAd, requestId, true, posId, userID == null ? "" : userID, extra, orientation, activity, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // The network answer is used to show a video only when no cached config existed;
            // otherwise it only refreshes the cache.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadRewardVideo(json, requestId, true, posId, userID == null ? "" : userID, extra, orientation, activity, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", userID);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // No onFail when a cached video was already started.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // A -1 error code keeps the cache; any other code clears it.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 销毁现有的激励视频资源
     */
    public static void destroyRewardVideoAll() {
        // Delegates to AdPositionFactory.destroyRewardVideoAds.
        AdPositionFactory.destroyRewardVideoAds();
    }

    /**
     * 直接播放激励视频
     *
     * @param activity 上下文
     * @param position 激励视频广告位
     */
    public static void playRewardVideo(Activity activity, final RewardPosition position) {
        // Returns silently for a finishing activity; the position is not touched and no callback
        // fires.
        if (activity.isFinishing()) {
            return;
        }
        // Playback is handled entirely by the RewardPosition passed in.
        position.playRewardVideo(activity);
    }

    /**
     * 加载启动广告
     *
     * @param posId      广告位的ID
     * @param channelNum      渠道号
     * @param channelVersion      渠道版本
     * @param activity   上下文
     * @param container  广告容器，用于展示广告图片或视频
     * @param timeOut    超时时间
     * @param listener   监听
     */
    public static void loadSplash(String posId, String channelNum, String channelVersion, Activity activity, ViewGroup container, int timeOut, final TbManager.SplashLoadListener listener) {
        // splashRequesting is shared by all four splash loaders, including loadSplash_plus, so any
        // two splash calls within 1000 ms block each other.
        if (splashRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashRequesting = false;
            }
        }, 1000);
        splashRequesting = true;

        // Splash loaders skip the ActivityUtil.isNotInitialized check the other formats make, so
        // they go on to the cache and the network even before init has finished.
        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // timeOut is forwarded unchanged to the 10-argument AdCallbacks.loadSplash (clickType 1, no
        // skip view) on both the cache path and the network path. This method does not check or
        // convert it.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起启动广告
            AdCallbacks.loadSplash(cachedAd, requestId, posId, activity, container, 1, null, timeOut, false, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // Code 1 shows the splash only when nothing was cached and always rewrites the cache
            // for posId.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadSplash(json, requestId, posId, activity, container, 1, null, timeOut, false, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The listener hears of a network failure only when no cached splash was shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Every error code except -1 empties the cache for posId.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 加载启动广告
     *
     * @param posId      广告位的ID
     * @param channelNum      渠道号
     * @param channelVersion      渠道版本
     * @param activity   上下文
     * @param container  广告容器，用于展示广告图片或视频
     * @param skipView 跳过按钮
     * @param timeOut    超时时间
     * @param listener   监听
     */
    public static void loadSplash(String posId, String channelNum, String channelVersion, Activity activity, ViewGroup container, View skipView, int timeOut, final TbManager.SplashLoadListener listener) {
        // Same flow as the overload above, but the caller's skipView is passed through instead of
        // null.
        if (splashRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashRequesting = false;
            }
        }, 1000);
        splashRequesting = true;

        // Like the other splash loaders, this one checks only for a finishing activity and does
        // not check initialization.
        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // The constant 1, skipView, timeOut and false are passed identically on the cache path
        // and the network path. Change them together.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起启动广告
            AdCallbacks.loadSplash(cachedAd, requestId, posId, activity, container, 1, skipView, timeOut, false, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // The decoded config is shown only without a cache and is always saved as the next
            // cache.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadSplash(json, requestId, posId, activity, container, 1, skipView, timeOut, false, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Reports failure only when no cached splash was shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Clears the cached config unless errorCode is -1.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }


    /**
     * 加载启动广告
     *
     * @param posId      广告位的ID
     * @param channelNum      渠道号
     * @param channelVersion      渠道版本
     * @param activity   上下文
     * @param container  广告容器，用于展示广告图片或视频
     * @param listener   监听
     */
    public static void loadSplash(String posId, String channelNum, String channelVersion, Activity activity, ViewGroup container, TbManager.SplashLoadListener listener) {
        // This overload follows the same rules as the other splash loaders. It differs only in
        // omitting timeOut and skipView.
        if (splashRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        // Lazily creates the same main-looper handler that all loaders share for their flag
        // resets.
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashRequesting = false;
            }
        }, 1000);
        splashRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // Uses the shorter AdCallbacks.loadSplash overload, with no skip view, timeout or boolean
        // argument, on both paths.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起启动广告
            AdCallbacks.loadSplash(cachedAd, requestId, posId, activity, container, 1, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // Same rule as the other splash loaders: a fresh answer is shown only if nothing was
            // cached and is always saved.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadSplash(json, requestId, posId, activity, container, 1, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // onFail only fires when no cached splash was shown.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Keeps the cache on -1 and clears it on any other error code.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

    /**
     * 加载启动广告（plus）
     *
     * @param posId      广告位的ID
     * @param channelNum      渠道号
     * @param channelVersion      渠道版本
     * @param activity   上下文
     * @param container  广告容器，用于展示广告图片或视频
     * @param listener   监听
     */
    public static void loadSplash_plus(String posId, String channelNum, String channelVersion, Activity activity, ViewGroup container, TbManager.SplashLoadListener listener) {
        // Shares splashRequesting with the loadSplash overloads, so loadSplash_plus called within
        // 1000 ms of any of them gets the rate-limit message.
        if (splashRequesting) {
            listener.onFail("请求频率过快");
            return;
        }
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashRequesting = false;
            }
        }, 1000);
        splashRequesting = true;

        if (activity.isFinishing()) {
            listener.onFail("请求失败，当前页面已经退出");
            Reporter.uploadActions(activity, posId, 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        // 请求标识，作为其他回调的参数，后续要在网上上报相应的步骤
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        // 看看本地是否有缓存 起到一个读取缓存速度块的作用
        final String cachedAd = ActivityUtil.getCachedPosition(activity.getApplicationContext(), posId);
        // Goes to AdCallbacks.loadSplashPlus instead of loadSplash, with the same argument order
        // as the shortest loadSplash overload.
        if (!TextUtils.isEmpty(cachedAd)) {
            // 有缓存就直接拉起启动广告
            AdCallbacks.loadSplashPlus(cachedAd, requestId, posId, activity, container, 1, listener);
        }
        // 开始请求广告数据
        RequestClient.request(activity, new RequestCallback() {
            // A code of 1 shows the new config only when there was no cache and always stores it
            // for posId.
            @Override
            public void onResponse(Map<String, Object> data) {
                // 网络成功
                int code = ValueUtils.getInt(data.get("code"));
                // 只要 code = 1 就说明获取到正常的数据
                if (1 == code) {
                    // 获取到服务器下发的广告数据，广告数据在map中的key是data
                    String returnStr = ValueUtils.getString(data.get("data"));
                    // 将加密的数据解密出来,返回一个json字符串
                    String json = Crypto.decode(returnStr);
                    // 判断本地是否已经有请求的广告数据
                    if (TextUtils.isEmpty(cachedAd)) {
                        // 没有以前的数据，就去展现一个广告
                        AdCallbacks.loadSplashPlus(json, requestId, posId, activity, container, 1, listener);
                    }
                    // 刷新本地缓存的广告数据
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, posId);
                } else if (TextUtils.isEmpty(cachedAd)) {
                    // 失败而且之前也没有缓存，就有SDK反馈异常信息
                    String msg = ValueUtils.getString(data.get("msg"));
                    TToast.show(msg);
                    listener.onFail(msg);
                    Reporter.uploadActions(activity, posId, 0, "7", msg, requestId, ",", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The listener gets the network error only if nothing was shown from cache.
                if (TextUtils.isEmpty(cachedAd)) {
                    listener.onFail("网络错误");
                }
                // Any errorCode other than -1 empties the cache, so the next splash call for this
                // posId must wait for the server.
                if (errorCode != -1)
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", posId);//清空本地缓存

            }
        }, "/sets/v6/position?positionId=" + posId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + DeviceInfo.getImei(activity));
    }

}
