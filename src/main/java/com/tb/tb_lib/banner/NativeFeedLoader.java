/*
 * Starts one native express feed ad request per load call and hands its events to an AdCallback.
 * The loader also holds the state those callbacks share. This state covers once-only flags for
 * failure and click notifications, and a comma-joined stage id list with matching timing log,
 * which every upload sends in full.
 */
package com.tb.tb_lib.banner;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.loader.AdLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class NativeFeedLoader implements AdLoader {
/**
 * Index 0 guards listener failure and index 2 guards the click upload. load does not reset these
 * flags, so once set they stay set for later loads on this instance.
 */
boolean[] reportedFlags = new boolean[3];
boolean callbackDone = false;
/**
 * Comma-separated stage ids. stageLog holds matching "id_ms" pairs. Both grow across calls and are
 * never cleared here.
 */
String stageIds;
String stageLog;

public NativeFeedLoader(int type) {
}

final void reportEvent(final Activity activity, final String positionId, final int platform, final String stageIds, final String errorMsg, String requestId, String stageLog, final String reportExtra) {
    Reporter.uploadActions(activity, positionId, platform, stageIds, errorMsg, requestId, stageLog, reportExtra);
}

/**
 * Example: a first call 250 ms after the start gives stageIds "1" and stageLog "1_250". A later
 * call with "3" at 900 ms gives "1,3" and "1_250,3_900".
 */
final void recordStage(String stageId, Date startTime) {
    Date endTime = new Date();
    long duration = endTime.getTime() - startTime.getTime();
    stageIds = TextUtils.isEmpty(stageIds) ? stageId : stageIds + "," + stageId;
    stageLog = TextUtils.isEmpty(stageLog) ? stageId + "_" + duration : stageLog + "," + stageId + "_" + duration;
}

@Override
public void load(final String json, final String oid, final String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, final AdCallbacks.LoadCallback loadCallback, final List<Integer> actionList, final Map<String, Object> map) {
    final String tag = NativeFeedLoader.class.getSimpleName();
    // An empty code id fails at once through loadCallback, if one exists, and returns before any
    // SDK request. No feed listener is told.
    if (adConfig.getCodeId().isEmpty()) {
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_" + tag + "_该类型代码位ID没有申请，请联系管理员");
        actionList.add(1);
        if (loadCallback != null)
            loadCallback.onFail();
        return;
    }
    final Date startTime = new Date();
    // Reset so that each load can report a failure to loadCallback once.
    callbackDone = false;
    int width = adRequest.getWidth();
    // Non-positive heights become -2 before building ADSize. The width is passed as is.
    int height = adRequest.getHeight() <= 0 ? -2 : adRequest.getHeight();
    ADSize adSize = new ADSize(width, height);
    final String codeId = adConfig.getCodeId();
    NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new AdCallback(this, tag, actionList, adConfig, adRequest, activity, pid, oid, startTime, loadCallback));
    nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
    nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
            .setAutoPlayMuted(true)
            .build());
    nativeExpressAD.setVideoPlayPolicy(1);
    // A count of zero or less still requests one ad.
    nativeExpressAD.loadAD(Math.max(adRequest.getCount(), 1));
}
}
