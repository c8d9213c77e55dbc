/*
 * Builds device and ad-event payloads as JSON with fastjson, encrypts them through Crypto, and
 * either posts them via RequestClient or returns the ciphertext. uploadActions reports action
 * codes for a position, sendReward posts a signed reward callback, and buildRewardPayload produces
 * a signed, encrypted reward body for the caller to send. Each method does nothing, or returns an
 * empty string, when positionId is empty.
 */
package com.tb.tb_lib.network;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tb.mob.bean.TbTag;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.DeviceInfo;
import com.tb.tb_lib.util.NetworkInfo;
import com.tb.tb_lib.util.SignUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Reporter {
    /**
     * action must be non-null and comma-separated; for example, "1,3" becomes actionList [1, 3],
     * with each token converted by ValueUtils.getInt. The payload also carries local time, IP,
     * operator, IMEI and device model, and os is fixed at 1.
     */
    public static void uploadActions(Context context, String positionId, Integer adSource,
            String action, String errorNum, String orderNo, String remark, String userKey) {
        if (TextUtils.isEmpty(positionId)) return;
        Map<String, Object> map = new HashMap<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式
        String time = df.format(new Date());
        String ip = NetworkInfo.getIp(context);
        int operator = NetworkInfo.getOperator(context);
        String imei = DeviceInfo.getImei(context);
        List<Integer> actionList = new ArrayList<>();
        String[] actions = action.split(",");
        for (String actionStr : actions) {
            actionList.add(ValueUtils.getInt(actionStr));
        }
        map.put("time", time);
        map.put("positionId", positionId);
        map.put("sdkId", adSource);
        map.put("os", 1);
        map.put("actionList", actionList);
        map.put("ip", ip);
        map.put("operator", operator);
        map.put("imei", imei);
        map.put("errorNum", errorNum);
        map.put("orderNo", orderNo);
        map.put("model", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        map.put("version", "Android" + android.os.Build.VERSION.RELEASE);
        // The SDK version tag is appended to remark, followed by the user key when one is given;
        // for example, "click" becomes "click,v1.22.03.10.1,userId=u1".
        if (!TextUtils.isEmpty("1.22.03.10.1")) {
            remark += ",v" + "1.22.03.10.1";
        }
        if (!TextUtils.isEmpty(userKey)) {
            remark += ",userId=" + userKey;
        }
        map.put("remark", remark);
        String jsonString = JSON.toJSONString(map);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "uploadDataActions_json=" + jsonString);
        // The encrypted string itself becomes the request body; unlike in sendReward, it is not
        // wrapped in a data field.
        String encryptString = Crypto.encrypt(jsonString);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "uploadDataActions_encrypt=" + encryptString);
        RequestClient.postRaw(context, "/dataActions/upload/v1", encryptString);
    }

    /**
     * Requires both positionId and userKey, and the request carries reward set to true.
     */
    public static void sendReward(Context context, String positionId, String userKey, String orderNo, String extraData) {
        if (TextUtils.isEmpty(positionId)) return;
        if (TextUtils.isEmpty(userKey)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("positionId", positionId);
        map.put("userKey", userKey);
        map.put("reward", true);
        map.put("orderNo", orderNo);
        map.put("extraData", extraData);
        String imei = DeviceInfo.getImei(context);
        map.put("imei", imei);
        // The signature covers positionId, userKey, orderNo and IMEI, concatenated in that order
        // with a fixed suffix; extraData is sent but not signed, and reordering the concatenation
        // changes the signature.
        String sign = SignUtils.sign(positionId + userKey + orderNo + imei + "YOUR_SIGN_SALT");
        map.put("sign", sign);
        String jsonString = JSON.toJSONString(map);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "reward_json=" + jsonString);
        String encryptString = Crypto.encrypt(jsonString);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "reward_encrypt=" + encryptString);
        // The map is replaced so that the posted JSON is {"data": ciphertext} rather than the
        // plaintext fields.
        map = new HashMap<>();
        map.put("data", encryptString);
        RequestClient.postJson(context, "/callbacks/v5/reward", JSON.toJSONString(map));
    }

    /**
     * Uses the same signing and encryption as sendReward, but adds thirdPositionId, omits the
     * reward flag, does not require userKey, and returns the ciphertext instead of posting it.
     */
    public static String buildRewardPayload(Context context, String positionId, String thirdPositionId, String userKey, String orderNo, String extraData) {
        if (TextUtils.isEmpty(positionId)) {
            return "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("positionId", positionId);
        map.put("thirdPositionId", thirdPositionId);
        map.put("userKey", userKey);
        map.put("orderNo", orderNo);
        map.put("extraData", extraData);
        String imei = DeviceInfo.getImei(context);
        map.put("imei", imei);
        // thirdPositionId is left out of the signature, as extraData is.
        String sign = SignUtils.sign(positionId + userKey + orderNo + imei + "YOUR_SIGN_SALT");
        map.put("sign", sign);
        String jsonString = JSON.toJSONString(map);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "reward2_json=" + jsonString);
        String encryptString = Crypto.encrypt(jsonString);
        Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "reward2_encrypt=" + encryptString);
        return encryptString;
    }
}
