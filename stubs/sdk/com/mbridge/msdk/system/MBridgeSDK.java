// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): init, and what its ads share.
package com.mbridge.msdk.system;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public class MBridgeSDK {
    private String appId;
    /** Stand-in internals from here on, shared by its ad classes. */
    public static final MBridgeSDK SDK = new MBridgeSDK();
    public static final Handler H = new Handler(Looper.getMainLooper());

    /**
     * appKey is ignored here; the real SDK uses it.
     */
    public void init(String appId, String appKey, Context context) {
        this.appId = appId;
    }

    /** Answers a load later on the main looper: loaded once init ran, else the error. */
    public static void answer(Runnable loaded, Consumer<String> failed) {
        H.post(() -> {
            if (TextUtils.isEmpty(SDK.appId)) failed.accept("sdk not init");
            else loaded.run();
        });
    }
}
