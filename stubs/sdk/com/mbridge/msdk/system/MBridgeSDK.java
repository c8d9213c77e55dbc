// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): init, and what its ads share.
package com.mbridge.msdk.system;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;
import java.util.function.LongConsumer;

public class MBridgeSDK {
    private String appId;
    /** Stand-in internals from here on, shared by its ad classes. */
    public static final MBridgeSDK SDK = new MBridgeSDK();
    public static final Handler H = new Handler(Looper.getMainLooper());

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

    public static TextView view(Context c, String text, String tag, Runnable click) {
        TextView v = new TextView(c);
        v.setText(text);
        v.setTag(tag);
        v.setOnClickListener(x -> click.run());
        return v;
    }

    /** A fullscreen ad: the ad view over the activity with a close view. */
    public static void cover(Context c, String code, Runnable click, Runnable close) {
        FrameLayout f = new FrameLayout(c);
        f.addView(view(c, "Mintegral " + code, "ad", click));
        f.addView(view(c, "关闭", "close", () -> {
            ((ViewGroup) f.getParent()).removeView(f);
            close.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        ((Activity) c).addContentView(f, new ViewGroup.LayoutParams(-1, -1));
    }

    /** A splash in box: shown, then a tick each second, skip view; times over after 5 s. */
    public static void splash(ViewGroup box, String code, Runnable present, Runnable click, LongConsumer tick, Runnable skip, Runnable over) {
        boolean[] done = {false};
        TextView s = view(box.getContext(), "跳过", "skip", () -> {
            if (!done[0]) skip.run();
            done[0] = true;
        });
        box.addView(view(box.getContext(), "Mintegral " + code, "ad", click));
        box.addView(s);
        H.post(present);
        for (int i = 0; i <= 5; i++) {
            int left = 5 - i;
            H.postDelayed(() -> {
                if (done[0]) return;
                s.setText("跳过 " + left);
                if (left > 0) {
                    tick.accept(left * 1000L);
                } else {
                    done[0] = true;
                    over.run();
                }
            }, i * 1000L);
        }
    }
}
