/*
 * Declares a native-ad loader. load receives the position config JSON, ids, activity, config and
 * request objects, a load callback, an action list and an extra map. showNative then renders
 * loaded native ad data into the given container, button and media view, applying the mute flag
 * and reporting through the show listener.
 */
package com.tb.mob;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tb.mob.bean.NativeShowRequest;
import com.tb.tb_lib.AdCallbacks;
import com.tb.tb_lib.model.AdConfig;
import com.tb.tb_lib.model.AdRequest;
import com.tb.tb_lib.loader.AdLoader;

import java.util.List;
import java.util.Map;

public interface NativePosition extends AdLoader {
    @Override
    void load(String json, String oid, String pid, Activity activity, AdConfig adConfig, AdRequest adRequest, AdCallbacks.LoadCallback loadCallback, List<Integer> actionList, Map<String, Object> map);

    void showNative(Activity activity, NativeUnifiedADData nativeUnifiedADData, NativeShowRequest nativeShowRequest, NativeAdContainer nativeAdContainer,View button,MediaView mediaView,boolean videoMute,  TbManager.INativeShowListener iNativeShowListener);

}
