/*
 * Keeps the SDK's state in the app's private SharedPreferences file, plus two flags held only in
 * this process's static fields. Every stored value goes through prefs, which uses the application
 * context, so any Context passed in reaches the same file. When nothing was saved, strings read as
 * empty, booleans as false and counters as 0. Writes use apply, so they are queued and may not be
 * on disk when the call returns.
 */
package com.tb.tb_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved state: init data and the values taken from it, cached positions and counters.
 */
public class ActivityUtil {
    private static final String PREFS = "tb_sdk";
    /**
     * Init data has been applied in this process.
     */
    private static boolean initialized = false;
    /**
     * Lives only in this process, like initialized, and returns to false on restart.
     */
    private static boolean adShowing = false;

    private static SharedPreferences prefs(Context context) {
        // Because the application context is used, an Activity or Service Context passed in opens
        // the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isNotInitialized(Context context) {
        // Reads only the static flag, so it is true again in each new process until
        // setInitialized(true) runs; the context is not used.
        return !initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static String getAppId(Context context) {
        return getString(context, "appId");
    }

    public static void saveAppId(Context context, String appId) {
        putString(context, "appId", appId);
    }

    public static String getCachedInitData(Context context) {
        return getString(context, "initData");
    }

    public static void saveCachedInitData(Context context, String data) {
        putString(context, "initData", data);
    }

    public static String getCachedPosition(Context context, String positionId) {
        // Each position has its own key; for example, positionId 123 is stored under position_123.
        return getString(context, "position_" + positionId);
    }

    public static void saveCachedPosition(Context context, String data, String positionId) {
        putString(context, "position_" + positionId, data);
    }

    /**
     * Saves what the init data sets: the no-cache packages (",pkg1,pkg2,"), the SDK error codes
     * that re-run init ("4001,4002"), whether network configs are checked, and the sdkIds that
     * have an appId (",2,6,").
     */
    public static void saveInitConfig(Context context, String noCachePackages, String reInitCodes, boolean checkConfig, String configuredSdkIds) {
        // One editor writes all four values in a single apply, so they are committed together.
        prefs(context).edit().putString("noCachePackages", noCachePackages).putString("reInitCodes", reInitCodes)
                .putBoolean("checkConfig", checkConfig).putString("configuredSdkIds", configuredSdkIds).apply();
    }

    public static String getNoCachePackages(Context context) {
        return getString(context, "noCachePackages");
    }

    public static String getReInitCodes(Context context) {
        return getString(context, "reInitCodes");
    }

    public static boolean shouldCheckConfig(Context context) {
        return prefs(context).getBoolean("checkConfig", false);
    }

    private static String configError(Context context, int sdkId, String name) {
        // The stored list has commas on both sides, and the lookup wraps the id the same way. With
        // ",2,6,", sdkId 6 finds ",6," and yields "", while sdkId 1 is not found and yields the
        // message. The wrapping also keeps 1 from matching inside ",10,". When nothing was saved,
        // every network gets its error message.
        if (getString(context, "configuredSdkIds").contains("," + sdkId + ",")) return "";
        return name + "未配置appId，请联系管理员";
    }

    public static String getCjsConfigError(Context context) {
        return configError(context, 1, "穿山甲");
    }

    public static String getGdtConfigError(Context context) {
        return configError(context, 2, "优量汇");
    }

    public static String getKsConfigError(Context context) {
        return configError(context, 3, "快手");
    }

    public static String getGdt2ConfigError(Context context) {
        return configError(context, 6, "优量汇2");
    }

    public static String getBdConfigError(Context context) {
        return configError(context, 7, "百度");
    }

    public static String getSigMobConfigError(Context context) {
        return configError(context, 8, "Sigmob");
    }

    public static String getMintegralConfigError(Context context) {
        return configError(context, 9, "Mintegral");
    }

    public static int getBackflowCount(Context context, String id) {
        // Counters are kept per id and read as 0 for an id that was never set.
        return prefs(context).getInt("backflow_" + id, 0);
    }

    public static void setBackflowCount(Context context, int count, String id) {
        prefs(context).edit().putInt("backflow_" + id, count).apply();
    }

    public static void setAdShowing(Context context, boolean showing) {
        adShowing = showing;
    }

    public static void setGdtEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("gdtEnabled", enabled).apply();
    }

    public static void setGlobal(Context context, boolean global) {
        prefs(context).edit().putBoolean("global", global).apply();
    }

    public static void setInitAgain(Context context, boolean initAgain) {
        prefs(context).edit().putBoolean("initAgain", initAgain).apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isInitAgain(Context context) {
        return prefs(context).getBoolean("initAgain", false);
    }
}
