/*
 * Handles the native express ad SDK's callbacks for a single feed load. Each callback logs the
 * event and appends 1 to the shared action list. It then forwards the event to the request's feed
 * listener or to the load callback. Stage timings are recorded and uploaded through the owning
 * NativeFeedLoader. On success, each returned view is set up, rendered and cached, and it is
 * handed to the listener. A task is also posted to the main thread to put the view in the
 * request's container. Failures reach a listener at most once, guarded by flags held on the
 * loader.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.tb.mob.TbManager;
import com.tb.mob.bean.NativeView;
import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.DownloadConfirmHelper;

import java.util.Date;
import java.util.List;

class AdCallback implements NativeExpressAD.NativeExpressADListener {
/**
 * Owner of reportedFlags, callbackDone, stageIds and stageLog. These are read and written both
 * here and by VideoListener, so those flags gate once-only notifications across the whole load.
 */
final NativeFeedLoader loader;
final String simpleName;
/**
 * Raw list that gets one Integer 1 per SDK callback. VideoListener appends to the same list, so
 * its size counts the events seen.
 */
final List actionList;
final AdConfig adConfig;
final AdRequest adRequest;
final Activity activity;
final String positionId;
final String requestId;
/**
 * Taken when load began. Every recordStage call measures from it, so logged durations are elapsed
 * time since the load started, not gaps between stages.
 */
final Date startTime;
final AdCallbacks.LoadCallback loadCallback;

AdCallback(NativeFeedLoader loader, String simpleName, List actionList, AdConfig adConfig, AdRequest adRequest, Activity activity, String positionId, String requestId, Date startTime, AdCallbacks.LoadCallback loadCallback) {
    this.loader = loader;
    this.simpleName = simpleName;
    this.actionList = actionList;
    this.adConfig = adConfig;
    this.adRequest = adRequest;
    this.activity = activity;
    this.positionId = positionId;
    this.requestId = requestId;
    this.startTime = startTime;
    this.loadCallback = loadCallback;
}

@Override
public void onADClicked(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADClicked");
    actionList.add(1);
    if (adConfig.shouldNotify()) {
        adRequest.getFeedListener().onClicked();
    }
    // The listener hears every click, but the click upload is sent only for the first click on
    // this loader, because reportedFlags[2] is never cleared.
    if (!loader.reportedFlags[2]) {
        loader.reportedFlags[2] = true;
        loader.reportEvent(activity, positionId, adConfig.getPlatform(), "5", "", requestId, "", adRequest.getReportExtra());
    }
}

@Override
public void onADCloseOverlay(NativeExpressADView adView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADCloseOverlay");
    actionList.add(1);
    adRequest.getFeedListener().onDismiss();
    ActivityUtil.setAdShowing(activity, false);
}

@Override
public void onADClosed(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADClosed");
    actionList.add(1);
    adRequest.getFeedListener().onDismiss();
    ActivityUtil.setAdShowing(activity, false);
}

@Override
public void onADExposure(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADExposure");
    actionList.add(1);
    if (adConfig.shouldNotify()) {
        adRequest.getFeedListener().onExposure();
    }
    // Every exposure records a stage and uploads the whole accumulated list. After a load, a
    // second exposure sends ids "1,3,3".
    loader.recordStage("3", startTime);
    loader.reportEvent(activity, positionId, adConfig.getPlatform(), loader.stageIds, "", requestId, loader.stageLog, adRequest.getReportExtra());
    ActivityUtil.setAdShowing(activity, false);
}

@Override
public void onADLeftApplication(NativeExpressADView adView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADLeftApplication");
    actionList.add(1);
}

@Override
public void onADLoaded(List<NativeExpressADView> list) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADLoaded");
    actionList.add(1);
    loader.recordStage("1", startTime);
    // Runs once per returned view. With three views, three render tasks are posted, and each
    // clears the container first, so the container ends up holding the last view.
    for (NativeExpressADView view : list) {
        if (!AdCallbacks.isDirectDownload(activity.getApplicationContext())) {
            view.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
        }
        if (view.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            view.setMediaListener(new VideoListener(this));
        }
        view.render();
        if (adRequest.getContainer() != null) {
            //渲染操作一定要在主线程执行
            if (TbManager.handlerMain == null) {
                TbManager.handlerMain = new Handler(Looper.getMainLooper());
            }
            TbManager.handlerMain.post(new RenderTask(this, view));
        }
        NativeView nativeView = new NativeView();
        nativeView.data = view;
        nativeView.view = view;
        // The cached wrapper holds the same view as both its data and its view.
        AdPositionFactory.cachedNativeViews.add(nativeView);
        adRequest.getFeedListener().onLoad(view);
        ActivityUtil.setAdShowing(activity, false);
    }
}

@Override
public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onADOpenOverlay");
    actionList.add(1);
}

@Override
public void onNoAD(AdError adError) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
    actionList.add(1);
    // With a loadCallback, the failure goes to it at most once per load, since load resets
    // callbackDone. Otherwise the feed listener hears it at most once per loader instance, through
    // reportedFlags[0].
    if (loadCallback != null) {
        if (!loader.callbackDone) {
            loader.callbackDone = true;
            loadCallback.onFail();
        }
    } else if (!loader.reportedFlags[0]) {
        loader.reportedFlags[0] = true;
        // The listener gets the message with a fixed substring removed, while the upload below
        // keeps the full message.
        adRequest.getFeedListener().onFail(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
        loader.recordStage("1,7", startTime);
    }
    // Trace: with no loadCallback and the flag unset, the flag is set and "1,7" is recorded, so
    // this check fails and adds nothing. With a loadCallback, the flag is normally unset, so "7"
    // is recorded. If the listener already failed, nothing is recorded.
    if (!loader.reportedFlags[0]) {
        loader.recordStage("7", startTime);
    }
    loader.reportEvent(activity, positionId, adConfig.getPlatform(), loader.stageIds, adError.getErrorCode() + ":" + adError.getErrorMsg(), requestId, loader.stageLog, adRequest.getReportExtra());
    ActivityUtil.setAdShowing(activity, false);
    // Only after reporting is the error code passed to reInitNetwork.
    AdPositionFactory.reInitNetwork(activity, adError.getErrorCode());
}

@Override
public void onRenderFail(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onRenderFail");
    actionList.add(1);
    if (loadCallback != null) {
        if (!loader.callbackDone) {
            loader.callbackDone = true;
            loadCallback.onFail();
        }
    } else if (!loader.reportedFlags[0]) {
        loader.reportedFlags[0] = true;
        adRequest.getFeedListener().onFail("onRenderFail:渲染错误");
    }
    // Unlike onNoAD, "7" is recorded on every render failure, whichever path sent the
    // notification.
    loader.recordStage("7", startTime);
    loader.reportEvent(activity, positionId, adConfig.getPlatform(), loader.stageIds, "onRenderFail:渲染错误", requestId, loader.stageLog, adRequest.getReportExtra());
}

@Override
public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + simpleName + "_onRenderSuccess");
    actionList.add(1);
}
}
