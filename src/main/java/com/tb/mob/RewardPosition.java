/*
 * Declares a reward-video ad loader: load takes the same inputs as the other loaders, and
 * playRewardVideo then shows the loaded video in the given activity.
 */
package com.tb.mob;

import android.app.Activity;

import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.loader.AdLoader;

import java.util.List;
import java.util.Map;

public interface RewardPosition extends AdLoader {
    @Override
    void load(String json, String oid, String pid, Activity activity, AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map);
    void playRewardVideo(Activity activity);
}
