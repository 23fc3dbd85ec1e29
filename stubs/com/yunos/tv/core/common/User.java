/*
 * Stand-in for the sign-in service's user (sign-in is not rebuilt): the user's nick is the
 * setting (system property) "tvtaobao.nick"; without it nobody is logged in.
 */
package com.yunos.tv.core.common;

public class User {
    public static String getNick() {
        return System.getProperty("tvtaobao.nick");
    }
}
