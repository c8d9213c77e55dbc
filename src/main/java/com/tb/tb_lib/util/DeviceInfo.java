package com.tb.tb_lib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
    /**
     * The IMEI where the app may read it, else ANDROID_ID, else "".
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            // Any exception, such as a missing permission or no telephony service, falls back to
            // ANDROID_ID.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (Exception e) {
            // no permission or no telephony
        }
        // A null IMEI and an empty IMEI both fall back.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null.
        return imei == null ? "" : imei;
    }
}
