/*
 * Runs KS positions (sdk id 3) through TbManager for splash, interstitial, feed, draw feed, reward
 * video and banner, comparing the listener callbacks in events against an exact expected order.
 * Each test initialises the tbapp1 app, registers a position, loads with a listener that writes
 * one tag per callback, and then waits or advances the clock. Two tests follow a hand-over instead
 * of a plain show: a KS code id that is not a number moves on to the next KS entry, and a KS
 * banner position moves on to a GDT entry, with no failure reaching the listener either way.
 */
package com.tb.tb_lib.ks;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.tb.mob.AdTestBase;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbDrawFeedConfig;
import com.tb.mob.config.TbFeedConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The KS loaders through TbManager with KS positions (sdkId 3) against the KS SDK stand-in.
 */
public class KsLoadersTest extends AdTestBase {
    /**
     * Callback record for the current test; failures carry a "fail:" prefix and ticks a "tick:"
     * prefix, so an unexpected event is easy to tell apart in the compared list.
     */
    private final List<String> events = new ArrayList<>();

    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void splashShowsTicksAndTimesOver() {
        initSdk("tbapp1");
        server.putPosition("ks_splash", position(3, "3001"));
        TbManager.loadSplash(new TbSplashConfig.Builder().codeId("ks_splash").container(container()).build(), activity, new TbManager.SplashLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void onDismiss() { events.add("dismiss"); }
            @Override public void onExposure() { events.add("exposure"); }
            @Override public void onTick(long ms) { events.add("tick:" + ms); }
            @Override public void onTimeOver() { events.add("timeOver"); }
        });
        waitUntil(() -> events.contains("exposure"));
        // Advances 5500 ms after exposure: ticks arrive for 5000 down to 1000 with none for 0,
        // then timeOver and dismiss; an upload with action list 1, 3 is then expected for the
        // position.
        advance(5500);
        assertEquals(Arrays.asList("exposure", "tick:5000", "tick:4000", "tick:3000", "tick:2000", "tick:1000", "timeOver", "dismiss"), events);
        waitUntil(() -> uploads("ks_splash").stream().anyMatch(u -> Arrays.asList(1, 3).equals(u.get("actionList"))));
    }

    @Test
    public void interactionIsShownWhenLoadedAndANonNumericCodeIdHandsOver() {
        initSdk("tbapp1");
        // The first KS entry's code id is not numeric; the interstitial is expected from the
        // second entry, 3002.
        server.putPosition("ks_int", position(3, "not_a_number", 3, "3002"));
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("ks_int").build(), activity, new TbManager.InteractionLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void onDismiss() { events.add("dismiss"); }
            @Override public void onVideoReady() { events.add("ready"); }
            @Override public void onVideoComplete() { events.add("complete"); }
            @Override public void onExposure() { events.add("exposure"); }
            @Override public void getSDKID(Integer sdkId, String codeId) { events.add("try:" + codeId); }
        });
        waitUntil(() -> events.contains("complete"));
        // getSDKID fires once per attempt, both ahead of ready, and the failed first attempt adds
        // no fail entry.
        assertEquals(Arrays.asList("try:not_a_number", "try:3002", "ready", "exposure", "complete"), events);
    }

    @Test
    public void feedHandsOverTheAskedCountAndShowsInTheContainer() {
        initSdk("tbapp1");
        server.putPosition("ks_feed", position(3, "3003"));
        TbManager.loadFeed(new TbFeedConfig.Builder().codeId("ks_feed").count(2).viewWidth(350).container(container()).build(), activity, new TbManager.FeedLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void onDismiss() { events.add("dismiss"); }
            @Override public void onLoad(View view) { events.add("load"); }
            @Override public void onExposure() { events.add("exposure"); }
            @Override public void onVideoReady() { }
            @Override public void onVideoComplete() { }
        });
        // Waiting for the first exposure is enough: by then the exact assertion expects both
        // items, each load followed at once by its own exposure.
        waitUntil(() -> events.contains("exposure"));
        assertEquals(Arrays.asList("load", "exposure", "load", "exposure"), events);
    }

    @Test
    public void drawFeedHandsOverTheAskedCount() {
        initSdk("tbapp1");
        server.putPosition("ks_draw", position(3, "3004"));
        TbManager.loadDrawFeed(new TbDrawFeedConfig.Builder().codeId("ks_draw").count(2).container(container()).build(), activity, new TbManager.DrawFeedLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void getView(View view) { events.add("view"); }
            @Override public void onRenderSuccess() { events.add("rendered"); }
            @Override public void onRenderFail() { events.add("renderFail"); }
        });
        // Waits for four events, since count 2 yields a view and a render success for each item,
        // in view-then-rendered pairs.
        waitUntil(() -> events.size() == 4);
        assertEquals(Arrays.asList("view", "rendered", "view", "rendered"), events);
    }

    @Test
    public void rewardVideoPlaysWhenAskedRewardsAndCloses() {
        initSdk("tbapp1");
        server.putPosition("ks_reward", position(3, "3005"));
        // playNow(false) defers the video; the listener starts it by calling playRewardVideo on
        // the cached position itself rather than through TbManager.
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("ks_reward").userId("u1").playNow(false).build(), activity, new TbManager.RewardVideoLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void onRewardVideoCached(RewardPosition position) {
                events.add("cached");
                position.playRewardVideo(activity);
            }
            @Override public void onExposure(String requestId) { events.add("exposure"); }
            @Override public void onRewardVerify() { events.add("reward"); }
            @Override public void onClose() { events.add("close"); }
        });
        waitUntil(() -> events.contains("reward"));
        // The close control is found by its "close" tag, not by text; clicking it after the reward
        // makes close the last event, and the server must then record a reward.
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals(Arrays.asList("cached", "exposure", "reward", "close"), events);
        waitUntil(() -> !server.rewards().isEmpty());
    }

    @Test
    public void aKsBannerPositionFallsThroughToTheNextNetwork() {
        initSdk("tbapp1");
        // A KS banner with code id 123, then a GDT entry with g_b; only an exposure is expected,
        // so the KS attempt must end without any onFail.
        server.putPosition("ks_banner", position(3, "123", 2, "g_b"));
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId("ks_banner").container(container()).viewWidth(350).build(), activity, new TbManager.BannerLoadListener() {
            @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
            @Override public void onDismiss() { events.add("dismiss"); }
            @Override public void onExposure() { events.add("exposure"); }
        });
        waitUntil(() -> events.contains("exposure"));
        assertEquals(Arrays.asList("exposure"), events);
    }
}
