/* Stand-in for the sign-in service (not rebuilt): logged in when User.getNick() gives a nick. */
package com.yunos.tv.core.common;

public class LoginHelper {
    public boolean isLogin() {
        String nick = User.getNick();
        return nick != null && !nick.isEmpty();
    }
}
