/*
 * Drives each CSJ ad format (splash, interstitial, banner, feed, reward video, draw feed) through
 * the TbManager entry points and checks the callbacks a listener sees and what reaches the test
 * server. Every test registers a position with the server, loads through TbManager with a listener
 * that appends to the shared ev list, waits or advances the clock, and then compares ev as a
 * whole, so an extra, missing or reordered callback fails the test. Two tests cover setup faults:
 * an app without a CSJ app id, and a CSJ SDK whose loads answer with errors so the load moves on
 * to another network.
 */
package com.tb.tb_lib.cjs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tb.mob.AdTestBase;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbDrawFeedConfig;
import com.tb.mob.config.TbFeedConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The CSJ loaders through TbManager. */
public class CsjLoadersTest extends AdTestBase {

    @Before
    public void init() {
        // Runs before every test, so each one starts from the tbapp1 app; a test that needs
        // another app calls initSdk again itself.
        initSdk("tbapp1");
    }

    /**
     * Makes a fresh FrameLayout the activity's whole content, replacing whatever an earlier load
     * put on screen, and hands it to the ad config as its container.
     */
    private FrameLayout container() {
        FrameLayout c = new FrameLayout(activity);
        activity.setContentView(c);
        return c;
    }

    /**
     * Depth-first search from v for the first TextView whose text matches exactly; the loop stops
     * once t is set, and null comes back when nothing matches, so calling performClick on the
     * result then fails the test with an exception instead of passing silently. The text is turned
     * into a String with "" + because getText returns a CharSequence, which String.equals does not
     * match unless it is itself a String.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals("" + ((TextView) v).getText())) return (TextView) v;
        TextView t = null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t = find(((ViewGroup) v).getChildAt(i), text);
        return t;
    }

    private TextView find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Shared by the banner tests; each callback appends a fixed word to ev, and onFail appends the
     * message itself so an unexpected failure shows up verbatim in the compared list.
     */
    private void loadBanner(String posId) {
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId(posId).container(container()).build(), activity, new TbManager.BannerLoadListener() {
            public void onFail(String m) { ev.add(m); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onExposure() { ev.add("exposure"); }
            public void onClicked() { ev.add("click"); }
        });
    }

    @Test
    public void splashTicksAndTimesOver() {
        server.putPosition("csj_splash", position(1, "c_splash"));
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("csj_splash").container(container()).build(), activity, new TbManager.SplashLoadListener() {
            public void onFail(String m) { ev.add(m); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onExposure() { ev.add("exposure"); }
            public void onTick(long ms) { ev.add("tick" + ms); }
            public void onTimeOver() { ev.add("timeOver"); }
        });
        // The clock is advanced only after exposure; 5000 ms then yields one tick per second from
        // 5000 down to 1000, with no tick for 0, followed by timeOver and dismiss.
        waitUntil(() -> ev.contains("exposure"));
        advance(5000);
        assertEquals(asList("exposure", "tick5000", "tick4000", "tick3000", "tick2000", "tick1000", "timeOver", "dismiss"), ev);
    }

    @Test
    public void interactionShowsWhenReadyAndCloses() {
        server.putPosition("csj_int", position(1, "c_int"));
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("csj_int").build(), activity, new TbManager.InteractionLoadListener() {
            public void onVideoReady() { ev.add("ready"); }
            public void onFail(String m) { ev.add(m); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onVideoComplete() { ev.add("complete"); }
            public void onExposure() { ev.add("exposure"); }
        });
        // Completion is reported while the interstitial stays on screen; only the click on the
        // text view labelled "关闭" produces the dismiss, which is why it comes last.
        waitUntil(() -> ev.contains("complete"));
        find("关闭").performClick();
        assertEquals(asList("ready", "exposure", "complete", "dismiss"), ev);
    }

    @Test
    public void bannerReportsTrailAndFirstClickOnly() {
        server.putPosition("csj_banner", position(1, "c_banner"));
        loadBanner("csj_banner");
        waitUntil(() -> ev.contains("exposure"));
        // Both clicks on the same banner view reach the listener, yet the wait below expects two
        // uploads for the position in all, one of which has an action list of just [5].
        find("CSJ banner c_banner").performClick();
        find("CSJ banner c_banner").performClick();
        assertEquals(asList("exposure", "click", "click"), ev);
        waitUntil(() -> uploads("csj_banner").size() == 2);
        assertTrue(uploads("csj_banner").stream().anyMatch(u -> asList(5).equals(u.get("actionList"))));
    }

    @Test
    public void feedDeliversTheCountExposedOnScreen() {
        server.putPosition("csj_feed", position(1, "c_feed"));
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);
        TbManager.loadFeed(new TbFeedConfig.Builder().codeId("csj_feed").count(2).build(), activity, new TbManager.FeedLoadListener() {
            public void onFail(String m) { ev.add(m); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onLoad(View v) { ev.add("" + ((TextView) v).getText()); list.addView(v); }
            public void onExposure() { ev.add("exposure"); }
            public void onVideoReady() { }
            public void onVideoComplete() { }
        });
        // Waits for four entries: two onLoad texts and two exposures. The second item's text
        // carries a "#2" suffix, showing that count(2) yields two distinct views, and both load
        // calls come before either exposure.
        waitUntil(() -> ev.size() == 4);
        assertEquals(asList("CSJ feed c_feed", "CSJ feed c_feed #2", "exposure", "exposure"), ev);
    }

    @Test
    public void rewardVideoPlaysOnRequestAndRewards() {
        server.putPosition("csj_reward", position(1, "c_reward"));
        // One-element array so the anonymous listener can hand the cached position back to the
        // test method, since captured locals must be effectively final.
        RewardPosition[] cached = {null};
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("csj_reward").userId("u1").build(), activity, new TbManager.RewardVideoLoadListener() {
            public void onFail(String m) { ev.add(m); }
            public void onRewardVideoCached(RewardPosition p) { cached[0] = p; }
            public void onExposure(String r) { ev.add("exposure"); }
            public void onRewardVerify() { ev.add("reward"); }
            public void onClose() { ev.add("close"); }
        });
        waitUntil(() -> cached[0] != null);
        // The video does not start on load; it plays only once playRewardVideo is called with the
        // cached position, and the reward callback must come before the close click.
        TbManager.playRewardVideo(activity, cached[0]);
        waitUntil(() -> ev.contains("reward"));
        find("关闭").performClick();
        assertEquals(asList("exposure", "reward", "close"), ev);
        // The server must record one reward for this play; it is checked after the listener events
        // because the upload may arrive later.
        waitUntil(() -> server.rewards().size() == 1);
    }

    @Test
    public void drawFeedRendersAndPlaysVideo() {
        server.putPosition("csj_draw", position(1, "c_draw"));
        TbManager.loadDrawFeed(new TbDrawFeedConfig.Builder().codeId("csj_draw").container(container()).build(), activity, new TbManager.DrawFeedLoadListener() {
            public void onFail(String m) { ev.add(m); }
            public void getView(View v) { ev.add("" + ((TextView) v).getText()); }
            public void onRenderSuccess() { ev.add("render"); }
            public void onRenderFail() { ev.add("renderFail"); }
            public void onVideoStart() { ev.add("start"); }
            public void onVideoCompleted() { ev.add("complete"); }
        });
        waitUntil(() -> ev.contains("start"));
        advance(5000);
        assertEquals(asList("CSJ draw c_draw", "render", "start", "complete"), ev);
    }

    @Test
    public void missingCsjAppIdIsToastedLater() {
        // Re-initialises with tbapp2 on top of the tbapp1 setup; the banner load is expected to
        // surface the missing CSJ app id as a toast with this exact text, which may appear after
        // the load call returns, hence the wait.
        initSdk("tbapp2");
        server.putPosition("csj_cfg", position(1, "c_cfg"));
        loadBanner("csj_cfg");
        waitUntil(() -> "穿山甲未配置appId，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failuresHandOverToNextNetwork() {
        // Three entries for one position: two with sdk id 1 and a last one with sdk id 2, whose
        // banner is the one expected to be exposed once the CSJ entries fail under the init below.
        server.putPosition("csj_route", position(1, "", 1, "c_err", 2, "g_x"));
        // no app id: CSJ loads answer onError
        TTAdSdk.init(activity, new TTAdConfig.Builder().appId("").build());
        try {
            loadBanner("csj_route");
            waitUntil(() -> ev.contains("exposure"));
        } finally {
            // Restores a CSJ app id in finally so that a failed wait does not leave the SDK set up
            // without one for later tests.
            TTAdSdk.init(activity, new TTAdConfig.Builder().appId("5001").build());
        }
        // Only the exposure reaches the listener: the CSJ failures are not passed to onFail while
        // the load still moves on to another entry.
        assertEquals(asList("exposure"), ev);
        // The CSJ error shows only in an upload for this position, whose errorNum must equal this
        // text exactly.
        waitUntil(() -> uploads("csj_route").stream().anyMatch(u -> "4000:SDK未初始化".equals(u.get("errorNum"))));
    }
}
