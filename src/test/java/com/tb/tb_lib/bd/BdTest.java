/*
 * Loads each ad kind of sdkId 7 through TbManager, with its position put on the shared server
 * before init. Each test then drives the ad's views by tag, "ad" to click and "close" to close,
 * and checks the recorded callback order.
 */
package com.tb.tb_lib.bd;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

/** BD (sdkId 7) splash, reward video and interaction (full-screen video) through TbManager. */
public class BdTest extends AdTestBase {

    @Test
    public void splashIsShownClickedAndTimesOver() {
        server.putPosition("bd_splash", position(7, "bd_s1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("bd_splash").container(box).build(), activity, recordingSplash());
        waitUntil(() -> ev.contains("exposure"));
        box.findViewWithTag("ad").performClick();
        advance(5000);
        // The click, then 5 s of looper time, give time-over and then dismiss; the expected list
        // holds no tick entries.
        assertEquals("[exposure, click, timeOver, dismiss]", ev.toString());
        // The report for the splash position must carry the trail [1,3] and sdkId 7.
        waitUntil(() -> uploads("bd_splash").stream().anyMatch(m -> "[1,3]".equals("" + m.get("actionList")) && m.get("sdkId").equals(7)));
    }

    @Test
    public void cachedRewardVideoPlaysRewardsAndCloses() {
        server.putPosition("bd_reward", position(7, "bd_r1"));
        initSdk("tbapp1");
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("bd_reward").userId("u1").build(), activity, recordingReward());
        // onRewardVideoCached hands over the RewardPosition that playRewardVideo needs.
        waitUntil(() -> cachedReward != null);
        TbManager.playRewardVideo(activity, cachedReward);
        waitUntil(() -> ev.contains("reward"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[cached, exposure, reward, close]", ev.toString());
        // Close is pressed only after the reward callback, and the server must then hold exactly
        // one reward record.
        waitUntil(() -> server.rewards().size() == 1);
    }

    @Test
    public void interactionIsAFullScreenVideo() {
        server.putPosition("bd_inter", position(7, "bd_i1"));
        initSdk("tbapp1");
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("bd_inter").build(), activity, recordingInteraction());
        waitUntil(() -> ev.contains("complete"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        // The video completes without a click, and pressing close gives dismiss.
        assertEquals("[ready, exposure, complete, dismiss]", ev.toString());
    }
}
