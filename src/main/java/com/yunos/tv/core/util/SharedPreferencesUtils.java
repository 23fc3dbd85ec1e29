/*
 * Stores and reads one timestamp, when the taoke login analysis may next be sent, in the private
 * "tvtaobao" preferences file.
 */
package com.yunos.tv.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /** When the taoke login analysis may be sent again, in epoch milliseconds. */
    private static final String TV_BUY_TAOKE = "tvbuy_taoke_login";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tvtaobao", Context.MODE_PRIVATE);
    }

    public static long getTaoKeLogin(Context context) {
        // A value never saved reads as 0, earlier than any current time.
        return preferences(context).getLong(TV_BUY_TAOKE, 0);
    }

    public static void saveTvBuyTaoKe(Context context, long time) {
        // apply() writes to disk in the background; a read right after it sees the new value in
        // memory.
        preferences(context).edit().putLong(TV_BUY_TAOKE, time).apply();
    }
}
