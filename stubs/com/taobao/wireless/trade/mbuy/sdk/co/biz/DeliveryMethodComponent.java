/* Stand-in for the trade SDK's DeliveryMethodComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class DeliveryMethodComponent extends Component {
    public DeliveryMethodComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    /** The option whose id is the fields' selectedId, or null. */
    public DeliveryMethodOption getSelectedOption() {
        String selectedId = getFields().getString("selectedId");
        for (JSONObject option : getFields().getJSONArray("options").toJavaList(JSONObject.class)) {
            if (option.getString("id").equals(selectedId)) {
                return new DeliveryMethodOption(option);
            }
        }
        return null;
    }
}
