/*
 * Builds a key by joining the class name and the identity hash with @, ignoring any overridden
 * hashCode or toString.
 */
package com.zalriria.android.ui3;

public class UI3Util {
    /** A key of its own for each object. */
    public static String getString(Object obj) {
        return obj.getClass().getName() + "@" + System.identityHashCode(obj);
    }
}
