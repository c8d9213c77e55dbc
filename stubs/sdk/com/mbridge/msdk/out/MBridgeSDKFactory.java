// Stand-in for the Mintegral ad SDK's entry point.
package com.mbridge.msdk.out;

import com.mbridge.msdk.system.MBridgeSDK;

public class MBridgeSDKFactory {
    public static MBridgeSDK getMBridgeSDK() {
        return MBridgeSDK.SDK;
    }
}
