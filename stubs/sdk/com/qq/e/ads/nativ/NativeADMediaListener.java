// Stand-in for the GDT SDK: native unified video events.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoLoaded(int duration);

    void onVideoStart();

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
