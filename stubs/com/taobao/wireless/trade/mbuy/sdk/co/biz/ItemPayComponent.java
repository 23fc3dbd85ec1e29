/* Stand-in for the trade SDK's ItemPayComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemPayComponent extends Component {
    public ItemPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getAfterPromotionPrice() {
        return getFields().getString("afterPromotionPrice");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
