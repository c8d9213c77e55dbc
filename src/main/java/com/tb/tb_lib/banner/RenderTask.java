/*
 * Posted to the main thread: clears the request's container, then adds the loaded ad view to it.
 */
package com.tb.tb_lib.banner;

import com.qq.e.ads.nativ.NativeExpressADView;

class RenderTask implements Runnable {
final AdCallback callback;
final NativeExpressADView view;

RenderTask(AdCallback callback, NativeExpressADView adView) {
    this.callback = callback;
    view = adView;
}

@Override
public void run() {
    callback.adRequest.getContainer().removeAllViews();
    callback.adRequest.getContainer().addView(view);
}
}
