/* Stand-in for the trade SDK's LinkageAction (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.engine;

/** REFRESH: redraw only; REQUEST: the server must recompute the order. */
public enum LinkageAction {
    REFRESH, REQUEST
}
