// Stand-in for the GDT SDK (not the network's code). Every load of the stand-in answers later on
// the main looper; before init with a non-empty app id it answers AdError 4001 (not initialised).
// init(context, "") puts it back to uninitialised. check/post/fullScreen serve the stand-in only.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    private static String appId = "";

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId == null ? "" : appId;
    }

    public static AdError check() {
        return appId.isEmpty() ? new AdError(4001, "SDK未初始化") : null;
    }

    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** A fullscreen ad: a TextView naming network and code id, and a close view that removes it. */
    public static LinearLayout fullScreen(Context c, String text, View.OnClickListener click, String closeText, Runnable close) {
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(c);
        ad.setText("GDT " + text);
        ad.setOnClickListener(click);
        TextView closeView = new TextView(c);
        closeView.setText(closeText);
        closeView.setOnClickListener(v -> {
            if (box.getParent() != null) ((ViewGroup) box.getParent()).removeView(box);
            close.run();
        });
        box.addView(ad);
        box.addView(closeView);
        return box;
    }
}
