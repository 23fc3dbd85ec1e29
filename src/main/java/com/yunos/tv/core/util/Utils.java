/*
 * Builds analytics event data: an empty property map, control names joined by underscores,
 * properties flattened to "key=value" strings, and a custom event sent through TBS.
 */
package com.yunos.tv.core.util;

import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

/** Analytics helpers. */
public class Utils {
    /** A new map for the properties of one analytics event. */
    public static Map<String, String> getProperties() {
        return new HashMap<>();
    }

    /** "page_Button-name", then "_position" when given, then "_extra" for each extra. */
    public static String getControlName(String pageName, String controlName, Integer position, String... extras) {
        // For example, pageName "Page_X", control "Pay", position 2 and extra "a" give
        // "Page_X_Button-Pay_2_a".
        StringBuilder name = new StringBuilder(pageName).append("_Button-").append(controlName);
        if (position != null) {
            name.append('_').append(position);
        }
        for (String extra : extras) {
            name.append('_').append(extra);
        }
        return name.toString();
    }

    /** Each property as "key=value". */
    public static String[] getKvs(Map<String, String> properties) {
        // The array is sized from the map, so the entries fill it exactly; their order is the
        // map's iteration order, which a HashMap doesn't fix.
        String[] kvs = new String[properties.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            kvs[i++] = entry.getKey() + "=" + entry.getValue();
        }
        return kvs;
    }

    public static void utCustomHit(String pageName, String eventName, Map<String, String> properties) {
        // The properties are flattened with getKvs before the event is committed.
        TBS.Ext.commitEvent(pageName, eventName, getKvs(properties));
    }
}
