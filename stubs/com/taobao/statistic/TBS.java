/* Stand-in for the analytics SDK (analytics is not rebuilt): logs each event. */
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {
    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
            Log.i("TBS", type + " " + controlName + " " + Arrays.toString(kvs));
        }
    }

    public static class Ext {
        public static void commitEvent(String pageName, String eventName, String... kvs) {
            Log.i("TBS", pageName + " " + eventName + " " + Arrays.toString(kvs));
        }
    }
}
