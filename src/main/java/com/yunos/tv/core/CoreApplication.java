/*
 * Hands out a login helper; every call builds a new LoginHelper and ignores the context.
 */
package com.yunos.tv.core;

import android.content.Context;

import com.yunos.tv.core.common.LoginHelper;

/** The app's core services. */
public class CoreApplication {
    public static LoginHelper getLoginHelper(Context context) {
        return new LoginHelper();
    }
}
