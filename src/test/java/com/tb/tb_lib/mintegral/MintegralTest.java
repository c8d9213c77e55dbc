/*
 * Runs Mintegral positions (sdk id 9) through TbManager for splash, interstitial, reward video and
 * banner, using AdTestBase's recording listeners for all but the banner and comparing ev by its
 * printed form. Each test registers the position before initialising the tbapp1 app, and close and
 * ad views are found by their "close" and "ad" tags.
 */
package com.tb.tb_lib.mintegral;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

/** Mintegral (sdkId 9) splash, interstitial, reward video and banner through TbManager. */
public class MintegralTest extends AdTestBase {

    @Test
    public void splashTicksAndTimesOver() {
        server.putPosition("mb_splash", position(9, "mb_s1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("mb_splash").container(box).build(), activity, recordingSplash());
        waitUntil(() -> ev.contains("exposure"));
        // After exposure, 5000 ms of clock gives ticks from 5000 down to 1000, then timeOver and
        // dismiss; since the printed form is compared, entries and separators must match exactly.
        advance(5000);
        assertEquals("[exposure, 5000, 4000, 3000, 2000, 1000, timeOver, dismiss]", ev.toString());
    }

    @Test
    public void interstitialIsShownAndClosed() {
        server.putPosition("mb_inter", position(9, "mb_i1"));
        initSdk("tbapp1");
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("mb_inter").build(), activity, recordingInteraction());
        waitUntil(() -> ev.contains("complete"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[ready, exposure, complete, dismiss]", ev.toString());
    }

    @Test
    public void cachedRewardVideoRewardsOnClose() {
        server.putPosition("mb_reward", position(9, "mb_r1"));
        initSdk("tbapp1");
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("mb_reward").userId("u1").build(), activity, recordingReward());
        // cachedReward is filled by the recording listener once the video is cached; playing it is
        // a separate call.
        waitUntil(() -> cachedReward != null);
        TbManager.playRewardVideo(activity, cachedReward);
        waitUntil(() -> ev.contains("exposure"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        // The test waited only for exposure before closing, so the reward entry must come from the
        // close click itself, ahead of close.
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
        // Clicks the ad view and then the close view inside the container, giving click and
        // dismiss after exposure; the upload check compares the action list's printed form with
        // [5].
        box.findViewWithTag("ad").performClick();
        box.findViewWithTag("close").performClick();
        assertEquals("[exposure, click, dismiss]", ev.toString());
        waitUntil(() -> uploads("mb_banner").stream().anyMatch(m -> "[5]".equals("" + m.get("actionList"))));
    }
}
