/*
 * Exposes one shop's order parts by scanning this group's direct children. The order, delivery and
 * pay components are found by type, the goods groups come back as a list, and final pay is found
 * by its tag.
 */
package com.yunos.tvtaobao.tradelink.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.List;

/** One shop's order: its order, goods, delivery, order pay and, when pre-sold, final pay. */
public class OrderSyntheticComponent extends SyntheticComponent {
    public OrderSyntheticComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public OrderComponent getOrderComponent() {
        // Like the other single getters, this answers the first child of that type, or null when
        // there is none.
        return child(OrderComponent.class);
    }

    public List<GoodsSyntheticComponent> getGoodsSyntheticComponents() {
        return childrenOf(this, GoodsSyntheticComponent.class);
    }

    public DeliveryMethodComponent getDeliveryMethodComponent() {
        return child(DeliveryMethodComponent.class);
    }

    public OrderPayComponent getOrderPayComponent() {
        return child(OrderPayComponent.class);
    }

    public Component getFinalPayComponent() {
        // Final pay has no type of its own here, so it is matched on the child tag; the answer is
        // null when no child carries that tag.
        return childTagged("finalPay");
    }
}
