// Stand-in for the GDT SDK: a banner, a TextView naming network and code id. Exposure once it is
// received and attached to a window (View.post); a click on it -> onADClicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean received;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (received) listener.onADClicked();
        });
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            AdError error = GDTAdSdk.check();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            received = true;
            setText("GDT banner " + posId);
            listener.onADReceive();
            post(listener::onADExposure);
        }, 0);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }
}
