/*
 * Sample Activity that stacks two full-width containers vertically, starts the SDK, and asks for a
 * banner and a feed ad into those containers only after init succeeds. Every init and ad callback
 * goes through print, which adds a tag to the static events list and echoes it to stdout and
 * logcat. Because the list is static, it keeps growing across Activity instances in one process.
 * ExampleRun polls it for a banner and a feed outcome to decide when the run is over, then reads
 * the child counts of bannerBox and feedBox.
 */
package com.tb.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.config.TbFeedConfig;
import com.tb.mob.config.TbInitConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example app: inits the SDK with app id tbapp1, then loads a banner (ex_banner) and a feed
 * (ex_feed) into its own layout and prints each callback.
 */
public class ExampleActivity extends Activity {
    /** Every callback seen, in order, e.g. "banner_onExposure". */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Public so the runner can count the views the banner loader added to this container after the
     * run.
     */
    public FrameLayout bannerBox;
    /**
     * Public for the same reason as bannerBox: the feed's view count is read from outside after
     * the run.
     */
    public FrameLayout feedBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerBox = new FrameLayout(this);
        feedBox = new FrameLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each container takes the full width and
        // is as tall as whatever ad view is put in it.
        root.addView(bannerBox, new LinearLayout.LayoutParams(-1, -2));
        root.addView(feedBox, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        // Ads are requested from onSuccess only. If init fails, only "init_onFail" plus the
        // message is recorded and both containers stay empty.
        TbManager.init(this, new TbInitConfig.Builder().appId("tbapp1").build(), new TbManager.IsInitListener() {
            @Override
            public void onSuccess() {
                print("init_onSuccess");
                loadAds();
            }

            @Override
            public void onFail(String msg) {
                print("init_onFail " + msg);
            }
        });
    }

    private void loadAds() {
        // The banner and the feed are requested back to back without waiting for each other, so
        // their callbacks may interleave in events.
        TbManager.loadBanner(new TbBannerConfig.Builder().codeId("ex_banner").container(bannerBox).viewWidth(600).viewHight(100).build(), this,
                new TbManager.BannerLoadListener() {
                    @Override
                    public void onFail(String errorMsg) {
                        print("banner_onFail " + errorMsg);
                    }

                    @Override
                    public void onDismiss() {
                        print("banner_onDismiss");
                    }

                    @Override
                    public void onExposure() {
                        print("banner_onExposure");
                    }

                    @Override
                    public void onClicked() {
                        print("banner_onClicked");
                    }
                });
        TbManager.loadFeed(new TbFeedConfig.Builder().codeId("ex_feed").container(feedBox).viewWidth(350).build(), this,
                new TbManager.FeedLoadListener() {
                    @Override
                    public void onFail(String errorMsg) {
                        print("feed_onFail " + errorMsg);
                    }

                    @Override
                    public void onLoad(View view) {
                        print("feed_onLoad " + view);
                    }

                    @Override
                    public void onExposure() {
                        print("feed_onExposure");
                    }

                    @Override
                    public void onClicked() {
                        print("feed_onClicked");
                    }

                    @Override
                    public void onDismiss() {
                        print("feed_onDismiss");
                    }

                    @Override
                    public void onVideoReady() {
                        print("feed_onVideoReady");
                    }

                    @Override
                    public void onVideoComplete() {
                        print("feed_onVideoComplete");
                    }
                });
    }

    private static void print(String event) {
        // A CopyOnWriteArrayList lets the runner iterate events while a callback appends, without
        // a concurrent-modification failure.
        events.add(event);
        System.out.println("ExampleActivity " + event);
        Log.d("ExampleActivity", event);
    }
}
