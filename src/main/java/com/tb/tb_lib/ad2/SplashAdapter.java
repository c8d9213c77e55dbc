/*
 * Loads and shows a Mintegral splash in the request's container with one SDK call and passes its
 * events to the splash listener. Two SDK listeners share one StageTrail. The load listener records
 * success or failure. The show listener records exposure and clicks, passes each countdown tick
 * through, and turns the dismiss into a skip or a time-over report. Exposure and clicks reach the
 * app only when shouldNotify is true, while ticks and dismiss events always do.
 */
package com.tb.tb_lib.ad2;

import android.app.Activity;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * Mintegral splash, loaded and shown in the container; the dismiss type tells a skip (1) from
 * the time over.
 */
public class SplashAdapter implements AdLoader {

    @Override
    public void load(String json, String oid, String pid, Activity activity, final AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.SplashLoadListener listener = adRequest.getSplashListener();
        final StageTrail trail = new StageTrail("loadSplash_" + SplashAdapter.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        MBSplashHandler splashHandler = new MBSplashHandler("", adConfig.getCodeId());
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(int reqType) {
                trail.event("onLoadSuccessed");
                trail.loaded();
            }

            @Override
            public void onLoadFailed(String msg, int reqType) {
                trail.event("onLoadFailed");
                // Only the message is used; the failure code is 0 and reqType is ignored.
                trail.fail(0, msg, listener::onFail);
            }
        });
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowSuccessed() {
                trail.event("onShowSuccessed");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure();
            }

            @Override
            public void onAdClicked() {
                trail.event("onAdClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClicked();
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
                trail.event("onAdTick=" + millisUntilFinished);
                // The SDK's remaining milliseconds are passed on as they arrive, with no counting
                // of their own.
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onDismiss(int type) {
                trail.event("onDismiss=" + type);
                // Only type 1 counts as a skip. Any other value, such as 0 or 2, is reported as
                // time over, and onDismiss follows in both cases.
                if (type == 1) {
                    listener.onSkip();
                } else {
                    listener.onTimeOver();
                }
                listener.onDismiss();
            }
        });
        // Both listeners are set before this call, which starts both the load and the show.
        splashHandler.loadAndShow(adRequest.getContainer());
    }
}
