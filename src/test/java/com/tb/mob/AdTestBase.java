package com.tb.mob;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tb.mob.config.TbInitConfig;
import com.tb.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Base of the SDK tests: the shared platform server stand-in (tb.server points at it), an
 * activity, init and waiting. Positions are cached per positionId by the SDK, so each test uses
 * its own position ids; SDK static state (init flag, request throttles) persists across tests.
 * Robolectric's looper mode is the default (PAUSED): RequestClient answers are posted to the main
 * looper from a background thread, so waitUntil idles the looper repeatedly; delayed work needs
 * advance.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Static so every test in the class sees the same shared server instance.
     */
    protected static PlatformServer server;
    protected Activity activity;
    /** Every callback that the recording listeners below heard, as text. */
    protected final List<String> ev = new ArrayList<>();
    /** What the recording reward listener was handed by onRewardVideoCached. */
    protected RewardPosition cachedReward;

    @Before
    public void startServer() {
        server = PlatformServer.shared();
        // Uploads and request counts are kept on the server, so they are cleared before every
        // test.
        server.clearRecords();
        // A fresh activity is built per test; setup runs it through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets TbManager's 1000 ms request throttles reset before the next test. */
    @After
    public void releaseThrottles() {
        advance(1100);
    }

    /** Inits the SDK with initAgain, waits for onSuccess; onFail fails the test. */
    protected void initSdk(String appId) {
        // This is a one-element array because the anonymous listener can only capture effectively
        // final locals. Null means pending, "" means success, and any other text is the failure
        // message.
        String[] result = {null};
        TbManager.init(activity, new TbInitConfig.Builder().appId(appId).initAgain(true).build(), new TbManager.IsInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "";
            }

            @Override
            public void onFail(String msg) {
                result[0] = "init " + appId + " failed: " + msg;
            }
        });
        waitUntil(() -> result[0] != null);
        // Failing here, not inside onFail, puts the failure on the test thread after the wait
        // ends.
        if (!result[0].isEmpty()) fail(result[0]);
    }

    /** Position JSON with channelStatus true and the (sdkId, codeId) pairs in order. */
    protected static String position(int sdkId, String codeId, Object... more) {
        JSONArray sets = new JSONArray();
        sets.add(new JSONObject().fluentPut("sdkId", sdkId).fluentPut("positionId", codeId));
        // Arguments after codeId are read as (sdkId, positionId) pairs; an odd trailing element is
        // ignored.
        for (int i = 0; i + 1 < more.length; i += 2) {
            sets.add(new JSONObject().fluentPut("sdkId", more[i]).fluentPut("positionId", more[i + 1]));
        }
        return new JSONObject().fluentPut("channelStatus", true).fluentPut("positionSetList", sets)
                .fluentPut("backflowSet", new JSONObject()).toJSONString();
    }

    /** Idles the main looper every 10 ms until the condition holds; AssertionError after 10 s. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling first runs the callbacks that background threads have posted, so the
                // condition sees their effects.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // The deadline is wall-clock time, not looper time. It is checked after the
                // condition, so a condition met on the last pass still passes.
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
                // Sleeping lets the background request threads make progress between idles.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // The timeout AssertionError is an Error, not an Exception, so it passes through
            // unwrapped. Exceptions thrown by the condition are wrapped here.
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * span.
     */
    protected void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected TbManager.SplashLoadListener recordingSplash() {
        return new TbManager.SplashLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onDismiss() { ev.add("dismiss"); }
            public void onExposure() { ev.add("exposure"); }
            public void onClicked() { ev.add("click"); }
            // Only the remaining time is recorded, as bare digits.
            public void onTick(long left) { ev.add("" + left); }
            public void onSkip() { ev.add("skip"); }
            public void onTimeOver() { ev.add("timeOver"); }
        };
    }

    protected TbManager.InteractionLoadListener recordingInteraction() {
        return new TbManager.InteractionLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onVideoReady() { ev.add("ready"); }
            public void onExposure() { ev.add("exposure"); }
            public void onClicked() { ev.add("click"); }
            public void onVideoComplete() { ev.add("complete"); }
            public void onDismiss() { ev.add("dismiss"); }
        };
    }

    protected TbManager.RewardVideoLoadListener recordingReward() {
        return new TbManager.RewardVideoLoadListener() {
            public void onFail(String msg) { ev.add("fail " + msg); }
            public void onRewardVideoCached(RewardPosition position) { ev.add("cached"); cachedReward = position; }
            public void onExposure(String requestId) { ev.add("exposure"); }
            public void onRewardVerify() { ev.add("reward"); }
            public void onClose() { ev.add("close"); }
        };
    }

    /** The decrypted uploads the server received for that position id. */
    protected List<Map<String, Object>> uploads(String positionId) {
        // Uploads whose positionId is missing or different are left out.
        return server.uploads().stream().filter(m -> positionId.equals(m.get("positionId"))).collect(Collectors.toList());
    }
}
