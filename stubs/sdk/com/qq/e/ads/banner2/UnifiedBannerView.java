// Stand-in for the GDT SDK: a banner, a TextView naming network and code id. Exposure once it is
// received and attached to a window (View.post); a click on it -> onADClicked, then asks the
// download-confirm listener, if one is set, before leaving the app.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean received;
    private DownloadConfirmListener confirmListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (!received) return;
            listener.onADClicked();
            if (confirmListener == null) return;
            confirmListener.onDownloadConfirm(activity, 1, "", new DownloadConfirmCallBack() {
                @Override
                public void onConfirm() {
                    listener.onADLeftApplication();
                }

                @Override
                public void onCancel() {
                }
            });
        });
    }

    /**
     * No network request in this stub, unlike the real SDK.
     */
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
        confirmListener = l;
    }
}
