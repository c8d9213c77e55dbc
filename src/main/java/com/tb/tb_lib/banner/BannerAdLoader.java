/*
 * Loads one banner ad through the UnifiedBannerView SDK into the container that the request
 * supplies, and turns the SDK's lifecycle callbacks into app notifications and action reports.
 * load checks the code id, clears the container on the main thread, and builds a listener. It then
 * creates the banner view, posts a task that attaches the view at the size from
 * createLayoutParams, and starts loading. The callbacks add to actionList and notify either the
 * load callback or the request's banner listener. They also build comma-separated event codes and
 * timings through recordEvent, which reportAd uploads on exposure or failure.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tb.mob.TbManager;
import com.tb.mob.bean.TbTag;
import com.tb.mob.utils.DensityUtil;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.loader.AdLoader;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.util.ActivityUtil;
import com.tb.tb_lib.util.DownloadConfirmHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BannerAdLoader implements AdLoader {

    /**
     * Index 0 limits the banner listener's onFail to one call in onNoAD and also stops event "7"
     * from being recorded once set. Index 2 limits the click report "5" to one. load does not
     * reset them, so they hold for the life of this loader.
     */
    boolean[] reportedFlags = {false, false, false};
    /**
     * load resets this at the start of each load, so loadCallback.onFail fires at most once per
     * load from onNoAD.
     */
    boolean failNotified = false;
    /**
     * Comma-separated event codes, with eventTimings holding a matching "code_millis" list, both
     * appended only by recordEvent.
     */
    String eventCodes;
    String eventTimings;
    UnifiedBannerView bannerView;

    public BannerAdLoader(int type) {
    }

    /**
     * A positive widthDp is converted from dp to pixels; otherwise the full display width in
     * pixels is used. Example: 1080 px gives a height of 1080 / 6.4 = 168.75, which rounds to 169.
     */
    private FrameLayout.LayoutParams createLayoutParams(Activity activity, int widthDp, String tag) {
        int bannerWidth;
        if (widthDp > 0) {
            bannerWidth = DensityUtil.dp2px(activity, widthDp);
        } else {
            Point size = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            bannerWidth = size.x;
        }
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_getUnifiedBannerLayoutParams=" + bannerWidth);
        // banner height follows a 6.4:1 width-to-height ratio
        return new FrameLayout.LayoutParams(bannerWidth, Math.round((float) bannerWidth / 6.4F));
    }

    private void reportAd(Activity activity, String pid, int platform, String eventCodes, String errorMsg, String oid, String eventTimings, String reportExtra) {
        Reporter.uploadActions(activity, pid, platform, eventCodes, errorMsg, oid, eventTimings, reportExtra);
    }

    /**
     * Each duration is measured from the load's start time, not from the previous event. Example:
     * "1" at 250 ms, then "3" at 900 ms, gives codes "1,3" and timings "1_250,3_900". A combined
     * code such as "1,7" becomes the single timing entry "1,7_120".
     */
    private void recordEvent(String code, Date startTime) {
        Date endTime = new Date();
        long duration = endTime.getTime() - startTime.getTime();
        this.eventCodes = TextUtils.isEmpty(this.eventCodes) ? code : this.eventCodes + "," + code;
        this.eventTimings = TextUtils.isEmpty(this.eventTimings) ? "" : this.eventTimings + ",";
        this.eventTimings += code + "_" + duration;
    }

    @Override
    public void load(String json, String oid, String pid, Activity activity, AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        String tag = BannerAdLoader.class.getSimpleName();
        // With no code id, no view is created and only the load callback, if present, is told of
        // the failure.
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_该类型代码位ID没有申请，请联系管理员");
            actionList.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            }

        } else {
            final Date startTime = new Date();
            this.failNotified = false;
            // The main-thread handler is shared through TbManager and created on first use, so UI
            // work can be posted from whatever thread calls load.
            if (TbManager.handlerMain == null) {
                TbManager.handlerMain = new Handler(Looper.getMainLooper());
            }

            // Posts run in order on the main looper, so this clear runs before the later attach
            // task posted below.
            TbManager.handlerMain.post(new Runnable() {
                @Override
                public void run() {
                adRequest.getContainer().removeAllViews();
            }
            });
            UnifiedBannerADListener bannerADListener = new UnifiedBannerADListener() {
                @Override
                public void onADClicked() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADClicked");
                    actionList.add(1);
                    if (adConfig.shouldNotify()) {
                        adRequest.getBannerListener().onClicked();
                    }

                    // Only the first click seen by this loader is uploaded, because
                    // reportedFlags[2] is never cleared.
                    if (!reportedFlags[2]) {
                        reportedFlags[2] = true;
                        reportAd(activity, pid, adConfig.getPlatform(), "5", "", oid, "", adRequest.getReportExtra());
                    }

                }

                @Override
                public void onADCloseOverlay() {
                    // Both close paths dismiss through the banner listener and clear the
                    // activity's showing state.
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADCloseOverlay");
                    actionList.add(1);
                    adRequest.getBannerListener().onDismiss();
                    ActivityUtil.setAdShowing(activity, false);
                }

                @Override
                public void onADClosed() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADClosed");
                    actionList.add(1);
                    adRequest.getBannerListener().onDismiss();
                    ActivityUtil.setAdShowing(activity, false);
                }

                @Override
                public void onADExposure() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADExposure");
                    actionList.add(1);
                    // Exposure and click reach the app callback only when shouldNotify is
                    // set. Dismiss is always forwarded.
                    if (adConfig.shouldNotify()) {
                        adRequest.getBannerListener().onExposure();
                    }
                    // Records "3" and uploads everything gathered so far. A normal load therefore
                    // uploads codes "1,3" with their two timings.
                    recordEvent("3", startTime);
                    reportAd(activity, pid, adConfig.getPlatform(), eventCodes, "", oid, eventTimings, adRequest.getReportExtra());
                    ActivityUtil.setAdShowing(activity, false);
                }

                @Override
                public void onADLeftApplication() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADLeftApplication");
                    actionList.add(1);
                }

                @Override
                public void onADOpenOverlay() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADOpenOverlay");
                    actionList.add(1);
                }

                @Override
                public void onADReceive() {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADReceive");
                    actionList.add(1);

                    // Receiving the ad only records "1". Nothing is uploaded and no app callback
                    // fires until exposure or failure.
                    recordEvent("1", startTime);
                    try {
                        // The download confirmation listener is set only when isDirectDownload
                        // returns false. Any exception is logged and dropped, so receiving the ad
                        // still completes.
                        if (!AdCallbacks.isDirectDownload(activity.getApplicationContext())) {
                            bannerView.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                        }
                    }catch (Exception e){
                        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onADReceive_Exception="+ e.getMessage());
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_" + tag + "_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                    actionList.add(1);
                    // With a load callback, only that callback is told. Without one, the banner
                    // listener receives "code:message" with a fixed substring removed from the
                    // message, and "1,7" is recorded.
                    if (loadCallback != null) {
                        if (!failNotified) {
                            failNotified = true;
                            loadCallback.onFail();
                        }
                    } else if (!reportedFlags[0]) {
                        reportedFlags[0] = true;
                        adRequest.getBannerListener().onFail(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
                        recordEvent("1,7", startTime);
                    }

                    // This records "7" on the load-callback path, where reportedFlags[0] is never
                    // set, so every such failure records "7". After the banner listener path has
                    // set the flag, nothing more is recorded.
                    if (!reportedFlags[0]) {
                        recordEvent("7", startTime);
                    }

                    // The upload always runs and carries the full, unedited error message.
                    // Afterwards the showing state is cleared and the network re-init receives the
                    // error code.
                    reportAd(activity, pid, adConfig.getPlatform(), eventCodes, adError.getErrorCode() + ":" + adError.getErrorMsg(), oid, eventTimings, adRequest.getReportExtra());
                    ActivityUtil.setAdShowing(activity, false);
                    AdPositionFactory.reInitNetwork(activity, adError.getErrorCode());
                }
            };

            // The view is kept in a field because onADReceive reads it to set the download
            // confirmation listener.
            bannerView = new UnifiedBannerView(activity, adConfig.getCodeId(), bannerADListener);
            if (TbManager.handlerMain == null) {
                TbManager.handlerMain = new Handler(Looper.getMainLooper());
            }

            // Removing views again just before adding means only this banner remains in the
            // container, even if other views were added after the first clear.
            TbManager.handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    adRequest.getContainer().removeAllViews();
                    adRequest.getContainer().addView(bannerView, createLayoutParams(activity, adRequest.getWidth(), tag));
                }
            });

            // loadAD is called on the caller's thread without waiting for the posted attach task
            // to run.
            bannerView.loadAD();
        }
    }
}
