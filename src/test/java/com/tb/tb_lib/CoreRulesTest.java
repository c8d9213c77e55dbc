/*
 * Calls core helpers directly where it can and reads their effects from the shared server's
 * uploads and request counts or from listener events. Uploads arrive off the main thread, so tests
 * that expect nothing more sleep briefly and then check the count has not grown.
 */
package com.tb.tb_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tb.mob.AdTestBase;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbBannerConfig;
import com.tb.mob.utils.ValueUtils;
import com.tb.tb_lib.loader.AdPositionFactory;
import com.tb.tb_lib.network.Reporter;
import com.tb.tb_lib.util.ActivityUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules that the load jobs rest on: reading server values, what is reported, the no-cache
 * list, backflow counting and re-init codes.
 */
public class CoreRulesTest extends AdTestBase {

    @Test
    public void valueUtilsReadsFastjsonValuesAndFallsBackOnBadInput() {
        JSONObject position = JSON.parseObject("{\"n\":\"12\",\"b\":\"true\",\"list\":[{\"sdkId\":2}],\"set\":{\"id\":\"x\"}}");
        assertEquals(12, ValueUtils.getInt(position.get("n")));
        // "1,3" is not a number, so the default 5 comes back; the one-argument form gives 0 for
        // null.
        assertEquals(5, ValueUtils.getInt("1,3", 5));
        assertEquals(0, ValueUtils.getInt(null));
        assertTrue(ValueUtils.getBoolean(position.get("b")));
        assertFalse(ValueUtils.getBoolean(null));
        assertEquals("", ValueUtils.getString(null));
        List<Map<String, Object>> list = ValueUtils.getValue(position.get("list"), new ArrayList<Map<String, Object>>());
        assertEquals(2, ValueUtils.getInt(list.get(0).get("sdkId")));
        Map<String, Object> set = ValueUtils.getValue(position.get("set"), new HashMap<String, Object>());
        assertEquals("x", set.get("id"));
        // A value of the wrong type yields the supplied empty map rather than an exception.
        assertTrue(ValueUtils.getValue("not a map", new HashMap<String, Object>()).isEmpty());
    }

    @Test
    public void uploadSplitsTheTrailAndMarksVersionAndUser() throws Exception {
        // A call with an empty position id must send nothing: after the wait and 300 ms the server
        // holds only the cr_up upload.
        Reporter.uploadActions(activity, "", 2, "1", "", "r0", "", "");
        Reporter.uploadActions(activity, "cr_up", 2, "1,3", "", "r1", "1_5,3_9", "u1");
        waitUntil(() -> !uploads("cr_up").isEmpty());
        Map<String, Object> upload = uploads("cr_up").get(0);
        assertEquals(Arrays.asList(1, 3), upload.get("actionList"));
        // The comma-separated trail becomes a list of ints, and the remark gets a version tag and
        // userId=u1 appended after the remark passed in.
        assertEquals("1_5,3_9,v1.22.03.10.1,userId=u1", upload.get("remark"));
        assertEquals("r1", upload.get("orderNo"));
        Thread.sleep(300);
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void noCachePackagesMatchWholeNamesOnly() throws Exception {
        initSdk("tbapp1");
        String pkg = activity.getPackageName();
        String cached = position(2, "g_nocache");
        try {
            // The first list holds the package name only as the prefix of a longer entry, the
            // second as a whole comma-bounded entry.
            for (String list : new String[]{"," + pkg + "x,", "," + pkg + ","}) {
                AdCallbacks.initWithCachedData("{\"sdkList\":[{\"sdkId\":2,\"appId\":\"1\"}],\"noCachePackages\":\"" + list + "\"}", activity, null);
                ActivityUtil.saveCachedPosition(activity, cached, "cr_nocache");
                final List<String> events = new ArrayList<>();
                TbManager.loadBanner(new TbBannerConfig.Builder().codeId("cr_nocache").container(new android.widget.FrameLayout(activity)).build(), activity, new TbManager.BannerLoadListener() {
                    @Override public void onFail(String errorMsg) { events.add("fail:" + errorMsg); }
                    @Override public void onDismiss() { }
                });
                waitUntil(() -> server.requests("/sets/v6/position") > 0);
                Thread.sleep(200);
                advance(1100);
                // the server has no such position: only a load that skipped the cache hears of it
                assertEquals(list, list.endsWith(pkg + ","), !events.isEmpty());
                server.clearRecords();
            }
        } finally {
            // Init data is restored so later tests do not run with a no-cache list.
            initSdk("tbapp1");
        }
    }

    @Test
    public void backflowShowsOnEveryIntervalPlusOneCallPerId() throws Exception {
        Map<String, Object> every2 = JSON.parseObject("{\"id\":\"cr_bf\",\"type\":3,\"backflowInterval\":1,\"channelStatus\":false}");
        Map<String, Object> other = JSON.parseObject("{\"id\":\"cr_bf_other\",\"type\":3,\"backflowInterval\":1,\"channelStatus\":false}");
        for (int i = 0; i < 4; i++) {
            // Interval 1 with a closed channel: four calls on one id give two uploads, from the
            // second and fourth call, while one call on another id gives none, since counting is
            // per id.
            AdPositionFactory.showBackflowAd(every2, activity);
        }
        AdPositionFactory.showBackflowAd(other, activity);
        waitUntil(() -> uploads("cr_bf").size() == 2);
        Thread.sleep(300);
        // After the extra sleep the count must still be 2, so no late upload follows.
        assertEquals(2, uploads("cr_bf").size());
        assertTrue(uploads("cr_bf_other").isEmpty());
    }

    @Test
    public void reInitRunsOnlyForAConfiguredCode() throws Exception {
        initSdk("tbapp1");
        server.clearRecords();
        AdPositionFactory.reInitNetwork(activity, 1234);
        Thread.sleep(300);
        advance(10);
        // Code 1234 starts no init request, while 5004 starts exactly one.
        assertEquals(0, server.requests("/sets/v6/init"));
        AdPositionFactory.reInitNetwork(activity, 5004);
        waitUntil(() -> server.requests("/sets/v6/init") == 1);
    }
}
