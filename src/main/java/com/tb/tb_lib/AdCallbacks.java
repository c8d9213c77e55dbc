/*
 * Mediation core. init asks the platform server for the app's init data, decodes and saves it, and
 * initWithCachedData starts each listed network's SDK and stores the remaining settings. Each load
 * method packs its listener and view options into an AdRequest. load then reads the position JSON,
 * and tryFrom walks the position's network list, handing each entry to that network's loader with
 * a one-shot callback that continues the walk. Static state is shared across calls: two flags, and
 * TbManager.handlerMain for splash timeouts.
 */
package com.tb.tb_lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tb.mob.TbManager;
import com.tb.mob.bean.TbTag;
import com.tb.mob.utils.TToast;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdFailure;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.net.RequestCallback;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.network.RequestClient;
import com.tb.tb_lib.types.AdNetworkType;
import com.tb.tb_lib.types.AdPositionType;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mediation core: init of the networks' SDKs from the platform's init data, and the loads,
 * which walk a position's networks in order until one of them serves the ad.
 */
public class AdCallbacks {

    /**
     * Tells the waterfall to try the next network.
     */
    public interface LoadCallback {
        /**
         * Called by a loader when its network could not serve. tryFrom's version continues from
         * the following entry only the first time it is called.
         */
        void onFail();
    }

    /**
     * Process-wide flags; the Context parameters of their setters and getter are not used.
     */
    private static boolean directDownload = false;
    private static boolean supportMultiProcess = false;

    public static void setDirectDownload(Context context, boolean isDirect) {
        directDownload = isDirect;
    }

    public static boolean isDirectDownload(Context context) {
        return directDownload;
    }

    /**
     * Read only by initNetwork when it builds the CJS config, so it has to be set before the init
     * data is applied.
     */
    public static void setSupportMultiProcess(Context context, boolean isSupport) {
        supportMultiProcess = isSupport;
    }

    /**
     * Fetches the app's init data from the platform server, saves it and applies it. A null appId
     * means the saved one.
     */
    public static void init(Context context, String appId, final TbManager.IsInitListener listener) {
        // Keeps the application context, which goes into TToast's static field, so no Activity is
        // held there.
        final Context appContext = context.getApplicationContext();
        TToast.context = appContext;
        // A null appId falls back to the saved one, and a given appId is saved for later calls
        // that pass null.
        if (appId == null) {
            appId = ActivityUtil.getAppId(appContext);
        } else {
            ActivityUtil.saveAppId(appContext, appId);
        }
        Log.d(TbTag.QbManager, "___" + Process.myPid() + "___init_appId=" + appId);
        // Already initialized and no re-init requested: success is reported without a request.
        // This check runs before the empty-appId check, so it succeeds even when appId is empty.
        if (!ActivityUtil.isNotInitialized(appContext) && !ActivityUtil.isInitAgain(appContext)) {
            if (listener != null) listener.onSuccess();
            return;
        }
        // No request is made for an empty appId; the listener gets a fixed message.
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) listener.onFail("appId不能为空");
            return;
        }
        // The query carries the appId, os=1 and the device IMEI from DeviceInfo.
        RequestClient.request(appContext, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> responseInfo) {
                // Only code 1 counts as success. Because it is read with getInt, a string "1" also
                // counts, and a missing code reads as 0.
                if (1 == ValueUtils.getInt(responseInfo.get("code"))) {
                    // The data field is decoded before parsing, and the decoded string is saved,
                    // so the same setup can later be applied from storage through
                    // initWithCachedData.
                    String data = Crypto.decode(ValueUtils.getString(responseInfo.get("data")));
                    ActivityUtil.saveCachedInitData(appContext, data);
                    initWithCachedData(data, appContext, listener);
                } else {
                    String msg = ValueUtils.getString(responseInfo.get("msg"));
                    Log.d(TbTag.QbManager, "___" + Process.myPid() + "___init_onFail=" + msg);
                    if (listener != null) listener.onFail(msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d(TbTag.QbManager, "___" + Process.myPid() + "___init_onFailure=" + errorCode + ":" + msg);
                // The listener gets a fixed prefix plus the message; the error code only reaches
                // the log.
                if (listener != null) listener.onFail("网络错误_" + msg);
            }
        }, "/sets/v6/init?appId=" + appId + "&os=1&imei=" + DeviceInfo.getImei(appContext));
    }

    /**
     * Applies init data: initializes each listed network's SDK with its appId and keeps the rest
     * for ActivityUtil.
     */
    public static void initWithCachedData(String data, Context context, TbManager.IsInitListener listener) {
        Context appContext = context.getApplicationContext();
        TToast.context = appContext;
        // Null or empty data fails with a fixed message and leaves the initialized flag untouched.
        Map<String, Object> initData = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        if (initData == null) {
            if (listener != null) listener.onFail("初始化数据错误");
            return;
        }
        // A missing or non-list sdkList becomes an empty list: no SDK is started, yet init still
        // succeeds.
        List<Map<String, Object>> sdkList = ValueUtils.getValue(initData.get("sdkList"), new ArrayList<Map<String, Object>>());
        // Collects the ids wrapped in commas: entries with sdkId 3 and 5 give ",3,5,", and no
        // entries give ",".
        StringBuilder configured = new StringBuilder(",");
        for (Map<String, Object> sdk : sdkList) {
            int sdkId = ValueUtils.getInt(sdk.get("sdkId"));
            String appId = ValueUtils.getString(sdk.get("appId"));
            String appKey = ValueUtils.getString(sdk.get("appKey"));
            // Entries without an appId are neither initialized nor added to the recorded ids.
            if (TextUtils.isEmpty(appId)) continue;
            Log.d(TbTag.QbManager, "___" + Process.myPid() + "___initWithCachedData_sdkId=" + sdkId);
            initNetwork(appContext, sdkId, appId, appKey);
            // Ids that initNetwork does not recognise are still appended here.
            configured.append(sdkId).append(",");
        }
        // Missing fields are saved as "" or false, because getString and getBoolean return those
        // for null.
        ActivityUtil.saveInitConfig(appContext, ValueUtils.getString(initData.get("noCachePackages")), ValueUtils.getString(initData.get("reInitCodes")),
                ValueUtils.getBoolean(initData.get("checkConfig")), configured.toString());
        // Set only after the settings are saved and before the listener hears success.
        ActivityUtil.setInitialized(true);
        if (listener != null) listener.onSuccess();
    }

    /**
     * Picks the SDK by sdkId. GDT and GDT2 share one SDK init, appKey is used only by SigMob,
     * Mintegral and the id 96, and any other id does nothing.
     */
    private static void initNetwork(Context context, int sdkId, String appId, String appKey) {
        if (sdkId == AdNetworkType.TYPE_GDT.getSdkId() || sdkId == AdNetworkType.TYPE_GDT2.getSdkId()) {
            com.qq.e.comm.managers.GDTAdSdk.init(context, appId);
        } else if (sdkId == AdNetworkType.TYPE_CJS.getSdkId()) {
            // The only place supportMultiProcess is used.
            com.bytedance.sdk.openadsdk.TTAdSdk.init(context, new com.bytedance.sdk.openadsdk.TTAdConfig.Builder().appId(appId).supportMultiProcess(supportMultiProcess).build());
        } else if (sdkId == AdNetworkType.TYPE_KS.getSdkId()) {
            com.kwad.sdk.api.KsAdSDK.init(context, new com.kwad.sdk.api.SdkConfig.Builder().appId(appId).build());
        } else if (sdkId == AdNetworkType.TYPE_BD.getSdkId()) {
            new com.baidu.mobads.sdk.api.BDAdConfig.Builder().setAppsid(appId).build(context).init();
        } else if (sdkId == AdNetworkType.TYPE_SigMob.getSdkId()) {
            com.sigmob.windad.WindAds.sharedAds().startWithOptions(context, new com.sigmob.windad.WindAdOptions(appId, appKey));
        } else if (sdkId == AdNetworkType.TYPE_Mintegral.getSdkId()) {
            com.mbridge.msdk.out.MBridgeSDKFactory.getMBridgeSDK().init(appId, appKey, context);
        } else if (sdkId == 96) {
            com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk.init(context, appId, appKey);
        }
    }

    private static void reportConfigError(Context context, String network, AdFailure failure) {
        Log.d(TbTag.QbManager, "___" + Process.myPid() + "___" + network + "ConfigError=" + failure.getMessage());
        // The context is set here, so the toast can show even if init never stored one.
        TToast.context = context.getApplicationContext();
        TToast.show(failure.getMessage());
    }

    /**
     * The report methods differ only in the network label written to the log.
     */
    public static void reportCjsConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Cjs", failure);
    }

    public static void reportGdtConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Gdt", failure);
    }

    public static void reportGdt2ConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Gdt2", failure);
    }

    public static void reportKsConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Ks", failure);
    }

    public static void reportBdConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Bd", failure);
    }

    public static void reportSigMobConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "SigMob", failure);
    }

    public static void reportMintegralConfigError(Context context, AdFailure failure) {
        reportConfigError(context, "Mintegral", failure);
    }

    public static void loadSplash(String json, String requestId, String posId, Activity activity, ViewGroup container, int clickType, TbManager.SplashLoadListener listener) {
        // Plain splash: no skip view, no timeout and vPlus false.
        loadSplash(json, requestId, posId, activity, container, clickType, null, 0, false, listener);
    }

    public static void loadSplashPlus(String json, String requestId, String posId, Activity activity, ViewGroup container, int clickType, TbManager.SplashLoadListener listener) {
        // Same as loadSplash, but with vPlus true.
        loadSplash(json, requestId, posId, activity, container, clickType, null, 0, true, listener);
    }

    /**
     * A timeOut above 0 (ms) moves on to the next network when the current one has not answered
     * by then.
     */
    public static void loadSplash(String json, String requestId, String posId, Activity activity, ViewGroup container, int clickType, View skipView, int timeOut, boolean vPlus, final TbManager.SplashLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setSplashListener(listener);
        adRequest.setContainer(container);
        adRequest.setClickType(clickType);
        adRequest.setSkipView(skipView);
        adRequest.setvPlus(vPlus);
        // listener::onFail becomes the final failure when no network is left to try. Splash
        // reports no per-network sdk id.
        load(json, requestId, posId, activity, AdPositionType.TYPE_splash, adRequest, timeOut, listener::onFail, null);
    }

    public static void loadInteraction(String json, String requestId, String posId, int width, Activity activity, TbManager.InteractionLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setInteractionListener(listener);
        adRequest.setWidth(width);
        // Interstitial and reward pass getSDKID, so the app learns which network and code id each
        // try uses.
        load(json, requestId, posId, activity, AdPositionType.TYPE_interaction, adRequest, 0, listener::onFail, listener::getSDKID);
    }

    public static void loadBanner(String json, String requestId, String posId, int width, int height, Activity activity, ViewGroup container, TbManager.BannerLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setBannerListener(listener);
        adRequest.setContainer(container);
        adRequest.setWidth(width);
        adRequest.setHeight(height);
        load(json, requestId, posId, activity, AdPositionType.TYPE_banner, adRequest, 0, listener::onFail, null);
    }

    public static void loadFeed(String json, String requestId, String posId, int width, int height, Activity activity, ViewGroup container, TbManager.FeedLoadListener listener) {
        // The shorter form fixes count at 1.
        loadFeed(json, requestId, posId, 1, width, height, activity, container, listener);
    }

    public static void loadFeed(String json, String requestId, String posId, int count, int width, int height, Activity activity, ViewGroup container, TbManager.FeedLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setFeedListener(listener);
        adRequest.setContainer(container);
        adRequest.setCount(count);
        adRequest.setWidth(width);
        adRequest.setHeight(height);
        load(json, requestId, posId, activity, AdPositionType.TYPE_Feed, adRequest, 0, listener::onFail, null);
    }

    public static void loadDrawFeed(String json, String requestId, String posId, int count, int height, Activity activity, ViewGroup container, TbManager.DrawFeedLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setDrawFeedListener(listener);
        adRequest.setContainer(container);
        adRequest.setCount(count);
        adRequest.setHeight(height);
        load(json, requestId, posId, activity, AdPositionType.TYPE_drawFeed, adRequest, 0, listener::onFail, null);
    }

    public static void loadNative(String json, String requestId, String posId, int count, Activity activity, TbManager.NativeLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setNativeListener(listener);
        adRequest.setCount(count);
        load(json, requestId, posId, activity, AdPositionType.TYPE_native, adRequest, 0, listener::onFail, null);
    }

    public static void loadRewardVideo(String json, String requestId, boolean playNow, String posId, String userId, String extra, TbManager.Orientation orientation, Activity activity, TbManager.RewardVideoLoadListener listener) {
        AdRequest adRequest = new AdRequest();
        adRequest.setRewardListener(listener);
        adRequest.setPlayNow(playNow);
        adRequest.setUserId(userId);
        // The report extra is the userId, so that is what the upload carries when no network
        // serves. extra goes to callExtraData instead.
        adRequest.setReportExtra(userId);
        adRequest.setCallExtraData(extra);
        adRequest.setOrientation(orientation);
        load(json, requestId, posId, activity, AdPositionType.TYPE_rewardVideo, adRequest, 0, listener::onFail, listener::getSDKID);
    }

    /**
     * The interaction and reward listeners' getSDKID: told which network each try uses.
     */
    private interface SdkIdListener {
        void getSDKID(Integer sdkId, String codeId);
    }

    /**
     * Every load method ends here with its own ad type, AdRequest, timeout and listeners.
     */
    private static void load(String json, String requestId, String posId, Activity activity, AdPositionType type, AdRequest adRequest, int timeOut, StageTrail.FailListener fail, SdkIdListener sdkIdListener) {
        Log.d(TbTag.QbManager, "___" + Process.myPid() + "___load_" + type + "_" + posId);
        // Empty json gives null data, which is treated like a closed channel.
        Map<String, Object> data = TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        // A closed channel tries no network, so it fails as a list with nothing to try does.
        List<Map<String, Object>> sets = new ArrayList<>();
        // channelStatus must be true, a non-zero number or the string "true". Otherwise sets stays
        // empty and tryFrom fails at once.
        if (data != null && ValueUtils.getBoolean(data.get("channelStatus"))) {
            // getValue copies the parsed array's entries into sets.
            sets = ValueUtils.getValue(data.get("positionSetList"), sets);
        }
        tryFrom(0, sets, json, requestId, posId, activity, type, adRequest, timeOut, fail, sdkIdListener);
    }

    /**
     * Loads through the first network from index on that has a loader for the type; its failure
     * tries the following entry, and the last entry's failure reaches the app's listener. With
     * nothing left to try, the app hears "无法请求到源".
     */
    private static void tryFrom(int index, final List<Map<String, Object>> sets, final String json, final String requestId, final String posId, final Activity activity,
                                final AdPositionType type, final AdRequest adRequest, final int timeOut, final StageTrail.FailListener fail, final SdkIdListener sdkIdListener) {
        for (int i = index; i < sets.size(); i++) {
            Map<String, Object> set = sets.get(i);
            int sdkId = ValueUtils.getInt(set.get("sdkId"));
            // An unknown sdkId, or a network with no loader for this ad type, is skipped without
            // calling getSDKID.
            AdNetworkType network = AdNetworkType.of(sdkId);
            AdLoader loader = network == null ? null : AdPositionFactory.generate(activity, network, type);
            if (loader == null) {
                Log.d(TbTag.QbManager, "___" + Process.myPid() + "___load_" + type + "_skip_sdkId=" + sdkId);
                continue;
            }
            final int nextIndex = i + 1;
            // A one-element array because the anonymous callback can only capture effectively
            // final locals. It stops a loader failure and the splash timeout from both starting
            // the next try.
            final boolean[] movedOn = {false};
            // For the last entry next is null, so that loader gets nothing to move on with. If
            // only unusable entries follow, next leads to the "无法请求到源" failure; for example, with
            // [usable, unknown id] the first one's failure ends there.
            LoadCallback next = nextIndex >= sets.size() ? null : new LoadCallback() {
                @Override
                public void onFail() {
                    if (movedOn[0]) return;
                    movedOn[0] = true;
                    tryFrom(nextIndex, sets, json, requestId, posId, activity, type, adRequest, timeOut, fail, sdkIdListener);
                }
            };
            String codeId = ValueUtils.getString(set.get("positionId"));
            // Told before each load, once per usable entry that is tried.
            if (sdkIdListener != null) sdkIdListener.getSDKID(sdkId, codeId);
            // Given to the loader; the timeout below reads an empty list as "the network has not
            // answered yet".
            final List<Integer> actionList = new ArrayList<>();
            loader.load(json, requestId, posId, activity, new AdConfig(codeId, sdkId, true), adRequest, next, actionList, set);
            // A timeout applies only when it is above 0 and another entry follows, so the last
            // entry never times out. Only the long loadSplash form passes a non-zero value.
            if (timeOut > 0 && next != null) {
                final LoadCallback timeOutNext = next;
                // The main-thread Handler is created lazily on first use and kept in TbManager's
                // static field.
                if (TbManager.handlerMain == null) {
                    TbManager.handlerMain = new Handler(Looper.getMainLooper());
                }
                TbManager.handlerMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With timeOut 3000: after 3 s, if the loader has added nothing to
                        // actionList, the next entry is tried. If the loader has already failed,
                        // movedOn makes this call do nothing.
                        if (actionList.isEmpty()) {
                            Log.d(TbTag.QbManager, "___" + Process.myPid() + "___loadSplash_timeOut_sdkId=" + sdkId);
                            timeOutNext.onFail();
                        }
                    }
                }, timeOut);
            }
            // Stops at the first usable entry; later entries are reached only through next.
            return;
        }
        // Reached when no entry from index onward has a loader, which includes an empty list. The
        // app's listener hears the fixed message, and the failure is uploaded with the position,
        // request id and report extra.
        fail.onFail("无法请求到源");
        Reporter.uploadActions(activity, posId, 0, "7", "无法请求到源", requestId, ",", adRequest.getReportExtra());
    }
}
