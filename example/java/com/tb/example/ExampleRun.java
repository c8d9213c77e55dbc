package com.tb.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tb.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Runs the example app under Robolectric (not a test): starts the platform server stand-in,
 * points tb.server at it, opens ExampleActivity and lets the main looper run (10 ms per 10 ms)
 * until the banner is shown and the feed has loaded, or 15 s passed, then prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws InterruptedException {
        // The server is started before the activity opens, so the init request made in onCreate
        // reaches it.
        PlatformServer server = PlatformServer.shared();
        System.out.println("ExampleRun: platform server stand-in at " + server.url());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        List<String> events = ExampleActivity.events;
        long end = System.currentTimeMillis() + 15000;
        // Each ad counts as settled on either outcome. "banner_onFail some message" matches by its
        // prefix.
        while (System.currentTimeMillis() < end && !(seen(events, "banner_onExposure", "banner_onFail") && seen(events, "feed_onLoad", "feed_onFail"))) {
            // idleFor runs the posted main-thread work. The sleep gives the real network threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Extra time lets late callbacks, such as exposure after load, arrive before the printout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        System.out.println("ExampleRun: callbacks " + events);
        System.out.println("ExampleRun: banner container views " + activity.bannerBox.getChildCount() + ", feed container views " + activity.feedBox.getChildCount());
        System.out.println("ExampleRun: uploads received by the server " + server.uploads());
    }

    /**
     * True if any event starts with any of the prefixes. An empty list gives false.
     */
    private static boolean seen(List<String> events, String... prefixes) {
        for (String event : events) {
            for (String prefix : prefixes) {
                if (event.startsWith(prefix)) return true;
            }
        }
        return false;
    }
}
