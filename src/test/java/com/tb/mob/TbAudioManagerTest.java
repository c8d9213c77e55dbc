/*
 * Drives TbAudioManager's voice ads against the shared server. load blocks until a load callback
 * fires, showVoiceAd gets a listener that records every callback as text in events, and the
 * server's uploads per position give the reported action lists. The tests cover a show with and
 * without a reward supplied by the app, the backflow ad after closes, a voice backflow and two
 * load failures.
 */
package com.tb.mob;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xlx.speech.voicereadsdk.bean.AdReward;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TbAudioManagerTest extends AdTestBase {

    private final List<String> events = new ArrayList<>();

    /**
     * Returns once either load callback has added an entry, so events must be cleared before each
     * load or the wait passes at once.
     */
    private void load(String positionId) {
        TbAudioManager.loadVoiceAd(activity, positionId, "u1", new TbAudioManager.VoiceAdLoadListener() {
            @Override
            public void onAdLoadSuccess(float price, int rewardVideoNum, int voiceAdNum) {
                events.add("loaded " + price);
            }

            @Override
            public void onAdLoadError(int errCode, String errMsg) {
                events.add("error " + errMsg);
            }
        });
        waitUntil(() -> !events.isEmpty());
    }

    /**
     * One actionList per upload for the position, in the order the server received them.
     */
    private List<Object> actions(String positionId) {
        return uploads(positionId).stream().map(m -> m.get("actionList")).collect(Collectors.toList());
    }

    /**
     * With own false getRewardInfo returns null and the offered reward stands; with own true it
     * returns a reward of count 7, which then comes back as the verified amount.
     */
    private TbAudioManager.VoiceAdListener listener(final boolean own) {
        return new TbAudioManager.VoiceAdListener() {
            @Override
            public void onAdError(int errCode) {
                events.add("error " + errCode);
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onRewardVerify(String transId, float rewardAmount) {
                events.add("verify " + rewardAmount);
            }

            @Override
            public AdReward getRewardInfo(float ratio, AdReward adReward) {
                events.add("reward " + adReward.getRewardName() + " " + adReward.getRewardCount());
                if (!own) return null;
                AdReward mine = new AdReward();
                mine.setRewardCount(7);
                return mine;
            }
        };
    }

    @Test
    public void loadsAndShowsThenBackflowOnEverySecondClose() {
        initSdk("tbapp1");
        // The voice position has one sdkId 96 entry; its backflow set has type 3, interval 1 and
        // one sdkId 2 interstitial.
        server.putPosition("va1", "{\"id\":\"va1\",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice1\"}],"
                + "\"backflowSet\":{\"id\":\"bf_va1\",\"type\":3,\"backflowInterval\":1,\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":2,\"positionId\":\"gdt_i1\"}]}}");
        for (int i = 0; i < 2; i++) {
            boolean own = i == 1;
            events.clear();
            load("va1");
            TbAudioManager.showVoiceAd(activity, "u1", listener(own));
            // Uploads for va1 add up across rounds, so round one waits for 2 and round two for 4.
            waitUntil(() -> events.contains("close") && uploads("va1").size() == 2 * (own ? 2 : 1));
            // Load reports price 2000.0 and the offered reward's name and count 2.0, and verify
            // carries 7.0 only in the round where the listener supplies its own reward.
            assertEquals(Arrays.asList("loaded 2000.0", "reward 金币 2.0", "show", "verify " + (own ? 7.0 : 2.0), "close"), events);
            // Each round adds the trail [1, 3] and then [6]; subList picks out this round's pair.
            assertEquals(Arrays.asList(Arrays.asList(1, 3), Arrays.asList(6)), actions("va1").subList(2 * i, 2 * i + 2));
            advance(100);
            // The interstitial's view appears after the second close only (count 0 when i is 0, 1
            // when i is 1), so with interval 1 the backflow shows on every second close.
            assertEquals(i, shown(activity.getWindow().getDecorView(), "GDT interstitial gdt_i1"));
        }
    }

    /** How many views show that text: the backflow interaction is the GDT stand-in's view. */
    private static int shown(View v, String text) {
        // Counts this view if it is a TextView with exactly that text, then adds the counts of
        // each child of a ViewGroup; for any other view the loop ends at once.
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shown(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    @Test
    public void aVoiceBackflowLoadsAndShowsAnotherVoiceAd() {
        initSdk("tbapp1");
        server.putPosition("va4", "{\"id\":\"va4\",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice4\"}],"
                + "\"backflowSet\":{\"id\":\"bf_va4\",\"type\":10,\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice5\"}]}}");
        load("va4");
        TbAudioManager.showVoiceAd(activity, "u1", listener(false));
        // Passes once the backflow set's own id has an upload with trail [1, 3], so the backflow
        // voice position is loaded and reported under that id.
        waitUntil(() -> actions("bf_va4").contains(Arrays.asList(1, 3)));
    }

    @Test
    public void loadFailures() {
        initSdk("tbapp1");
        server.putPosition("va2", "{\"id\":\"va2\",\"channelStatus\":false,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice2\"}]}");
        load("va2");
        // A closed channel fails the load with the server-side message before any other callback.
        assertEquals(Arrays.asList("error 无法请求到源"), events);
        events.clear();
        // An empty positionId fails with its own message and, once the upload arrives, reports the
        // trail [1, 7].
        server.putPosition("va3", "{\"id\":\"va3\",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"\"}]}");
        load("va3");
        // The error callback can come before the upload, so the upload gets its own wait.
        waitUntil(() -> !uploads("va3").isEmpty());
        assertEquals(Arrays.asList("error empty resource id"), events);
        assertEquals(Arrays.asList(Arrays.asList(1, 7)), actions("va3"));
    }
}
