/*
 * A process-wide holder for the last GlobalConfig set; it stays null until a globalConfig request
 * succeeds.
 */
package com.yunos.tvtaobao.biz.request.info;

import com.yunos.tvtaobao.biz.request.bo.GlobalConfig;

/** Holds the global config that the app loads once at start. */
public class GlobalConfigInfo {
    private static final GlobalConfigInfo INSTANCE = new GlobalConfigInfo();
    /**
     * Volatile, so a value set on one thread is seen by readers on any other.
     */
    private volatile GlobalConfig globalConfig;

    public static GlobalConfigInfo getInstance() {
        return INSTANCE;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }
}
