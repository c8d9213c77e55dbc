/*
 * Runs GDT positions (sdk id 2) through TbManager for feed, banner, splash, interstitial, reward
 * video, draw feed and native ads, checking the exact callback order in a local log and the action
 * lists uploaded to the test server. serve initialises the tbapp1 app and registers a position,
 * feed and interaction wrap the common load calls, and click and reported are the two probes: one
 * taps on-screen text the way a user would, the other searches the uploads for a given error and
 * action sequence. Other tests cover failure paths: video and render errors, a GDT SDK
 * re-initialised so its load fails over to another network, and native ads destroyed mid-test.
 */
package com.tb.tb_lib.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tb.mob.AdTestBase;
import com.tb.mob.NativePosition;
import com.tb.mob.RewardPosition;
import com.tb.mob.TbManager;
import com.tb.mob.bean.NativeShowRequest;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbDrawFeedConfig;
import com.tb.mob.config.TbFeedConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbNativeConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GDT loaders through TbManager with GDT positions (sdkId 2) against the GDT SDK stand-in.
 */
public class GdtLoadersTest extends AdTestBase {
    /**
     * Per-test record of listener callbacks in arrival order; JUnit makes a new instance for each
     * test, so it starts empty every time.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Replaces the activity's content with a new FrameLayout on each call, so a later load in the
     * same test does not stack on an earlier ad's views.
     */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** Clicks the view showing that text; false if none takes it. */
    private boolean click(String text) {
        return click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first: the first matching TextView is clicked and its performClick result returned,
     * which is true only if a click listener ran; a match without a listener returns false and the
     * parent keeps searching later children. contentEquals compares against the CharSequence
     * directly, so styled text matches too.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Initialises the SDK on every call, so each registration resets the app setup; more is passed
     * on as further sdk id and code id pairs, tried after the GDT one.
     */
    private void serve(String pid, String codeId, Object... more) {
        initSdk("tbapp1");
        server.putPosition(pid, position(2, codeId, more));
    }

    /**
     * Matches only an upload whose errorNum equals errorNum exactly and whose action list equals
     * actions element by element, in order and length; 1, 4 would not match a stored 1, 4, 4. The
     * stored elements must be Integers for List.equals to succeed.
     */
    private boolean reported(String pid, String errorNum, Integer... actions) {
        return uploads(pid).stream().anyMatch(u -> Arrays.asList(actions).equals(u.get("actionList")) && errorNum.equals(u.get("errorNum")));
    }

    /**
     * The listener writes one tag per callback and prefixes failures with "fail:", so the message
     * becomes part of the compared sequence; container may be null, as the error tests pass it.
     */
    private void feed(String pid, String codeId, int count, ViewGroup container) {
        serve(pid, codeId);
        TbManager.loadFeed(new TbFeedConfig.Builder().codeId(pid).count(count).container(container).build(), activity, new TbManager.FeedLoadListener() {
            public void onFail(String msg) { log.add("fail:" + msg); }
            public void onDismiss() { }
            public void onLoad(View view) { log.add("load"); }
            public void onExposure() { log.add("exposure"); }
            public void onClicked() { log.add("clicked"); }
            public void onVideoReady() { log.add("ready"); }
            public void onVideoComplete() { log.add("complete"); }
        });
    }

    @Test
    public void feedHandsOverTheCountPlaysVideoAndReportsExposureAndClick() {
        // count 2 yields two loads, each followed by its own ready and complete, before a single
        // exposure; the click then adds clicked. The uploads must include one with action list 1,
        // 4, 4, 3 and a separate one with just 5.
        feed("gdt_feed", "g_feed_video", 2, container());
        waitUntil(() -> log.contains("exposure"));
        assertTrue(click("GDT g_feed_video"));
        assertEquals(Arrays.asList("load", "load", "ready", "complete", "ready", "complete", "exposure", "clicked"), log);
        waitUntil(() -> reported("gdt_feed", "", 1, 4, 4, 3) && reported("gdt_feed", "", 5));
    }

    @Test
    public void videoErrorAndRenderFailureFailTheLastNetworkOnce() {
        feed("gdt_verr", "g_video_error", 2, null);
        // With two items the video error reaches onFail once, between the first and second ready;
        // the upload carries action list 1, 7, 7.
        waitUntil(() -> reported("gdt_verr", "5002:视频播放错误", 1, 7, 7));
        assertEquals(Arrays.asList("load", "load", "ready", "fail:5002:视频播放错误", "ready"), log);
        // The log is cleared and the clock moved on 1100 ms before the second position loads, so
        // the next assertion sees only that load's events.
        log.clear();
        advance(1100);
        feed("gdt_rfail", "g_render_fail", 1, null);
        // A single item that fails to render gives load and then one fail, and the upload has
        // action list 1, 7 with the render error as errorNum.
        waitUntil(() -> reported("gdt_rfail", "onRenderFail:渲染错误", 1, 7));
        assertEquals(Arrays.asList("load", "fail:onRenderFail:渲染错误"), log);
    }

    @Test
    public void bannerShowsInTheContainer() {
        serve("gdt_banner", "g_banner");
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId("gdt_banner").container(container()).build(), activity, new TbManager.BannerLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            public void onDismiss() { }
            public void onExposure() { log.add("exposure"); }
            public void onClicked() { log.add("clicked"); }
        });
        waitUntil(() -> log.contains("exposure"));
        // click returns true only if the banner's listener ran, and clicked must follow exposure
        // in the log.
        assertTrue(click("GDT banner g_banner"));
        assertEquals(Arrays.asList("exposure", "clicked"), log);
        // without direct download the app's user is asked first
        assertEquals("确认下载该应用？", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void splashTicksAndIsSkippedOrTimesOver() {
        serve("gdt_splash", "g_splash");
        TbManager.SplashLoadListener listener = new TbManager.SplashLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            public void onDismiss() { log.add("dismiss"); }
            public void onExposure() { log.add("exposure"); }
            public void onTick(long ms) { log.add("" + ms); }
            public void onSkip() { log.add("skip"); }
            public void onTimeOver() { log.add("timeOver"); }
        };
        // Two rounds on the same listener: the first clicks the "跳过" label after one second, the
        // second lets the countdown run out. Round one gives exposure, 5000, then 4000 after
        // advance(1000), then skip and dismiss; round two gives exposure, 5000 and 4000, and the
        // advance(4000) below adds 3000, 2000, 1000 and 0 before timeOver and dismiss.
        for (int i = 0; i < 2; i++) {
            advance(1100);
            TbManager.loadSplash(new TbSplashConfig.Builder().codeId("gdt_splash").container(container()).build(), activity, listener);
            // In round two the log already holds round one's exposure, so this wait returns at
            // once and the following advance drives the second splash.
            waitUntil(() -> log.contains("exposure"));
            advance(1000);
            if (i == 0) assertTrue(click("跳过"));
        }
        advance(4000);
        assertEquals(Arrays.asList("exposure", "5000", "4000", "skip", "dismiss",
                "exposure", "5000", "4000", "3000", "2000", "1000", "0", "timeOver", "dismiss"), log);
    }

    /**
     * Loads an interstitial and blocks until its exposure; getSDKID logs each code id tried, so
     * the log shows the fallback order ahead of the other callbacks.
     */
    private void interaction(String pid) {
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId(pid).build(), activity, new TbManager.InteractionLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            public void onDismiss() { log.add("dismiss"); }
            public void onVideoReady() { log.add("ready"); }
            public void onVideoComplete() { log.add("complete"); }
            public void onExposure() { log.add("exposure"); }
            public void onClicked() { log.add("clicked"); }
            public void getSDKID(Integer id, String codeId) { log.add("try:" + codeId); }
        });
        waitUntil(() -> log.contains("exposure"));
    }

    @Test
    public void interstitialIsShownClickedAndClosed() {
        serve("gdt_int", "g_int");
        interaction("gdt_int");
        assertTrue(click("GDT interstitial g_int"));
        assertTrue(click("关闭"));
        // The second close must find no view whose listener runs, so the close and its dismiss
        // happen only once.
        assertTrue(!click("关闭"));
        assertEquals(Arrays.asList("try:g_int", "ready", "exposure", "clicked", "dismiss"), log);
    }

    @Test
    public void anUninitialisedGdtFailsOverToTheNextNetwork() {
        // The GDT entry is followed by a KS entry (sdk id 3, code id 3002), and the GDT SDK is
        // re-initialised after serve's own init so the first attempt fails.
        serve("gdt_uninit", "g_uninit", 3, "3002");
        GDTAdSdk.init(activity, "");
        interaction("gdt_uninit");
        // Only the first three entries are checked: both code ids are tried in order before ready,
        // which comes from the KS entry; later events are left open.
        assertEquals(Arrays.asList("try:g_uninit", "try:3002", "ready"), log.subList(0, 3));
        waitUntil(() -> reported("gdt_uninit", "4001:SDK未初始化", 7));
    }

    @Test
    public void rewardIsCachedPlayedVerifiedAndClosed() {
        serve("gdt_reward", "g_reward");
        // playNow(false) holds the video until play is requested; here the listener requests it
        // right away from onRewardVideoCached, so cached precedes exposure.
        TbManager.loadRewardVideo(new TbRewardVideoConfig.Builder().codeId("gdt_reward").userId("u1").playNow(false).build(), activity, new TbManager.RewardVideoLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            public void onRewardVideoCached(RewardPosition position) {
                log.add("cached");
                TbManager.playRewardVideo(activity, position);
            }
            public void onExposure(String requestId) { log.add("exposure"); }
            public void onRewardVerify() { log.add("reward"); }
            public void onClose() { log.add("close"); }
        });
        waitUntil(() -> log.contains("reward"));
        assertTrue(click("关闭"));
        assertEquals(Arrays.asList("cached", "exposure", "reward", "close"), log);
        // Waits for both a reward record on the server and an upload with action list 6; the first
        // reward record must then carry signValid set to true.
        waitUntil(() -> !server.rewards().isEmpty() && reported("gdt_reward", "", 6));
        assertEquals(true, server.rewards().get(0).get("signValid"));
    }

    @Test
    public void drawFeedHandsOverRenderedVideoViews() {
        serve("gdt_draw", "g_draw_video");
        TbManager.loadDrawFeed(new TbDrawFeedConfig.Builder().codeId("gdt_draw").container(container()).build(), activity, new TbManager.DrawFeedLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            public void getView(View view) { log.add("view"); }
            public void onRenderSuccess() { log.add("rendered"); }
            public void onRenderFail() { log.add("renderFail"); }
            public void onClicked() { log.add("clicked"); }
            public void onVideoStart() { log.add("start"); }
            public void onVideoCompleted() { log.add("completed"); }
        });
        // Waits for completion before clicking so the click lands after the video ends; the upload
        // expected afterwards has action list 1, 4, 3.
        waitUntil(() -> log.contains("completed"));
        assertTrue(click("GDT g_draw_video"));
        assertEquals(Arrays.asList("view", "rendered", "start", "completed", "clicked"), log);
        waitUntil(() -> reported("gdt_draw", "", 1, 4, 3));
    }

    @Test
    public void nativeLoadsShowsAndIsDestroyed() {
        serve("gdt_native", "g_native_video");
        // The ad is bound into this NativeAdContainer, which is made the activity's content so the
        // click search below can reach its views.
        NativeAdContainer container = new NativeAdContainer(activity);
        activity.setContentView(container);
        TbManager.NativeShowListener show = new TbManager.NativeShowListener() {
            public void onVideoLoaded(int total) { log.add("loaded"); }
            public void onVideoStart() { log.add("start"); }
            public void onVideoCompleted() { log.add("completed"); }
            public void onClicked() { log.add("clicked"); }
            public void onExposure() { log.add("exposure"); }
        };
        TbManager.loadNative(new TbNativeConfig.Builder().codeId("gdt_native").count(1).build(), activity, new TbManager.NativeLoadListener() {
            public void onFail(String msg) { log.add(msg); }
            // count 1 gives a one-item list; the first item is shown straight away into the
            // container with a new MediaView, and its show callbacks go to the separate show
            // listener.
            public void onLoad(NativePosition position, List<NativeUnifiedADData> list, NativeShowRequest request) {
                log.add("load:" + list.size());
                TbManager.showNative(activity, position, list.get(0), request, container, null, new MediaView(activity), true, show);
            }
        });
        waitUntil(() -> log.contains("completed"));
        assertTrue(click("GDT g_native_video"));
        waitUntil(() -> reported("gdt_native", "", 3) && reported("gdt_native", "", 5));
        // After destroyNativeAll the same click is tried again with its result ignored; the final
        // assertion, holding a single clicked, shows the destroyed ad no longer reports clicks.
        TbManager.destroyNativeAll();
        click("GDT g_native_video");
        assertEquals(Arrays.asList("load:1", "exposure", "loaded", "start", "completed", "clicked"), log);
    }
}
