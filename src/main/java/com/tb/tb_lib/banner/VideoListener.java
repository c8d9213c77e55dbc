/*
 * Receives video playback events for native-video ads that AdCallback sets up. It reads that
 * callback's fields and updates its loader's shared state. Each event is logged, and all events
 * except readiness append 1 to the shared action list. Completion and readiness are forwarded to
 * the feed listener. Errors follow the same once-only failure routing and stage upload as
 * AdCallback's failure handlers.
 */
package com.tb.tb_lib.banner;

import android.os.Process;
import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.tb.mob.bean.TbTag;

class VideoListener implements NativeExpressMediaListener {
final AdCallback callback;

VideoListener(AdCallback callback) {
    this.callback = callback;
}

@Override
public void onVideoCached(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoCached");
    callback.actionList.add(1);
}

@Override
public void onVideoComplete(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoComplete");
    callback.actionList.add(1);
    // Completion is forwarded only when shouldNotify is true.
    if (callback.adConfig.shouldNotify()) {
        callback.adRequest.getFeedListener().onVideoComplete();
    }
    // Stage "4" is recorded but not uploaded here. It appears in the next upload that sends
    // loader.stageIds, such as an exposure or failure report.
    callback.loader.recordStage("4", callback.startTime);
}

@Override
public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoError=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
    callback.actionList.add(1);
    // The callbackDone and reportedFlags[0] flags are shared with AdCallback. A video error after
    // onNoAD or onRenderFail has already failed the load therefore does not notify anyone again.
    if (callback.loadCallback != null) {
        if (!callback.loader.callbackDone) {
            callback.loader.callbackDone = true;
            callback.loadCallback.onFail();
        }
    } else if (!callback.loader.reportedFlags[0]) {
        callback.loader.reportedFlags[0] = true;
        // Unlike onNoAD, the message here goes to the listener unchanged.
        callback.adRequest.getFeedListener().onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
    }
    // "7" is recorded and uploaded with the full error text on every video error, even when no
    // notification was sent.
    callback.loader.recordStage("7", callback.startTime);
    callback.loader.reportEvent(callback.activity, callback.positionId, callback.adConfig.getPlatform(), callback.loader.stageIds, adError.getErrorCode() + ":" + adError.getErrorMsg(), callback.requestId, callback.loader.stageLog, callback.adRequest.getReportExtra());
}

@Override
public void onVideoInit(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoInit");
    callback.actionList.add(1);
}

@Override
public void onVideoLoading(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoLoading");
    callback.actionList.add(1);
}

@Override
public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoPageClose");
    callback.actionList.add(1);
}

@Override
public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoPageOpen");
    callback.actionList.add(1);
}

@Override
public void onVideoPause(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoPause");
    callback.actionList.add(1);
}

@Override
public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoReady=" + l);
    // Readiness is forwarded to the feed listener without checking shouldNotify, unlike
    // completion.
    callback.adRequest.getFeedListener().onVideoReady();
}

@Override
public void onVideoStart(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + callback.simpleName + "_onVideoStart");
    callback.actionList.add(1);
}
}
