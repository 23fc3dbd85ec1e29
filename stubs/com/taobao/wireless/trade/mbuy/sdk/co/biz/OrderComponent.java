/* Stand-in for the trade SDK's OrderComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OrderComponent extends Component {
    public OrderComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
