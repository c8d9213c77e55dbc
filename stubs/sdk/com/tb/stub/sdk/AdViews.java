// Part of the ad SDK stand-ins (KS, BD, SigMob, Mintegral): the plain views their ads show.
package com.tb.stub.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.LongConsumer;

public class AdViews {
    private static final Handler H = new Handler(Looper.getMainLooper());

    public static TextView view(Context c, String text, String tag, Runnable click) {
        TextView v = new TextView(c);
        v.setText(text);
        v.setTag(tag);
        v.setOnClickListener(x -> click.run());
        return v;
    }

    /** A fullscreen ad: the ad view over the activity with a close view. */
    public static void cover(Context c, String label, Runnable click, Runnable close) {
        FrameLayout f = new FrameLayout(c);
        f.addView(view(c, label, "ad", click));
        f.addView(view(c, "关闭", "close", () -> {
            ((ViewGroup) f.getParent()).removeView(f);
            close.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        ((Activity) c).addContentView(f, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * A splash in box: shown, then a tick each second (to tick, when the SDK has that callback),
     * skip view; times over after 5 s.
     */
    public static void splash(ViewGroup box, String label, Runnable present, Runnable click, LongConsumer tick, Runnable skip, Runnable over) {
        boolean[] done = {false};
        TextView s = view(box.getContext(), "跳过", "skip", () -> {
            if (!done[0]) skip.run();
            done[0] = true;
        });
        box.addView(view(box.getContext(), label, "ad", click));
        box.addView(s);
        H.post(present);
        for (int i = 0; i <= 5; i++) {
            int left = 5 - i;
            H.postDelayed(() -> {
                if (done[0]) return;
                s.setText("跳过 " + left);
                if (left > 0) {
                    if (tick != null) tick.accept(left * 1000L);
                } else {
                    done[0] = true;
                    over.run();
                }
            }, i * 1000L);
        }
    }
}
