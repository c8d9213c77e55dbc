/*
 * Each test inits through initSdk, gives positions to the shared server with putPosition or to the
 * position cache, and records callbacks as strings through Events. Loads on one position sit
 * between advance(1100) calls, because a second load inside the throttle window fails at once.
 * Tests that point tb.server at an unreachable port or at a server answering 500 put the old value
 * back in finally, so later tests reach the shared server.
 */
package com.tb.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbInitConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.tb_lib.util.ActivityUtil;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of TbManager's init and load methods and of the mediation core behind them, as an app
 * calls them, against the platform server stand-in.
 */
public class TbManagerTest extends AdTestBase {

    /** Records every callback of a banner or interaction load as text. */
    static class Events {
        /**
         * Callbacks in arrival order; failures keep their message after "fail:".
         */
        final List<String> list = new ArrayList<>();

        TbManager.BannerLoadListener banner() {
            return new TbManager.BannerLoadListener() {
                @Override public void onFail(String errorMsg) { list.add("fail:" + errorMsg); }
                @Override public void onDismiss() { list.add("dismiss"); }
                @Override public void onExposure() { list.add("exposure"); }
            };
        }

        TbManager.InteractionLoadListener interaction() {
            return new TbManager.InteractionLoadListener() {
                @Override public void onVideoReady() { list.add("ready"); }
                @Override public void onFail(String error) { list.add("fail:" + error); }
                @Override public void onDismiss() { list.add("dismiss"); }
                @Override public void onVideoComplete() { list.add("complete"); }
                @Override public void onExposure() { list.add("exposure"); }
                // Adds try:sdkId:codeId for each network attempt, so the list shows the
                // waterfall's order.
                @Override public void getSDKID(Integer sdkId, String codeId) { list.add("try:" + sdkId + ":" + codeId); }
            };
        }
    }

    private FrameLayout container;

    /**
     * Made once per test and set as the activity's content view, so banners land in a window.
     */
    private FrameLayout container() {
        if (container == null) {
            container = new FrameLayout(activity);
            activity.setContentView(container);
        }
        return container;
    }

    private void loadBanner(String posId, Events events) {
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId(posId).container(container()).viewWidth(350).build(), activity, events.banner());
    }

    /**
     * Unlike initSdk, this neither waits nor fails the test, so callers choose how to check the
     * result.
     */
    private void init(String appId, boolean initAgain, final List<String> result) {
        TbManager.init(activity, new TbInitConfig.Builder().appId(appId).initAgain(initAgain).build(), new TbManager.IsInitListener() {
            @Override public void onSuccess() { result.add("success"); }
            @Override public void onFail(String msg) { result.add("fail:" + msg); }
        });
    }

    @Test
    public void initFetchesInitDataAndUnknownAppFails() throws Exception {
        initSdk("tbapp1");
        assertFalse(ActivityUtil.isNotInitialized(activity));
        assertTrue(ActivityUtil.getCachedInitData(activity).contains("sdkList"));
        List<String> result = new ArrayList<>();
        // An unknown app id must fail; the closing initSdk leaves the SDK initialized again, since
        // that state outlives the test.
        init("no_such_app", true, result);
        waitUntil(() -> !result.isEmpty());
        assertTrue(result.get(0).startsWith("fail:"));
        initSdk("tbapp1");
    }

    @Test
    public void cachedInitDataIsAppliedAtTheNextStart() throws Exception {
        initSdk("tbapp1");
        ActivityUtil.setInitialized(false);
        String serverUrl = System.getProperty("tb.server");
        System.setProperty("tb.server", "http://127.0.0.1:1");
        try {
            List<String> result = new ArrayList<>();
            // With the flag cleared and the server on port 1, init without initAgain still reports
            // success before any wait, which only the init data cached by the first initSdk can
            // give.
            init("tbapp1", false, result);
            assertFalse(ActivityUtil.isNotInitialized(activity));
            assertEquals(Arrays.asList("success"), result);
        } finally {
            System.setProperty("tb.server", serverUrl);
        }
    }

    @Test
    public void bannerLoadsThroughTheWaterfallAndReportsTheStageTrail() throws Exception {
        initSdk("tbapp1");
        // The first entry has an empty code id, so the banner can only show if the load moves on
        // to g_banner.
        server.putPosition("tm_banner", position(2, "", 2, "g_banner"));
        Events events = new Events();
        loadBanner("tm_banner", events);
        waitUntil(() -> events.list.contains("exposure"));
        waitUntil(() -> uploads("tm_banner").stream().anyMatch(u -> Arrays.asList(1, 3).equals(u.get("actionList"))));
        assertFalse(events.list.toString(), events.list.stream().anyMatch(e -> e.startsWith("fail")));
    }

    @Test
    public void aFailingNetworkHandsOverAndTheLastFailureReachesTheListener() throws Exception {
        initSdk("tbapp1");
        // Both entries have empty ids: each is tried in order and only the last failure's message
        // reaches onFail.
        server.putPosition("tm_int_fail", position(2, "", 6, ""));
        Events events = new Events();
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("tm_int_fail").viewWidth(300).build(), activity, events.interaction());
        waitUntil(() -> events.list.stream().anyMatch(e -> e.startsWith("fail")));
        assertEquals(Arrays.asList("try:2:", "try:6:", "fail:该类型代码位ID没有申请，请联系管理员"), events.list);
    }

    @Test
    public void aClosedChannelFailsWithoutTryingANetwork() throws Exception {
        initSdk("tbapp1");
        // channelStatus false: the load fails with the closed-channel message and no try: entry,
        // and the report carries the trail [7].
        server.putPosition("tm_off", "{\"id\":\"tm_off\",\"type\":3,\"channelStatus\":false,\"positionSetList\":[{\"sdkId\":2,\"positionId\":\"g1\"}]}");
        Events events = new Events();
        TbManager.loadInteraction(new TbInteractionConfig.Builder().codeId("tm_off").build(), activity, events.interaction());
        waitUntil(() -> !events.list.isEmpty());
        assertEquals(Arrays.asList("fail:无法请求到源"), events.list);
        waitUntil(() -> uploads("tm_off").stream().anyMatch(u -> Arrays.asList(7).equals(u.get("actionList"))));
    }

    @Test
    public void loadRulesThrottleFinishingAndInit() throws Exception {
        initSdk("tbapp1");
        server.putPosition("tm_rule", position(2, "g_rule"));
        Events first = new Events();
        Events second = new Events();
        loadBanner("tm_rule", first);
        loadBanner("tm_rule", second);
        // The second load inside the throttle window fails at once with the rate message, while
        // the first goes on to show.
        assertEquals(Arrays.asList("fail:请求频率过快"), second.list);
        waitUntil(() -> first.list.contains("exposure"));

        // Waits out the throttle window so the next failure has a different cause.
        advance(1100);
        ActivityUtil.setInitialized(false);
        server.clearRecords();
        Events uninitialized = new Events();
        loadBanner("tm_rule", uninitialized);
        // A load while uninitialized fails at once and starts one init request in the background,
        // after which the SDK counts as initialized.
        assertEquals(Arrays.asList("fail:未初始化"), uninitialized.list);
        waitUntil(() -> server.requests("/sets/v6/init") == 1);
        assertFalse(ActivityUtil.isNotInitialized(activity));

        advance(1100);
        activity.finish();
        Events finishing = new Events();
        loadBanner("tm_rule", finishing);
        // A finishing activity fails the load at once with the page-exited message.
        assertEquals(Arrays.asList("fail:请求失败，当前页面已经退出"), finishing.list);
    }

    @Test
    public void aCachedPositionLoadsAtOnceAndOnlyAServerErrorClearsIt() throws Exception {
        initSdk("tbapp1");
        // tm_cached has no server entry, so the banner can only show from the saved position.
        ActivityUtil.saveCachedPosition(activity, position(2, "g_cached"), "tm_cached");
        Events events = new Events();
        loadBanner("tm_cached", events);
        waitUntil(() -> events.list.contains("exposure"));
        assertFalse(events.list.toString(), events.list.stream().anyMatch(e -> e.startsWith("fail")));

        String serverUrl = System.getProperty("tb.server");
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with status 500 and no body.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        try {
            System.setProperty("tb.server", "http://127.0.0.1:" + broken.getAddress().getPort());
            advance(1100);
            loadBanner("tm_cached", new Events());
            // A 500 answer to the position refresh removes the cache entry.
            waitUntil(() -> ActivityUtil.getCachedPosition(activity, "tm_cached").isEmpty());

            ActivityUtil.saveCachedPosition(activity, position(2, "g_cached"), "tm_unreachable");
            System.setProperty("tb.server", "http://127.0.0.1:1");
            advance(1100);
            loadBanner("tm_unreachable", new Events());
            Thread.sleep(500);
            advance(10);
            // Port 1 gives a connection failure, not an error status, so after 500 ms and a looper
            // turn the cache entry is still there.
            assertFalse(ActivityUtil.getCachedPosition(activity, "tm_unreachable").isEmpty());
        } finally {
            System.setProperty("tb.server", serverUrl);
            broken.stop(0);
        }
    }

    @Test
    public void olderEntryPointsReachTheSameCore() throws Exception {
        initSdk("tbapp1");
        server.putPosition("tm_old", position(2, "g_old"));
        Events old = new Events();
        TbManager_old.loadBanner("tm_old", "", "", 350, activity, container(), old.banner());
        waitUntil(() -> old.list.contains("exposure"));

        // the older feed call passes pixel sizes: one ad is asked for, not one per pixel
        server.putPosition("tm_old_feed", position(2, "g_old_feed"));
        List<View> feeds = new ArrayList<>();
        TbManager_old.loadFeed("tm_old_feed", "", "", 350, 200, 1, activity, null, new TbManager.FeedLoadListener() {
            @Override public void onFail(String errorMsg) { }
            @Override public void onDismiss() { }
            @Override public void onLoad(View view) { feeds.add(view); }
            @Override public void onVideoReady() { }
            @Override public void onVideoComplete() { }
        });
        waitUntil(() -> !feeds.isEmpty());
        // Extra looper time lets any further onLoad calls arrive before the count must be exactly
        // one.
        advance(100);
        assertEquals(1, feeds.size());

        Events saas = new Events();
        // TbSaasManager takes the position JSON itself instead of an id; the empty id is tried
        // first, then g_saas, before ready.
        TbSaasManager.loadInteraction(position(2, "", 2, "g_saas"), activity, saas.interaction());
        waitUntil(() -> saas.list.contains("ready"));
        assertEquals(Arrays.asList("try:2:", "try:2:g_saas", "ready"), saas.list.subList(0, 3));
    }
}
