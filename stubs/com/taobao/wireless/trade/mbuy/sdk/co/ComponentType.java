/* Stand-in for the trade SDK's ComponentType (no registry serves the SDK): a node's "type". */
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentType {
    BIZ, LABEL, TABLE, TOGGLE, SELECT, SYNTHETIC
}
