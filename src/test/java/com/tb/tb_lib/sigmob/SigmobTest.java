/*
 * Runs SigMob positions (sdk id 8) through TbManager for splash, reward video and interstitial
 * with AdTestBase's recording listeners, finding skip, close and ad views by tag and comparing ev
 * by its printed form.
 */
package com.tb.tb_lib.sigmob;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

/** SigMob (sdkId 8) splash, reward video and interstitial through TbManager. */
public class SigmobTest extends AdTestBase {

    @Test
    public void splashIsShownAndSkipped() {
        server.putPosition("sig_splash", position(8, "sig_s1"));
        initSdk("tbapp1");
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("sig_splash").container(box).build(), activity, recordingSplash());
        waitUntil(() -> ev.contains("exposure"));
        // Skips right after exposure, then advances 5000 ms; the expected list holds no ticks, no
        // timeOver and a single dismiss, so nothing further may be reported once skipped.
        box.findViewWithTag("skip").performClick();
        advance(5000);
        assertEquals("[exposure, skip, dismiss]", ev.toString());
        // The upload must print its action list as [1,3], with no space, and carry an sdkId equal
        // to the Integer 8.
        waitUntil(() -> uploads("sig_splash").stream().anyMatch(m -> "[1,3]".equals("" + m.get("actionList")) && m.get("sdkId").equals(8)));
    }

    @Test
    public void cachedRewardVideoPlaysRewardsAndCloses() {
        server.putPosition("sig_reward", position(8, "sig_r1"));
        initSdk("tbapp1");
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("sig_reward").userId("u1").build(), activity, recordingReward());
        waitUntil(() -> cachedReward != null);
        TbManager.playRewardVideo(activity, cachedReward);
        // The reward arrives before close here, so the test waits for it before clicking the close
        // view.
        waitUntil(() -> ev.contains("reward"));
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[cached, exposure, reward, close]", ev.toString());
        waitUntil(() -> server.rewards().size() == 1);
    }

    @Test
    public void interstitialIsShownClickedAndClosed() {
        server.putPosition("sig_inter", position(8, "sig_i1"));
        initSdk("tbapp1");
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("sig_inter").build(), activity, recordingInteraction());
        waitUntil(() -> ev.contains("complete"));
        // Clicks the ad and then close; the expected list puts click between complete and dismiss.
        activity.getWindow().getDecorView().findViewWithTag("ad").performClick();
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[ready, exposure, complete, click, dismiss]", ev.toString());
    }
}
