// Stand-in for the GDT SDK: self-rendered (native unified) ads. loadData(count) answers count
// NativeUnifiedADData.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores context; loadData answers onNoAD or exactly count items, none for count below one.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        GDTAdSdk.post(() -> {
            AdError error = GDTAdSdk.check();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new NativeUnifiedADData(posId));
            listener.onADLoaded(list);
        }, 0);
    }
}
