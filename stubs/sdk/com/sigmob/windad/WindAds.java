// Stand-in for the SigMob ad SDK (com.sigmob.windad): init, and what its ads share.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class WindAds {
    private static final WindAds ADS = new WindAds();
    /** Stand-in internals from here on, shared by its ad classes. */
    public static final Handler H = new Handler(Looper.getMainLooper());
    private String appId;

    public static WindAds sharedAds() {
        return ADS;
    }

    /**
     * appKey is ignored here; the real SDK uses it.
     */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        appId = options.appId;
        return true;
    }

    /** Answers a load later on the main looper: loaded once started, else the error. */
    public static void answer(String placementId, Consumer<String> loaded, BiConsumer<WindAdError, String> failed) {
        H.post(() -> {
            if (TextUtils.isEmpty(ADS.appId)) failed.accept(WindAdError.ERROR_NOT_INIT, placementId);
            else loaded.accept(placementId);
        });
    }
}
