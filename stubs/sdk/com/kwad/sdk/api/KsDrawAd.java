// Stand-in for the KS ad SDK: only what our code calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A text view is used instead of the draw ad; its first attach reports show and video start, yet
 * no video plays.
 */
public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayStart();
    }

    private final long posId;
    private AdInteractionListener listener;

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        TextView view = new TextView(context);
        view.setText("KS draw ad " + posId);
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
        return view;
    }
}
