/* Stand-in for the trade SDK's LinkageDelegate (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification linkageNotification);
}
