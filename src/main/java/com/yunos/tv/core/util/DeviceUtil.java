/*
 * Finds a MAC address by walking the device's network interfaces and formatting the first six-byte
 * hardware address as lowercase hex pairs.
 */
package com.yunos.tv.core.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtil {
    /** The first network interface's MAC address as "aa:bb:cc:dd:ee:ff", or "" when none has one. */
    public static String initMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, or whose address isn't six bytes, are
                // skipped.
                if (mac != null && mac.length == 6) {
                    // A negative byte prints as its two-digit unsigned value, so (byte) 0xA0 gives
                    // "a0".
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (SocketException e) {
            // On a socket error the trace is printed and the loop ends with "".
            e.printStackTrace();
        }
        return "";
    }
}
