/*
 * Offers static entry points that log the call and forward to AdCallbacks, passing a fresh
 * hyphen-free UUID as the second argument. loadInteraction also passes an empty string and 450,
 * while loadRewardVideo passes a true flag, the uid and vertical orientation.
 */
package com.tb.mob;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.AdCallbacks;

import java.util.UUID;

public class TbSaasManager {

    public static void loadInteraction(String posid, final Activity activity, final TbManager.InteractionLoadListener listener) {
        Log.d(TbTag.QbManager,"___" + Process.myPid() + "___loadInteraction");
        AdCallbacks.loadInteraction(posid, UUID.randomUUID().toString().replace("-", ""), "", 450, activity, listener);
    }

    public static void loadRewardVideo(final String posid, final String uid, final Activity activity, final TbManager.RewardVideoLoadListener listener) {
        Log.d(TbTag.QbManager,"___" + Process.myPid() + "___loadInteraction");
        AdCallbacks.loadRewardVideo(posid, UUID.randomUUID().toString().replace("-", ""), true, "", uid, "", TbManager.Orientation.VIDEO_VERTICAL, activity, listener);
    }
}
