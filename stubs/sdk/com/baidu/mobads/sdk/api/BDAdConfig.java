// Stand-in for the BD ad SDK (com.baidu.mobads.sdk.api): init, and what its ads share.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    static TextView view(Context c, String text, String tag, Runnable click) {
        TextView v = new TextView(c);
        v.setText(text);
        v.setTag(tag);
        v.setOnClickListener(x -> click.run());
        return v;
    }

    /** A fullscreen ad: the ad view over the activity with a close view. */
    static void cover(Context c, String code, Runnable click, Runnable close) {
        FrameLayout f = new FrameLayout(c);
        f.addView(view(c, "BD " + code, "ad", click));
        f.addView(view(c, "关闭", "close", () -> {
            ((ViewGroup) f.getParent()).removeView(f);
            close.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        ((Activity) c).addContentView(f, new ViewGroup.LayoutParams(-1, -1));
    }

    /** A splash in box: shown, then a tick each second, skip view; times over after 5 s. */
    static void splash(ViewGroup box, String code, Runnable present, Runnable click, Runnable skip, Runnable over) {
        boolean[] done = {false};
        TextView s = view(box.getContext(), "跳过", "skip", () -> {
            if (!done[0]) skip.run();
            done[0] = true;
        });
        box.addView(view(box.getContext(), "BD " + code, "ad", click));
        box.addView(s);
        H.post(present);
        for (int i = 0; i <= 5; i++) {
            int left = 5 - i;
            H.postDelayed(() -> {
                if (done[0]) return;
                s.setText("跳过 " + left);
                if (left == 0) {
                    done[0] = true;
                    over.run();
                }
            }, i * 1000L);
        }
    }
}
