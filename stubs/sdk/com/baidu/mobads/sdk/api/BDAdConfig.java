// Stand-in for the BD ad SDK (com.baidu.mobads.sdk.api): init, and what its ads share.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BDAdConfig {
    static final Handler H = new Handler(Looper.getMainLooper());
    static String appsid;
    private final String id;

    BDAdConfig(String id) {
        this.id = id;
    }

    public void init() {
        appsid = id;
    }

    public static class Builder {
        private String id;

        public Builder setAppsid(String id) {
            this.id = id;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(id);
        }
    }

    /** Answers a load later on the main looper: loaded once init ran, else the error. */
    static void answer(Runnable loaded, java.util.function.Consumer<String> failed) {
        H.post(() -> {
            if (TextUtils.isEmpty(appsid)) failed.accept("sdk not init");
            else loaded.run();
        });
    }
}
