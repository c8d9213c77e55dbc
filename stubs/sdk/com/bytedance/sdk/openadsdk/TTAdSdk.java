/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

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

public class TTAdSdk {
    static String appId;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean ready() {
        return !TextUtils.isEmpty(appId);
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** A plain ad view; a click on it is the ad's click. */
    static TextView adView(Context context, String text, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(click);
        return view;
    }

    /** Runs show (later) the first time the view is on screen. */
    static void onShow(final View view, final Runnable show) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                post(show, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the ad over the activity with a close view whose click removes it and runs close. */
    static void showFull(Activity activity, View ad, final Runnable close) {
        final FrameLayout frame = new FrameLayout(activity);
        frame.addView(ad);
        TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setOnClickListener(v -> {
            ((ViewGroup) frame.getParent()).removeView(frame);
            close.run();
        });
        frame.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        activity.addContentView(frame, new ViewGroup.LayoutParams(-1, -1));
    }
}
