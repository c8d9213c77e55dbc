// Stand-in for the Mintegral ad SDK's banner view.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mbridge.msdk.system.MBridgeSDK;
import com.tb.stub.sdk.AdViews;

/** Loaded, it shows the ad and a close view; impression once it is in a view tree. */
public class MBBannerView extends FrameLayout {
    private String unitId;
    private BannerAdListener l;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        l = listener;
    }

    /**
     * No network request in this stub, unlike the real SDK.
     */
    public void load() {
        MBridgeSDK.answer(() -> {
            removeAllViews();
            addView(AdViews.view(getContext(), "Mintegral " + unitId, "ad", l::onClick));
            addView(AdViews.view(getContext(), "关闭", "close", () -> {
                removeAllViews();
                l.onCloseBanner();
            }), new LayoutParams(-2, -2, Gravity.END));
            l.onLoadSuccessed();
            if (getParent() != null) MBridgeSDK.H.post(l::onLogImpression);
        }, l::onLoadFailed);
    }
}
