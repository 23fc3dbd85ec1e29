/*
 * Static device and build facts for requests: a fixed channel name, empty security values, an
 * emulator guess from the build fingerprint, and a system description.
 */
package com.yunos.tv.core.config;

import android.content.Context;
import android.os.Build;

public class Config {
    private static final String CHANNEL = "tvtaobao";

    /** The security SDK's device token; this build carries no security SDK. */
    public static String getUmtoken(Context context) {
        return "";
    }

    /** The security SDK's wua signature; this build carries no security SDK. */
    public static String getWua(Context context) {
        return "";
    }

    public static boolean isSimulator(Context context) {
        // Emulator builds report fingerprints that begin with "generic"; any other fingerprint
        // gives false.
        return Build.FINGERPRINT.startsWith("generic");
    }

    public static String getAndroidSystem(Context context) {
        // Joins release and model, as "Android <release>; <model>".
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
