// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    static String appId;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        appId = config.appId;
        return appId != null && !appId.isEmpty();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
