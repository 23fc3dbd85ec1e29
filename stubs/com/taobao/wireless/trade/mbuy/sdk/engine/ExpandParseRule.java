/* Stand-in for the trade SDK's ExpandParseRule (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Makes a component for a node of the order page, or returns null to leave it to the engine. */
public interface ExpandParseRule {
    Component expandComponent(JSONObject data, BuyEngine engine);
}
