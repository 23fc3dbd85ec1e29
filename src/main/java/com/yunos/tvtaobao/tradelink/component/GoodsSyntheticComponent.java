/*
 * Groups one goods line of an order and gives typed access to its item, item info, item pay and
 * tax children, plus a rebate child found by its tag. Each getter calls the inherited child or
 * childTagged lookup.
 */
package com.yunos.tvtaobao.tradelink.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/** One goods line of an order: item, item info, item pay, tax and rebate. */
public class GoodsSyntheticComponent extends SyntheticComponent {
    public GoodsSyntheticComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public ItemComponent getItemComponent() {
        return child(ItemComponent.class);
    }

    public ItemInfoComponent getItemInfoComponent() {
        return child(ItemInfoComponent.class);
    }

    public ItemPayComponent getItemPayComponent() {
        return child(ItemPayComponent.class);
    }

    public TaxInfoComponent getTaxInfoComponent() {
        return child(TaxInfoComponent.class);
    }

    /** The "garvotraFanliInfo" child that DataCenter's parse rule makes. */
    public Component getRebateComponent() {
        return childTagged("garvotraFanliInfo");
    }
}
