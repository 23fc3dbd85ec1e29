/*
 * Returns a fixed six-character option string, so every flag, the cart flag included, reads '0'.
 */
package com.yunos.tv.core.config;

/** The app's TV option flags, one character each; the last one marks an order from the cart. */
public class TvOptionsConfig {
    private static final String TV_OPTIONS = "000000";

    public static String getTvOptions() {
        return TV_OPTIONS;
    }
}
