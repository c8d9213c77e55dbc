package com.tb.tb_lib.loader;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.network.Reporter;

import java.util.Date;
import java.util.List;

/**
 * The stage trail and failure routing of one load, shared by the network loaders as
 * NativeFeedLoader does it by hand: every SDK callback is logged and counted in actionList, the
 * stages are reported to the platform server, and a failure goes once to the next network or,
 * for the last one, to the app's listener.
 */
public class StageTrail {
    /**
     * Receives the text meant for the app: "code:msg" from fail, or a fixed message from
     * codeIdMissing.
     */
    public interface FailListener {
        void onFail(String errorMsg);
    }

    private final String tag;
    private final Activity activity;
    private final String positionId;
    private final String requestId;
    private final AdConfig adConfig;
    private final AdRequest adRequest;
    private final AdCallbacks.LoadCallback loadCallback;
    private final List<Integer> actionList;
    /**
     * Stage durations are measured from construction, so the trail should be built when the load
     * starts.
     */
    private final Date startTime = new Date();
    /**
     * Null until the first stage. Each later stage is appended after a comma.
     */
    private String stageIds;
    private String stageLog;
    /**
     * Set by codeIdMissing or by the first fail. Any later fail is only logged.
     */
    private boolean failed = false;
    private boolean clicked = false;

    public StageTrail(String tag, Activity activity, String positionId, String requestId, AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList) {
        this.tag = tag;
        this.activity = activity;
        this.positionId = positionId;
        this.requestId = requestId;
        this.adConfig = adConfig;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
        this.actionList = actionList;
    }

    /**
     * Logs an SDK callback and counts it in actionList.
     */
    public void event(String name) {
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_" + name);
        // One entry per SDK callback, so the list's size counts the callbacks seen on this load.
        actionList.add(1);
    }

    /**
     * True when the code id is empty; the load then has failed already and must stop.
     */
    public boolean codeIdMissing(FailListener listener) {
        if (!TextUtils.isEmpty(adConfig.getCodeId())) return false;
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_该类型代码位ID没有申请，请联系管理员");
        actionList.add(1);
        // After this, a later fail on the same trail reports nothing.
        failed = true;
        // The failure goes to loadCallback when there is one, otherwise to the app's listener,
        // never both.
        if (loadCallback != null) {
            loadCallback.onFail();
        } else {
            listener.onFail("该类型代码位ID没有申请，请联系管理员");
        }
        return true;
    }

    /**
     * For example "1" at 120 ms then "3" at 900 ms give "1,3" and "1_120,3_900".
     */
    public void stage(String stageId) {
        long duration = new Date().getTime() - startTime.getTime();
        stageIds = TextUtils.isEmpty(stageIds) ? stageId : stageIds + "," + stageId;
        stageLog = TextUtils.isEmpty(stageLog) ? stageId + "_" + duration : stageLog + "," + stageId + "_" + duration;
    }

    /**
     * The action is passed in, while the timing sent is always the full stage log.
     */
    public void report(String action, String errorNum) {
        Reporter.uploadActions(activity, positionId, adConfig.getPlatform(), action, errorNum, requestId, stageLog, adRequest.getReportExtra());
    }

    public void loaded() {
        stage("1");
    }

    /**
     * Exposure reports the whole trail, such as "1,3".
     */
    public void exposure() {
        stage("3");
        // The action reported is the whole trail so far.
        report(stageIds, "");
    }

    public void videoComplete() {
        stage("4");
    }

    /**
     * Only the first click of a load is reported, as "5".
     */
    public void click() {
        // Clicks are not staged, so they never appear in a trail that is reported.
        if (clicked) return;
        clicked = true;
        report("5", "");
    }

    /**
     * Reports "6" and sends the reward to the platform server for the app's user.
     */
    public void reward() {
        stage("6");
        report("6", "");
        // The reward is tied to the app's user id and this load's request id.
        Reporter.sendReward(activity, positionId, adRequest.getUserId(), requestId, adRequest.getCallExtraData());
    }

    /**
     * A failure goes once per load to the next network, or to the app's listener when this is the
     * last one ("1,7"); it is reported and may re-run init for the SDK's error code.
     */
    public void fail(int code, String msg, FailListener listener) {
        Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_onFail=" + code + ":" + msg);
        // Logging comes before the guard, so a repeated failure still shows in the log.
        if (failed) return;
        failed = true;
        if (loadCallback != null) {
            loadCallback.onFail();
            stage("7");
        } else {
            listener.onFail(code + ":" + msg);
            // Two ids go in as one entry. For example, loaded at 300 ms then failing at 900 ms
            // gives "1,1,7" and "1_300,1,7_900".
            stage("1,7");
        }
        // The error is sent as "code:msg" alongside the trail.
        report(stageIds, code + ":" + msg);
        // Re-init is keyed on the SDK's error code and runs after the report.
        AdPositionFactory.reInitNetwork(activity, code);
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRequestId() {
        return requestId;
    }
}
