// Stand-in for the GDT SDK: native unified ad events.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
