package com.tb.mob;

import static org.junit.Assert.assertEquals;

import com.xlx.speech.voicereadsdk.bean.AdReward;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TbAudioManagerTest extends AdTestBase {

    private final List<String> events = new ArrayList<>();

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

    private List<Object> actions(String positionId) {
        return uploads(positionId).stream().map(m -> m.get("actionList")).collect(Collectors.toList());
    }

    @Test
    public void loadsAndShowsThenBackflowOnEverySecondClose() {
        initSdk("tbapp1");
        server.putPosition("va1", "{\"id\":\"va1\",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice1\"}],"
                + "\"backflowSet\":{\"id\":\"bf_va1\",\"type\":3,\"backflowInterval\":1,\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":2,\"positionId\":\"gdt_i1\"}]}}");
        for (int i = 0; i < 2; i++) {
            final boolean own = i == 1;
            events.clear();
            load("va1");
            TbAudioManager.showVoiceAd(activity, "u1", new TbAudioManager.VoiceAdListener() {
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
            });
            waitUntil(() -> events.contains("close") && uploads("va1").size() == 2 * (own ? 2 : 1));
            assertEquals(Arrays.asList("loaded 2000.0", "reward 金币 2.0", "show", "verify " + (own ? 7.0 : 2.0), "close"), events);
            assertEquals(Arrays.asList(Arrays.asList(1, 3), Arrays.asList(6)), actions("va1").subList(2 * i, 2 * i + 2));
        }
        waitUntil(() -> !uploads("bf_va1").isEmpty());
        advance(1000);
        assertEquals(1, actions("bf_va1").stream().filter(a -> ((List<?>) a).contains(3)).count());
    }

    @Test
    public void loadFailures() {
        initSdk("tbapp1");
        server.putPosition("va2", "{\"id\":\"va2\",\"channelStatus\":false,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice2\"}]}");
        load("va2");
        assertEquals(Arrays.asList("error 无法请求到源"), events);
        events.clear();
        server.putPosition("va3", "{\"id\":\"va3\",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"\"}]}");
        load("va3");
        waitUntil(() -> !uploads("va3").isEmpty());
        assertEquals(Arrays.asList("error empty resource id"), events);
        assertEquals(Arrays.asList(Arrays.asList(1, 7)), actions("va3"));
    }
}
