/* Stand-in for the trade SDK's DeliveryMethodOption (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class DeliveryMethodOption {
    private final JSONObject data;

    public DeliveryMethodOption(JSONObject data) {
        this.data = data;
    }

    public String getPrice() {
        return data.getString("price");
    }
}
