/* Stand-in for the trade SDK's TaxInfoComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TaxInfoComponent extends Component {
    public TaxInfoComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getTax() {
        return getFields().getString("tax");
    }
}
