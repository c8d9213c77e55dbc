/*
 * Loads and shows voice ads through an external voice SDK. loadVoiceAd fetches position config
 * from the server, caches the decoded JSON per position id, and hands a config to pri_loadVoiceAd.
 * pri_loadVoiceAd starts an SDK load for each entry whose sdkId is 96. showVoiceAd reads the
 * cached config of the last loaded position for its backflow settings, shows the ad, relays the
 * SDK callbacks to the caller and reports actions. The static sessionId and positionId are set by
 * pri_loadVoiceAd and read by showVoiceAd, so a show relies on an earlier load, and each new load
 * replaces both.
 */
package com.tb.mob;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tb.mob.bean.TbTag;
import com.tb.mob.utils.TToast;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.net.RequestCallback;
import com.tb.tb_lib.network.RequestClient;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.DeviceInfo;
import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TbAudioManager {

    /**
     * A fresh value is made on every pri_loadVoiceAd call and is shared with the action reports
     * sent during showVoiceAd.
     */
    private static String sessionId;
    /**
     * Position of the most recent pri_loadVoiceAd call; it stays null until the first load.
     */
    private static String positionId;

    public interface VoiceAdListener {
        /**
         * 广告出现错误
         *
         * @param errCode 错误码
         */
        void onAdError(int errCode);

        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告关闭
         */
        void onAdClose();

        /**
         * 广告播放完成需要发放奖励
         *
         * @param transId 交易id
         * @param rewardAmount 奖励分值
         */
        void onRewardVerify(String transId, float rewardAmount);

        /**
         * Receives the SDK amount and a reward that already carries defaults; returning null keeps
         * those defaults, and any other value replaces them.
         */
        AdReward getRewardInfo(float ratio , AdReward adReward);
    }

    public interface VoiceAdLoadListener {
        /**
         * Receives, in order, the SDK's per-thousand-play amount and its two preference values.
         */
        void onAdLoadSuccess(float price, int rewardVideoNum, int voiceAdNum);

        void onAdLoadError(int errCode, String errMsg);
    }

    /**
     * Cache first: when a config is cached, it is loaded at once and the server response only
     * refreshes the cache; when nothing is cached, the server response itself drives the load.
     * Load errors from the server path reach the listener only when there was no cached config.
     */
    public static void loadVoiceAd(final Activity activity, final String positionId, final String ext, final VoiceAdLoadListener listener) {

        // Read once before the request, so the callbacks and the tail of this method test the same
        // snapshot.
        String cachedPosition = ActivityUtil.getCachedPosition(activity.getApplicationContext(), positionId);

        RequestClient.request(activity, new RequestCallback() {
            @Override
            public void onResponse(Map<String, Object> result) {

                int code = ValueUtils.getInt(result.get("code"));

                // A code of 1 is treated as success; the data field is decoded with Crypto.decode
                // and saved as the new cached config.
                if (1 == code) {
                    String json = Crypto.decode(ValueUtils.getString(result.get("data")));
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), json, positionId);

                    // When a cached config existed, it is loaded below instead, so loading again
                    // here is skipped.
                    if(TextUtils.isEmpty(cachedPosition)) {
                        pri_loadVoiceAd(json, activity, positionId, ext, listener);
                    }

                } else {
                    // The server message is shown as a toast in every non-success case, but it
                    // reaches the listener only on the no-cache path.
                    TToast.show(ValueUtils.getString(result.get("msg")));
                    if (TextUtils.isEmpty(cachedPosition)) {
                        listener.onAdLoadError(0,ValueUtils.getString(result.get("msg")));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                TToast.show(msg);
                if (TextUtils.isEmpty(cachedPosition)) {
                    listener.onAdLoadError(0, msg);
                }

                // Any error code other than -1 clears the cached config, which sends the next call
                // down the server path; a -1 keeps the cache.
                if( -1 != errorCode) {
                    ActivityUtil.saveCachedPosition(activity.getApplicationContext(), "", positionId);
                }

            }
        },"/sets/v6/position?positionId=" + positionId + "&os=1&channelNum=&channelVersion=&imei=" + DeviceInfo.getImei(activity));

        if(TextUtils.isEmpty(cachedPosition)) {
            return;
        }
        // Runs whatever the server later answers, using the config that was cached when the call
        // began.
        pri_loadVoiceAd(cachedPosition, activity, positionId, ext, listener);
    }

    public static void pri_loadVoiceAd(String json, final Activity activity, final String positionId, final String extra, final VoiceAdLoadListener listener) {
        // The session is a random UUID with its hyphens removed, which leaves 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        TbAudioManager.positionId = positionId;
        Map<String, Object> data = JSON.parseObject(json, Map.class);


        // When channelStatus is false, the listener gets an error and no SDK load is attempted.
        boolean channelStatus = ValueUtils.getBoolean(data.get("channelStatus"));

        if (! channelStatus) {
            listener.onAdLoadError(0,"无法请求到源");
            return;
        }

        // A missing list becomes an empty one; then the loop does nothing and the listener
        // receives no callback at all.
        List<Map<String, Object>> positionSetList = ValueUtils.getValue(data.get("positionSetList"), new ArrayList<Map<String, Object>>());

        for (Map<String, Object> setData : positionSetList) {
            final int sdkId = ValueUtils.getInt(setData.get("sdkId"));

            // Only entries with sdkId 96 are used, and each one starts its own SDK load, so the
            // listener can be called once per matching entry.
            if (96 == sdkId) {

                final String codeId = ValueUtils.getString(setData.get("positionId"));

                SpeechVoiceSdk.getAdManger().loadVoiceAd(activity, new AdSlot.Builder().resourceId(codeId).build(), new com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(float amountOf1000Play, int cpmPreference, int rpmPreference) {
                        Log.d(TbTag.QbManager,"___" + Process.myPid() + "___loadVoiceAd_onAdLoadSuccess");
                        listener.onAdLoadSuccess(amountOf1000Play, cpmPreference, rpmPreference);
                    }

                    @Override
                    public void onAdLoadError(int errCode, String errMsg) {
                        Log.d(TbTag.QbManager,"___" + Process.myPid() + "___loadVoiceAd_onAdLoadError");
                        // The "1,7" action is reported with the current session before the caller
                        // is told of the error.
                        Reporter.uploadActions(activity, positionId, sdkId, "1,7", "", sessionId, "", extra);
                        listener.onAdLoadError(errCode, errMsg);
                    }
                });
            }
        }
    }

    public static void showVoiceAd(final Activity activity, final String extra, final VoiceAdListener listener) {

        // Looks up the cache by the static positionId from the last load, not by a parameter.
        String cachedPosition = ActivityUtil.getCachedPosition(activity.getApplicationContext(), positionId);

        Map<String, Object> data = JSON.parseObject(cachedPosition, Map.class);
        // Falls back to an empty map when there is no cached config or no backflowSet, and that
        // map is passed to showBackflowAd on close.
        final Map<String, Object> backflowSet = data == null ? new HashMap<String, Object>() : ValueUtils.getValue(data.get("backflowSet"), new HashMap<String, Object>());
        SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new com.xlx.speech.voicereadsdk.entrance.VoiceAdListener() {

            @Override
            public AdReward getRewardInfo(float amount, AdReward adReward, int adPosition) {
                Log.d(TbTag.QbManager,"___" + Process.myPid() + "___showVoiceAd_getRewardInfo");
                adReward.setRewardName("金币");
                // The default reward count is the amount divided by 1000, so an amount of 2500
                // gives 2.5.
                adReward.setRewardCount(amount / 1000);

                AdReward aReward = listener.getRewardInfo(amount, adReward);
                if(null == aReward) {
                    return adReward;
                }
                return aReward;
            }

            @Override
            public void onAdError(int errCode) {
                Log.d(TbTag.QbManager,"___" + Process.myPid() + "___showVoiceAd_onAdError");
                listener.onAdError(errCode);
            }

            @Override
            public void onAdShow() {
                Log.d(TbTag.QbManager,"___" + Process.myPid() + "___showVoiceAd_onAdShow");
                listener.onAdShow();
                // The "1,3" action is reported after the caller's onAdShow, with sdk id 96 and the
                // shared session.
                Reporter.uploadActions(activity, TbAudioManager.positionId, 96, "1,3", "", sessionId, "", extra);
            }

            @Override
            public void onAdClose() {
                Log.d(TbTag.QbManager,"___" + Process.myPid() + "___showVoiceAd_onAdClose");
                listener.onAdClose();
                // After the caller is told of the close, a backflow ad is shown from the cached
                // backflowSet.
                AdPositionFactory.showBackflowAd(backflowSet, activity);
            }

            @Override
            public void onRewardVerify(String transId, float amount, int adPosition) {
                Log.d(TbTag.QbManager,"___" + Process.myPid() + "___showVoiceAd_onRewardVerify");
                // The "6" action is reported before the caller's reward callback; the SDK's
                // adPosition is not passed on.
                Reporter.uploadActions(activity, TbAudioManager.positionId, 96, "6", "", sessionId, "", extra);
                listener.onRewardVerify(transId, amount);
            }
        });
    }
}
