/*
 * Gives two facts about the device's network: the first IPv4 address that is not loopback, found
 * by walking every interface, and an operator number picked from the SIM operator code.
 */
package com.tb.tb_lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkInfo {
    /**
     * The first IPv4 address of this device that is not a loopback one, or "".
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // An IPv4 address is 4 bytes long and an IPv6 one 16, so the length check
                    // skips IPv6; the first match in interface order wins, and a failure while
                    // listing, such as a null enumeration, ends in "".
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    /**
     * 运营商：1 移动，2 联通，3 电信，0 未知
     */
    public static int getOperator(Context context) {
        String operator = "";
        try {
            operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            // no telephony
        }
        // Switching on a null String would throw, so null maps to 0 here; a failed service lookup
        // leaves "", which falls to the default case, as does any unlisted code.
        if (operator == null) return 0;
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
