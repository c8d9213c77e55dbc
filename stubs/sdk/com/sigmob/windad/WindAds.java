// Stand-in for the SigMob ad SDK (com.sigmob.windad): init, and what its ads share.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    public static TextView view(Context c, String text, String tag, Runnable click) {
        TextView v = new TextView(c);
        v.setText(text);
        v.setTag(tag);
        v.setOnClickListener(x -> click.run());
        return v;
    }

    /** A fullscreen ad: the ad view over the activity with a close view. */
    public static void cover(Activity a, String code, Runnable click, Runnable close) {
        FrameLayout f = new FrameLayout(a);
        f.addView(view(a, "SigMob " + code, "ad", click));
        f.addView(view(a, "关闭", "close", () -> {
            ((ViewGroup) f.getParent()).removeView(f);
            close.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        a.addContentView(f, new ViewGroup.LayoutParams(-1, -1));
    }

    /** A splash in box: shown, then a tick each second, skip view; times over after 5 s. */
    public static void splash(ViewGroup box, String code, Runnable present, Runnable click, Runnable skip, Runnable over) {
        boolean[] done = {false};
        TextView s = view(box.getContext(), "跳过", "skip", () -> {
            if (!done[0]) skip.run();
            done[0] = true;
        });
        box.addView(view(box.getContext(), "SigMob " + code, "ad", click));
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
