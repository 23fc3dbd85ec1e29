/*
 * Groups the orders of a multi-shop checkout under one bond. The bond and pay components are
 * direct children found by type. The per-shop order groups hang under the bond component itself,
 * not under this one.
 */
package com.yunos.tvtaobao.tradelink.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.List;

/** Orders of several shops paid together: the bond, whose children are the orders, and its pay. */
public class OrderBondSyntheticComponent extends SyntheticComponent {
    public OrderBondSyntheticComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public OrderBondComponent getOrderBondComponent() {
        return child(OrderBondComponent.class);
    }

    public OrderPayComponent getOrderPayComponent() {
        return child(OrderPayComponent.class);
    }

    public List<OrderSyntheticComponent> getOrders() {
        // Orders are children of the bond component rather than of this group, so the search
        // starts one level down and keeps the bond's child order.
        return childrenOf(getOrderBondComponent(), OrderSyntheticComponent.class);
    }
}
