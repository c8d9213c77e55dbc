package com.tb.tb_lib.bd;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** BD (sdkId 7) splash, reward video and interaction (full-screen video) through TbManager. */
public class BdTest extends AdTestBase {
    private final List<String> ev = new ArrayList<>();

    @Test
    public void splashIsShownClickedAndTimesOver() {
        server.putPosition("bd_splash", position(7, "bd_s1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("bd_splash").container(box).build(), activity, new TbManager.SplashLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onExposure() { ev.add("exposure"); }
            public void onClicked() { ev.add("click"); }
            public void onTimeOver() { ev.add("timeOver"); }
        });
        waitUntil(() -> ev.contains("exposure"));
        box.findViewWithTag("ad").performClick();
        advance(5000);
        assertEquals("[exposure, click, timeOver, dismiss]", ev.toString());
        waitUntil(() -> uploads("bd_splash").stream().anyMatch(m -> "[1,3]".equals("" + m.get("actionList")) && m.get("sdkId").equals(7)));
    }

    @Test
    public void cachedRewardVideoPlaysRewardsAndCloses() {
        server.putPosition("bd_reward", position(7, "bd_r1"));
        initSdk("tbapp1");
        RewardPosition[] cached = {null};
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("bd_reward").userId("u1").build(), activity, new TbManager.RewardVideoLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onRewardVideoCached(RewardPosition position) { ev.add("cached"); cached[0] = position; }
            public void onExposure(String requestId) { ev.add("exposure"); }
            public void onRewardVerify() { ev.add("reward"); }
            public void onClose() { ev.add("close"); }
        });
        waitUntil(() -> cached[0] != null);
        TbManager.playRewardVideo(activity, cached[0]);
        waitUntil(() -> ev.contains("reward"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[cached, exposure, reward, close]", ev.toString());
        waitUntil(() -> server.rewards().size() == 1);
    }

    @Test
    public void interactionIsAFullScreenVideo() {
        server.putPosition("bd_inter", position(7, "bd_i1"));
        initSdk("tbapp1");
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("bd_inter").build(), activity, new TbManager.InteractionLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onVideoReady() { ev.add("ready"); }
            public void onExposure() { ev.add("exposure"); }
            public void onVideoComplete() { ev.add("complete"); }
            public void onDismiss() { ev.add("dismiss"); }
        });
        waitUntil(() -> ev.contains("complete"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[ready, exposure, complete, dismiss]", ev.toString());
    }
}
