package com.tb.tb_lib.mintegral;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Mintegral (sdkId 9) splash, interstitial, reward video and banner through TbManager. */
public class MintegralTest extends AdTestBase {
    private final List<String> ev = new ArrayList<>();

    @Test
    public void splashTicksAndTimesOver() {
        server.putPosition("mb_splash", position(9, "mb_s1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("mb_splash").container(box).build(), activity, new TbManager.SplashLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onExposure() { ev.add("exposure"); }
            public void onTick(long left) { ev.add("" + left); }
            public void onTimeOver() { ev.add("timeOver"); }
        });
        waitUntil(() -> ev.contains("exposure"));
        advance(5000);
        assertEquals("[exposure, 5000, 4000, 3000, 2000, 1000, timeOver, dismiss]", ev.toString());
    }

    @Test
    public void interstitialIsShownAndClosed() {
        server.putPosition("mb_inter", position(9, "mb_i1"));
        initSdk("tbapp1");
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("mb_inter").build(), activity, new TbManager.InteractionLoadListener() {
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

    @Test
    public void cachedRewardVideoRewardsOnClose() {
        server.putPosition("mb_reward", position(9, "mb_r1"));
        initSdk("tbapp1");
        RewardPosition[] cached = {null};
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("mb_reward").userId("u1").build(), activity, new TbManager.RewardVideoLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onRewardVideoCached(RewardPosition position) { ev.add("cached"); cached[0] = position; }
            public void onExposure(String requestId) { ev.add("exposure"); }
            public void onRewardVerify() { ev.add("reward"); }
            public void onClose() { ev.add("close"); }
        });
        waitUntil(() -> cached[0] != null);
        TbManager.playRewardVideo(activity, cached[0]);
        waitUntil(() -> ev.contains("exposure"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[cached, exposure, reward, close]", ev.toString());
        waitUntil(() -> server.rewards().size() == 1);
    }

    @Test
    public void bannerIsShownClickedAndClosed() {
        server.putPosition("mb_banner", position(9, "mb_b1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId("mb_banner").container(box).build(), activity, new TbManager.BannerLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onExposure() { ev.add("exposure"); }
            public void onClicked() { ev.add("click"); }
            public void onDismiss() { ev.add("dismiss"); }
        });
        waitUntil(() -> ev.contains("exposure"));
        box.findViewWithTag("ad").performClick();
        box.findViewWithTag("close").performClick();
        assertEquals("[exposure, click, dismiss]", ev.toString());
        waitUntil(() -> uploads("mb_banner").stream().anyMatch(m -> "[5]".equals("" + m.get("actionList"))));
    }
}
