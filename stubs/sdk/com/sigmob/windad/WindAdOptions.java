// Stand-in for the SigMob ad SDK's init options.
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
    }
}
