/*
 * Contract for a single ad loader: load takes the request JSON, two ids, the activity, config,
 * request, action codes and an extras map, and reports back through a LoadCallback.
 */
package com.tb.tb_lib.loader;

import android.app.Activity;

import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;

import java.util.List;
import java.util.Map;

public interface AdLoader {
    void load(String json, String oid, String pid, Activity activity, AdConfig adConfig,
            AdRequest adRequest, AdCallbacks.LoadCallback loadCallback,
            List<Integer> actionList, Map<String, Object> map);
}
