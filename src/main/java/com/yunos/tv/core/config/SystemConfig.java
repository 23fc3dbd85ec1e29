/*
 * Holds the fixed version string the app reports.
 */
package com.yunos.tv.core.config;

public class SystemConfig {
    public static final String APP_VERSION = "1.0";
}
