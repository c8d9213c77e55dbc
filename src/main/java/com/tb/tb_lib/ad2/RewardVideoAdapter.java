/*
 * Loads a Mintegral reward video and either plays it at once or hands this adapter to the app as a
 * cached ad. load keeps the SDK handler in a field, attaches a listener that reports to a shared
 * StageTrail and the reward listener, and starts loading. playRewardVideo later takes the handler
 * from that field and clears it. As a result only the first playRewardVideo after a load shows
 * anything, and a new load replaces the handler.
 */
package com.tb.tb_lib.ad2;

import android.app.Activity;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.loader.StageTrail;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

/**
 * Mintegral reward video: shown at once with playNow, else handed to the app, which shows it with
 * playRewardVideo (once). The reward comes with the close, when the video was watched through.
 */
public class RewardVideoAdapter implements RewardPosition {
    /**
     * Set by load and cleared by the first playRewardVideo; null means nothing is ready to show.
     */
    private MBRewardVideoHandler rewardVideoHandler;

    @Override
    public void load(String json, final String oid, String pid, final Activity activity, final AdConfig adConfig, final AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map) {
        final TbManager.RewardVideoLoadListener listener = adRequest.getRewardListener();
        final StageTrail trail = new StageTrail("loadRewardVideo_" + RewardVideoAdapter.class.getSimpleName(), activity, pid, oid, adConfig, adRequest, loadCallback, actionList);
        if (trail.codeIdMissing(listener::onFail)) return;
        rewardVideoHandler = new MBRewardVideoHandler(activity, "", adConfig.getCodeId());
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess() {
                trail.event("onVideoLoadSuccess");
                trail.loaded();
                // With playNow the app never receives onRewardVideoCached, because the adapter
                // shows the video itself.
                if (adRequest.isPlayNow()) {
                    playRewardVideo(activity);
                } else {
                    listener.onRewardVideoCached(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onVideoLoadFail(String msg) {
                trail.event("onVideoLoadFail");
                // The SDK gives only a message, so the failure code is 0.
                trail.fail(0, msg, listener::onFail);
            }

            @Override
            public void onAdShow() {
                trail.event("onAdShow");
                trail.exposure();
                if (adConfig.shouldNotify()) listener.onExposure(oid);
            }

            @Override
            public void onVideoAdClicked() {
                trail.event("onVideoAdClicked");
                trail.click();
                if (adConfig.shouldNotify()) listener.onClick();
            }

            @Override
            public void onVideoComplete() {
                trail.event("onVideoComplete");
                trail.videoComplete();
            }

            @Override
            public void onAdClose(RewardInfo rewardInfo) {
                // isCompleteView decides the reward. When true, the reward is recorded and
                // onRewardVerify runs before onClose. When false, only onClose is called.
                trail.event("onAdClose=" + rewardInfo.isCompleteView());
                if (rewardInfo.isCompleteView()) {
                    trail.reward();
                    listener.onRewardVerify();
                }
                listener.onClose();
            }
        });
        rewardVideoHandler.load();
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Returns without effect when nothing has loaded or the video was already shown.
        if (rewardVideoHandler == null) return;
        MBRewardVideoHandler handler = rewardVideoHandler;
        // The field is cleared before show(), so a second call finds null and does nothing. The
        // listener set in load stays on the handler and keeps reporting.
        rewardVideoHandler = null;
        handler.show();
    }
}
